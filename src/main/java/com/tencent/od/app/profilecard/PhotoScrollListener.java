package com.tencent.od.app.profilecard;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The photo wall's scroll listener: image loading pauses while the wall is flung and goes on once
 * it settles or is dragged.
 */
final class PhotoScrollListener extends RecyclerView.OnScrollListener {
    private final PhotoBookActivity activity;

    PhotoScrollListener(PhotoBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING && !activity.isFinishing()) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }
}
