package com.tencent.qt.framework.util;

import android.graphics.Bitmap;

public final class BitmapUtils {
    /**
     * A copy of the bitmap scaled to the given size (filtered).
     */
    public static Bitmap zoomImage(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
