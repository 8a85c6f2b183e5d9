package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A loading figure: one ball of radius at each of the points, each moving on to the next point in
 * turn, one step every STEP_MS. A subclass sets the sizes in initAttributes and the points in
 * prepareDrawing; paint, drawn over the balls, gives them their colour.
 */
public abstract class BaseLoadingView extends View {

    private static final long STEP_MS = 400L;

    protected final List<Point> points = new ArrayList<Point>();
    protected int pointCount;
    protected int radius;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ballPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean prepared;

    public BaseLoadingView(Context context) {
        this(context, null);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    protected abstract void initAttributes(Context context, AttributeSet attrs);

    /** Called once before the first frame, after the subclass has set its points. */
    protected void prepareDrawing() {
        prepared = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!prepared) {
            prepareDrawing();
        }
        if (pointCount == 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        int step = (int) (now / STEP_MS);
        float fraction = (now % STEP_MS) / (float) STEP_MS;
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        for (int i = 0; i < pointCount; i++) {
            Point from = points.get((i + step) % pointCount);
            Point to = points.get((i + step + 1) % pointCount);
            canvas.drawCircle(from.x + (to.x - from.x) * fraction, from.y + (to.y - from.y) * fraction, radius, ballPaint);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        canvas.restoreToCount(layer);
        postInvalidateOnAnimation();
    }
}
