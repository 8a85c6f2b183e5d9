/*
 * Shows a list of image URLs as a grid of square ImageViews, three per row, optionally followed by
 * an add-photo tile. setImages and setAddButtonVisible rebuild displayedUrls, set needsRebind and
 * request a layout. onMeasure then derives the tile size and total height and stores imageCount,
 * and onLayout uses that count to reuse, create or remove child ImageViews before placing them, so
 * measuring must precede the rebind. Taps on tiles reach the listener as child indexes, except
 * taps on the add tile.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

import java.util.LinkedList;
import java.util.List;

/**
 * 一排3列的Layout，放多个图片的布局.
 *
 */
public class ImageGridView extends ViewGroup implements View.OnClickListener
{
    private static final String TAG = ImageGridView.class.getSimpleName();

    /**
     * A drawable-resource URI handed to the image loader like any other URL, so the add tile is
     * drawn by the same code as the photos.
     */
    private static final String ADD_PHOTO_URL = "drawable://" + ResourceIds.Drawable2.profile_add_photo;

    private List<String> images;

    /**
     * Entries actually shown: a copy of images plus, when showAddButton is set, ADD_PHOTO_URL kept
     * as the last entry.
     */
    private List<String> displayedUrls;

    private boolean showAddButton = true;

    private int columns = 3;

    // 每个图片像素大小.
    private int itemSize;

    // 横向和竖向的图片间距.
    private int horizontalSpacing = 6;
    private int verticalSpacing = 6;

    /**
     * Set whenever displayedUrls changes; onLayout only rebinds children while it is true.
     */
    private boolean needsRebind = true;

    /**
     * Number of tiles counted in the last onMeasure, add tile included.
     */
    private int imageCount;

    private ImageGridViewListener listener;

