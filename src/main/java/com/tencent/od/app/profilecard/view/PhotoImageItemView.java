package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.resources.ResourceIds;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Container for one image with zoom handling from a PhotoViewAttacher attached to the inner
 * ImageView.
 */
public final class PhotoImageItemView extends RelativeLayout {
    PhotoViewAttacher attacher;
    private ImageView imageView;
    private String url;

    public PhotoImageItemView(Context context) {
        super(context);
        initView(context);
    }

    public PhotoImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PhotoImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(ResourceIds.Layout.od_view_imageitem, this);
        imageView = ((ImageView) findViewById(ResourceIds.Id.imageitem_imageview));
        attacher = new PhotoViewAttacher(imageView);
        // setScaleType changes the type and runs update() only when the type is supported and
        // differs from the current one, so repeated init does no extra work.
        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public final void setOnViewTabListener(PhotoViewAttacher.OnViewTapListener listener) {
        // The attacher holds one listener, so a later call replaces the earlier listener.
        attacher.setOnViewTapListener(listener);
    }

    /**
     * Each call starts a new load into the same ImageView; the url field holds only the latest
     * value.
     */
    public final void setUrl(String imageUrl) {
        url = imageUrl;
        ImageLoader imageLoader = AppImageLoader.getInstance();
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Re-runs update() on the attacher once the bitmap is in place; failed or cancelled
                // loads leave it untouched.
                PhotoImageItemView.this.attacher.update();
            }

            @Override
            public final void onLoadingCancelled(String imageUri, View view) {
            }
        };
        imageLoader.displayImage(url, new ImageViewAware(imageView), null, listener);
    }
}
