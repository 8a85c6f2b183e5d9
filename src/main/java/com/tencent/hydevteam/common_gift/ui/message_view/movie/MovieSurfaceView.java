package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** A transparent surface that a gift movie's frames are drawn on, each scaled to fill it. */
public class MovieSurfaceView extends SurfaceView {
    private final Rect bounds = new Rect();

    public MovieSurfaceView(Context context) {
        this(context, null);
    }

    public MovieSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    /** Draws one frame, or clears the surface for null; does nothing while there is no surface. */
    void drawFrame(Bitmap frame) {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.getSurface().isValid() ? holder.lockCanvas() : null;
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            if (frame != null) {
                bounds.set(0, 0, getWidth(), getHeight());
                canvas.drawBitmap(frame, null, bounds, null);
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
