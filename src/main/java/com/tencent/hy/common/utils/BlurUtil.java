/*
 * Builds a shadowed copy of a bitmap. It extracts the source's alpha through a paint with the
 * blur_mask color, alpha 160 and a one-pixel solid blur, copies that into an ARGB_8888 bitmap and
 * draws the source on top. A null context or bitmap gives null, and a failure while drawing
 * returns the source unchanged.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import com.tencent.huayang.R;

public final class BlurUtil {
    public static Bitmap blur(Context context, Bitmap sentBitmap) {
        if (context == null || sentBitmap == null)
            return null;
        BlurMaskFilter blurFilter = new BlurMaskFilter(1f, BlurMaskFilter.Blur.SOLID);
        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(context.getResources().getColor(R.color.blur_mask));
        shadowPaint.setMaskFilter(blurFilter);
        shadowPaint.setAlpha(160);
        int[] offsetXY = new int[2];
        Bitmap dest = sentBitmap.extractAlpha(shadowPaint, offsetXY);
        if (Build.VERSION.SDK_INT >= 19 && !dest.isPremultiplied())
            dest.setPremultiplied(true);
        // Canvas can only draw into a mutable bitmap, and this copy is mutable and full-color.
        dest = dest.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = null;
        try {
            canvas = new Canvas(dest);
            // The draw point is the negated offset minus one, so an offset of (-2, -2) puts the
            // source at (1, 1).
            canvas.drawBitmap(sentBitmap, -offsetXY[0] - 1, -offsetXY[1] - 1, null);
        } catch (Exception e) {
            // fall back to the original bitmap
            return sentBitmap;
        }
        return dest;
    }
}
