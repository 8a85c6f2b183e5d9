/*
 * Dims the whole view except a frame-shaped hole, draws the frame's outline, and passes every
 * touch to the PortraitImageView beneath. getBitmap maps the frame back through the inverse of the
 * photo's image matrix and copies that part of the bitmap. The frame is converted from dp once and
 * is centred on this view's current size. The crop therefore matches the drawn frame only while
 * this view and the photo view have the same size and position.
 */
package com.tencent.od.app.profilecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop frame over a PortraitImageView: the view is dimmed outside a centred frame of
 * cropWidth x cropHeight dp (round for shape 1, square otherwise); touches move the photo, and
 * getBitmap cuts out what lies inside the frame.
 */
final class RegionView extends View {
    private final PortraitImageView portraitView;
    private final float frameWidth;
    private final float frameHeight;
    private final int shape;
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    RegionView(Context context, PortraitImageView portraitView, int cropWidth, int cropHeight, int shape) {
        super(context);
        this.portraitView = portraitView;
        // Converts dp to pixels. For example, 300 dp at density 3 gives a 900 px frame.
        float density = context.getResources().getDisplayMetrics().density;
        this.frameWidth = cropWidth * density;
        this.frameHeight = cropHeight * density;
        this.shape = shape;
        // 0x99 alpha is about 60% opaque black.
        maskPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(0xFFFFFFFF);
    }

    private RectF frame() {
        // Centres the frame. If the frame is larger than the view, left and top become negative.
        float left = (getWidth() - frameWidth) / 2f;
        float top = (getHeight() - frameHeight) / 2f;
        return new RectF(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = frame();
        Path hole = new Path();
        if (shape == 1) {
            hole.addOval(frame, Path.Direction.CW);
        } else {
            hole.addRect(frame, Path.Direction.CW);
        }
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // DIFFERENCE leaves the full view minus the hole, so only the area inside the frame stays
        // undimmed. The same hole path is then stroked as the outline.
        mask.op(hole, Path.Op.DIFFERENCE);
        canvas.drawPath(mask, maskPaint);
        canvas.drawPath(hole, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This view lies on top and receives the touches, so forwarding them is what lets the
        // photo beneath move and zoom.
        return portraitView.onTouchEvent(event);
    }

    /**
     * The part of the photo inside the frame, at the photo's own resolution; null without a photo.
     */
    Bitmap getBitmap() {
        Bitmap source = portraitView.getBitmap();
        if (source == null) {
            return null;
        }
        RectF frame = frame();
        Matrix toImage = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels. For example, with scale 0.72
        // and a shift of -180, a frame from x = 90 to x = 990 maps to (90+180)/0.72 = 375 through
        // 1625, which is 1250 px wide.
        portraitView.getImageMatrix().invert(toImage);
        RectF area = new RectF(frame);
        toImage.mapRect(area);
        int width = Math.max(1, Math.round(area.width()));
        int height = Math.max(1, Math.round(area.height()));
        // The result is always a rectangle of the mapped area, even when shape 1 draws a round
        // frame.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White fills any part of the frame that lies beyond the photo's edges.
        canvas.drawColor(0xFFFFFFFF);
        // Moves the area's top-left corner to the origin. The bitmap is then drawn unscaled, so
        // the crop keeps the photo's own resolution.
        canvas.translate(-area.left, -area.top);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
