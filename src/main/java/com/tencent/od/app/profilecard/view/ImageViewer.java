/*
 * Shows a list of photo URLs one per page in a ViewPager, with a circle indicator for the current
 * page and a delete button. showPhotos swaps in the list, refreshes the adapter and jumps to the
 * requested page, and the page-change listener keeps the indicator, currentIndex and the page's
 * attacher in step. Pages are cached by position in pageViews and reused by the adapter, which
 * sets their URL again each time they are instantiated. The delete button passes the URL of the
 * current page to the listener and leaves removal to it.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.od.app.UserUtils;
import com.tencent.od.debug.ODViewPager;
import com.tencent.od.common.commonview.CircleIndicator;
import com.tencent.resources.ResourceIds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image viewer,
 * display & View & Scan multiple image in the Layout.
 * 
 *
 */
public class ImageViewer extends RelativeLayout
{
	public static interface OnDeletePhotoListener
	{
		void onDeletePhoto(String url);
	}

	private OnDeletePhotoListener deletePhotoListener;

	private ODViewPager viewPager;
	
	private List<CharSequence> photoUrls;

	CircleIndicator indexIndicator;

	private ImagePagerAdapter pagerAdapter = new ImagePagerAdapter();
	
	private PhotoViewAttacher.OnViewTapListener tabListener;

	public ImageView deletePhotoBtn;

	int currentIndex = 0;
	
	/**
	 * Page views keyed by position; entries are kept after a page is destroyed so the view can be
	 * reused for the same position.
	 */
	Map<Integer, View> pageViews = new HashMap<Integer, View>();

	/**
	 * 图片浏览的Image Viewer构造函数
	 * 
	 * @param context context.
	 * @param attrs attr.
	 * @param defStyle def style.
	 */
	public ImageViewer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * 图片浏览的Image Viewer构造函数.
	 * 
	 * @param context context.
	 * @param attrs attr.
	 */
	public ImageViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * 图片浏览的Image Viewer构造函数.
	 * 
	 * @param context context.
	 */
	public ImageViewer(Context context)
	{
		super(context);
		initView(context);
	}

	/**
	 * set delete photo listener
	 */
	public void setOnDeletePhotoListener(OnDeletePhotoListener listener)
	{
		this.deletePhotoListener = listener;
	}
	
	private void initView(Context context)
	{
		LayoutInflater.from(context).inflate(ResourceIds.Layout.od_view_imageviewer, this);
		this.viewPager = (ODViewPager) this.findViewById(ResourceIds.Id.imageviewer_viewpager);
		this.viewPager.setAdapter(pagerAdapter);
		this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public final void onPageSelected(final int position)
			{
				// indexIndicator is assigned at the end of initView, before any page can be
				// selected by the user.
				indexIndicator.setSelectedIndex(position);

				PhotoImageItemView photoView = (PhotoImageItemView) pageViews.get(position);
				if(photoView != null){
					// Refreshes the attacher of the page that has just become visible.
					photoView.attacher.update();	
				}
				
				currentIndex = position;
			}

			@Override
			public final void onPageScrollStateChanged(int state)
			{

			}

			@Override
			public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}
		});

		//设置默认选中
		this.viewPager.setCurrentItem(this.currentIndex);

		deletePhotoBtn = (ImageView)this.findViewById(ResourceIds.Id.delete_photo_btn);
		deletePhotoBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The size check keeps get from failing when the list is empty or shorter than the
				// current page.
				if(ImageViewer.this.photoUrls != null && ImageViewer.this.photoUrls.size() > ImageViewer.this.viewPager.getCurrentItem())
				{
					// 若当前位置有照片，则通知监听器删除该照片.
					String url = photoUrls.get(viewPager.getCurrentItem()).toString();
					if(ImageViewer.this.deletePhotoListener != null)
					{
						ImageViewer.this.deletePhotoListener.onDeletePhoto(url);
					}

				}
			}
		});

		this.indexIndicator = (CircleIndicator) this.findViewById(ResourceIds.Id.index_indicator_view);
	}
	
	/**
	 * 设置单击图片后的事件处理Listener
	 */
	public void setTabListener(PhotoViewAttacher.OnViewTapListener listener)
	{
		this.tabListener = listener;
	}

    /**
     * Show photos.
     *
     * @param currIndex 加载之后需要显示的slide.
     * @param photoUrls photo urls.
     */
    public final void showPhotos(int currIndex, List<CharSequence> photoUrls)
    {
        this.photoUrls = photoUrls;
        this.pagerAdapter.notifyDataSetChanged();
        
        this.currentIndex = currIndex;
        this.viewPager.setCurrentItem(this.currentIndex);

        //显示索引条
        this.indexIndicator.setCircleCount(this.photoUrls.size());
        this.indexIndicator.setSelectedIndex(this.currentIndex);
    }
	
	/**
	 * get current index
	 */
	public int getCurrentIndex()
	{
		return currentIndex;
	}
	
	private final class ImagePagerAdapter extends PagerAdapter
	{

		@Override
		public final int getCount()
		{
			return ImageViewer.this.photoUrls == null ? 0 : ImageViewer.this.photoUrls.size();
		}

		@Override
		public final boolean isViewFromObject(View view, Object obj)
		{
			return view == obj;
		}
		
		@Override  
        public final int getItemPosition(Object object)   
        {   
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, which is
            // how new URLs reach pages that were already showing.
            return POSITION_NONE; 
        }

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			PhotoImageItemView photoView = (PhotoImageItemView) pageViews.get(position);
			if(photoView != null){
				// Only detaches the view; it stays in pageViews for reuse.
				container.removeView(photoView);
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, final int position)
		{
			PhotoImageItemView photoView = (PhotoImageItemView) pageViews.get(position);
			if(photoView != null){
				// A reused page keeps the tap listener it was built with, so setTabListener only
				// affects pages created afterwards.
				photoView.setUrl(UserUtils.buildThumbUrl(photoUrls.get(position).toString(), "qlove_pic", 340));
			}else {
				photoView = new PhotoImageItemView(getContext());
				photoView.setOnViewTabListener(tabListener);
				photoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				// Both branches load a thumbnail URL built with the same tag and size 340.
				photoView.setUrl(UserUtils.buildThumbUrl(photoUrls.get(position).toString(), "qlove_pic", 340));
				pageViews.put(position, photoView);
			}
			container.addView(photoView);
			return photoView;
		}
	}
}
