package com.tencent.hy.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/** A bitmap drawable that draws nothing once its bitmap has been recycled, instead of failing. */
public class BitmapDrawableWrapper extends BitmapDrawable {

    public BitmapDrawableWrapper(Bitmap bitmap) {
        super(bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            super.draw(canvas);
        }
    }
}