    public ImageGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initItems();
    }

    public ImageGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initItems();
    }

    public ImageGridView(Context context)
    {
        super(context);
        initItems();
    }

    private void initItems()
    {
        this.displayedUrls = new LinkedList<String>();
        if(this.showAddButton)
        {
            this.displayedUrls.add(ADD_PHOTO_URL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalSpace = (width - getPaddingLeft() - getPaddingRight());
        horizontalSpace -= (columns - 1) * horizontalSpacing;
        // Example: width 336, no padding, spacing 6 leaves 336-12=324, so each tile is 108 px
        // square.
        int itemSize = (int) ((float) horizontalSpace / columns);
        this.itemSize = itemSize;

        int height = itemSize;
        int count = 0;
        if(this.displayedUrls != null)
        {
            count = this.displayedUrls.size();
        }
        this.imageCount = count;

        // Rows round up: 4 entries in 3 columns make 2 rows.
        int row = count / this.columns;
        if(count % this.columns > 0)
        {
            ++row;
        }
        if(row > 0)
        {
            // Example: 2 rows of 108 with one 6 px gap give 222; with no entries the height stays
            // one tile tall.
            height = (row * (itemSize)) + (row - 1) * verticalSpacing;
        }
        this.setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int childCount = getChildCount();
        if(needsRebind)
        {
            // bind children data...
            int reuseCount = 0;
            // Existing children are rebound first; reuseCount ends at the smaller of the child
            // count and imageCount.
            for(int pos = 0; pos < childCount && pos < this.imageCount; ++pos)
            {
                reuseCount = pos + 1;
                ImageView iv = (ImageView) getChildAt(pos);
                ODLog.logDebug(TAG, "load = " + this.displayedUrls.get(pos));
                ImageLoaderHelper.displayImage(this.displayedUrls.get(pos), iv,
                        ResourceIds.Drawable2.photolist_defaultphoto,
                        ResourceIds.Drawable2.photolist_defaultphoto);
            }

            // create image view for the rest...
            for(int pos = reuseCount; pos < this.imageCount; ++pos)
            {
                // Only runs when there are more entries than children; addViewInLayout adds
                // without requesting another layout pass during this one.
                ImageView iv = new ImageView(this.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setOnClickListener(this);
                this.addViewInLayout(iv, -1, new LayoutParams(this.itemSize, this.itemSize));
                ODLog.logDebug(TAG, "load = " + this.displayedUrls.get(pos));
                ImageLoaderHelper.displayImage(this.displayedUrls.get(pos), iv,
                        ResourceIds.Drawable2.photolist_defaultphoto,
                        ResourceIds.Drawable2.photolist_defaultphoto);
            }

            // remove redundant views...
            for(int pos = childCount - 1; pos >= reuseCount; --pos)
            {
                this.removeViewInLayout(this.getChildAt(pos));
            }
            this.needsRebind = false;
        }

        layoutItems();
    }

    // 按行列位置摆放每个子view.
    private void layoutItems()
    {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; ++i)
        {
            int row = i / columns;
            int column = i % columns;

            // Column c sits at paddingLeft + c*(itemSize + spacing); with 108 px tiles the third
            // column starts at 228.
            Pair<Integer, Integer> pos = new Pair<Integer, Integer>(
                    getPaddingLeft() + column * this.itemSize + this.horizontalSpacing * (column),
                    getPaddingTop() + row * this.itemSize + verticalSpacing * (row)
            );

            View child = getChildAt(i);
            child.layout(pos.first, pos.second, pos.first + this.itemSize, pos.second + this.itemSize);
        }
    }

    /**
     * set images.
     *
     * @param imageUrls imageUrls.
     */
    public void setImages(List<String> imageUrls)
    {
        // Passing the same list instance again returns early, so edits made to that list in place
        // are not shown.
        if(this.images == imageUrls)
            return;
        this.images = imageUrls;

        if (this.displayedUrls == null)
        {
            this.displayedUrls = new LinkedList<String>();
        }
        else
        {
            this.displayedUrls.clear();
        }

        if (this.images != null)
        {
            // Entries are copied, and the add tile is appended after them so it is always last.
            for (String img : imageUrls)
            {
                this.displayedUrls.add(img);
            }
        }

        if (this.showAddButton)
        {
            this.displayedUrls.add(ADD_PHOTO_URL);
        }

        this.needsRebind = true;
        this.requestLayout();
    }

    /**
     * get images.
     *
     * @return images.
     */
    public List<String> getImages()
    {
        return this.images;
    }

    /**
     * get image count.
     *
     * @return image count.
     */
    public int getImageCount()
    {
        // Counts only the caller's images, never the add tile.
        return (this.images == null) ? 0 : this.images.size();
    }

    /**
     * set listener.
     *
     * @param listener listener.
     */
    public void setListener(ImageGridViewListener listener)
    {
        this.listener = listener;
    }

    /**
     * set add button visible or not.
     *
     * @param visible is visible.
     */
    public final void setAddButtonVisible(boolean visible)
    {
        if(this.showAddButton == visible)
            return;
        this.showAddButton = visible;

        if(this.showAddButton)
        {
            // add...
            if(this.displayedUrls == null)
            {
                this.displayedUrls = new LinkedList<String>();
            }
            this.displayedUrls.add(ADD_PHOTO_URL);
        }
        else
        {
            // remove...
            final int urlCount = (this.displayedUrls != null) ? this.displayedUrls.size() : 0;
            if(urlCount > 0)
            {
                // The add tile is always the last entry, so removing the last element removes it.
                this.displayedUrls.remove(this.displayedUrls.size() - 1);
            }
        }

        this.needsRebind = true;
        this.requestLayout();
    }

    public interface ImageGridViewListener
    {
        void onImageClick(int index);
    }

    @Override
    public void onClick(View v)
    {
        if(this.listener == null)
        {
            return;
        }

        // -1 means the view is not a child of this grid.
        int index = indexOfChild(v);
        if (index == -1)
        {
            // not a image view...
            return;
        }

        if(this.displayedUrls == null || this.displayedUrls.size() <= 0)
        {
            // not display any URL, just return...
            return;
        }

        // The last tile is the add button only while showAddButton is set.
        if(this.showAddButton && index == this.displayedUrls.size() - 1)
        {
            // click "add photo" button.
            return;
        }

        // click on normal url...
        List<String> urls = this.displayedUrls.subList(0,
                this.showAddButton ? this.displayedUrls.size() - 1 : this.displayedUrls.size());
        // Because the add tile is last, a photo's child index equals its position in the images
        // list.
        this.listener.onImageClick(index);
    }
}
