package com.tencent.hy.common.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The image loader's display options: pictures are cached in memory and on disk; a default image,
 * when given, shows while loading and in place of a missing or failed picture.
 */
public final class DisplayOptions {

    private DisplayOptions() {
    }

    public static DisplayImageOptions defaultOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static DisplayImageOptions getDefault() {
        return defaultOptions();
    }

    public static DisplayImageOptions withDefaultImage(int drawableId) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(drawableId).showImageForEmptyUri(drawableId).showImageOnFail(drawableId).build();
    }

    public static DisplayImageOptions getDisplayOptions(int drawableId) {
        return withDefaultImage(drawableId);
    }

    public static DisplayImageOptions getOptions(int drawableId) {
        return withDefaultImage(drawableId);
    }
}
