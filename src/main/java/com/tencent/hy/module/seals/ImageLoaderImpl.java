/*
 * Lets the Seals SDK show remote images by passing each URL and target view to the shared
 * Universal Image Loader singleton.
 */
package com.tencent.hy.module.seals;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

/**
 * Seals的图片加载器实现
 * <p/>
 */

public final class ImageLoaderImpl implements SealsSDK.ImageLoader {
    @Override
    public final void loadUrl(ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }
}
