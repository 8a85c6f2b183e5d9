/*
 * Replaces every bitmap given to setImageBitmap with a blurred, shrunken copy. blur scales the
 * source down by SHRINK and reads its pixels. It then runs two rounds of a row box blur and a
 * column box blur, alternating between two arrays, and writes the result to a new bitmap. The
 * ImageView then draws the small result scaled to its bounds.
 */
package com.tencent.hy.common.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows the bitmaps it is given blurred: a box blur of blurRadius pixels, run
 * twice across and down on a copy shrunk by four, which the view scales up again.
 */
public class BlurImageView extends ImageView {

    private static final int SHRINK = 4;

    private float blurRadius = 3f;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // The radius is rounded to whole pixels; a radius of 0 leaves only the shrinking.
        super.setImageBitmap(bitmap == null ? null : blur(bitmap, Math.round(blurRadius)));
    }

    static Bitmap blur(Bitmap source, int radius) {
        // Each side is at least 1 pixel: a 10 by 3 source becomes 2 by 1.
        int width = Math.max(1, source.getWidth() / SHRINK);
        int height = Math.max(1, source.getHeight() / SHRINK);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            // Rows go from pixels to buffer and columns come back, so after each round the result
            // is in pixels again.
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /** Averages each pixel with radius neighbours on both sides, along rows or columns. */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean rows) {
        int lines = rows ? height : width;
        int length = rows ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the line ends and count drops to match. With radius 3,
                // pixel 0 averages pixels 0 to 3, four values.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int color = in[rows ? line * width + k : k * width + line];
                    // Alpha uses an unsigned shift, so a fully opaque pixel adds 255 rather than a
                    // negative number.
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                out[rows ? line * width + i : i * width + line] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
            }
        }
    }
}
