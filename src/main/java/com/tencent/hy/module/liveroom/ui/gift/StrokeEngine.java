package com.tencent.hy.module.liveroom.ui.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Draws the gift icon of SketchPadView's strokes: each icon is drawn centred on its point into
 * the pad's canvas, iconWidth by iconHeight, and its point is recorded in points. SketchPadView
 * spaces the icons iconSpacing apart along the finger's path, carrying the rest of a move over in
 * pendingDistance.
 */
public final class StrokeEngine {
    public interface OnUpdateListener {
        void onUpdate();
    }

    /** The recorded icon points, items[0] to items[count - 1]. */
    public static final class PointList {
        public IconPoint[] items = new IconPoint[16];
        public int count;

        void add(IconPoint point) {
            if (count == items.length) {
                IconPoint[] grown = new IconPoint[count * 2];
                System.arraycopy(items, 0, grown, 0, count);
                items = grown;
            }
            items[count++] = point;
        }
    }

    final Context context;
    public final Paint paint = new Paint();
    public final PointList points = new PointList();
    public final PointF lastPoint = new PointF();
    public PointF startPoint;
    public float pendingDistance;
    public Bitmap icon;
    public int iconWidth;
    public int iconHeight;
    public int iconSpacing;
    public Canvas canvas;
    public OnUpdateListener updateListener;

    public StrokeEngine(Context context) {
        this.context = context;
    }

    /** Places one icon centred on (x, y). */
    public void drawIconAt(float x, float y) {
        points.add(new IconPoint(x, y));
        if (canvas != null && icon != null) {
            float halfWidth = iconWidth / 2f;
            float halfHeight = iconHeight / 2f;
            canvas.drawBitmap(icon, null, new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight), paint);
        }
        if (updateListener != null) {
            updateListener.onUpdate();
        }
    }
}
