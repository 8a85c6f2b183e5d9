package com.tencent.qt.base.image;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public final class BitmapUtils {
    /**
     * A bitmap of a decoded video picture: 4 bytes a pixel (R, G, B, A), row after row, at least
     * width * height * 4 bytes. The result has the given config.
     */
    public static Bitmap fromBytes(byte[] pixels, int width, int height, Bitmap.Config config) {
        if (pixels == null || width <= 0 || height <= 0 || pixels.length < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels, 0, width * height * 4));
        if (config == null || config == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        Bitmap converted = bitmap.copy(config, false);
        bitmap.recycle();
        return converted;
    }
}
