package com.tencent.od.app.profilecard;

import java.util.List;

/**
 * Hands the photo wall's processed pictures (the saved temp JPEGs) to the callback that waits for
 * them.
 */
final class PhotoProcessCallback implements Runnable {
    private final PhotoBookActivity.PhotoLoadCallback callback;
    private final List<String> savedPaths;

    PhotoProcessCallback(PhotoBookActivity.PhotoLoadCallback callback, List<String> savedPaths) {
        this.callback = callback;
        this.savedPaths = savedPaths;
    }

    @Override
    public void run() {
        callback.onPhotosReady(savedPaths);
    }
}
