/*
 * Shows a bitmap through one matrix that this view owns. setImageBitmap may shrink the bitmap to
 * the maximum size and marks it as not yet placed. The next layout scales it to cover the view and
 * centres it, and touches then pan or zoom the same matrix. RegionView reads the bitmap and the
 * image matrix to cut out the crop, so the matrix must keep mapping bitmap pixels to view pixels.
 * setMaxSize only affects bitmaps set after it.
 */
package com.tencent.od.app.profilecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The photo under the crop frame: it starts centred and filling the view, and is moved with one
 * finger and zoomed with two.
 */
final class PortraitImageView extends ImageView {
    /**
     * The one transform from bitmap pixels to view pixels. Placing the bitmap resets it, and each
     * pan or pinch adds to it.
     */
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;
    /**
     * The pointer position of the previous event, so that each move pans by the change since then.
     */
    private float lastX, lastY;
    /**
     * Stays false until onLayout has fitted the current bitmap. Each new bitmap resets it, so
     * later layouts don't undo the user's pan and zoom.
     */
    private boolean placed;

    PortraitImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot between the fingers still. The
                // factor is relative to the previous scale event, so the steps multiply together.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    /**
     * A bitmap set later that is larger than this is scaled down to fit it.
     */
    void setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            // The smaller ratio keeps the aspect ratio. For example, 4000x3000 with a maximum of
            // 2000x2000 gives min(0.5, 0.667) = 0.5, so the bitmap becomes 2000x1500. Math.max(1,
            // …) keeps either side from rounding to zero.
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        placed = false;
        super.setImageBitmap(bitmap);
    }

    Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        return drawable instanceof android.graphics.drawable.BitmapDrawable
                ? ((android.graphics.drawable.BitmapDrawable) drawable).getBitmap() : null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Bitmap bitmap = getBitmap();
        if (!placed && bitmap != null && getWidth() > 0 && getHeight() > 0) {
            // The larger ratio makes the photo cover the whole view. For example, a 1080x1080 view
            // and a 2000x1500 bitmap give max(0.54, 0.72) = 0.72, so the photo is 1440x1080 and is
            // shifted left by 180 to centre it.
            float scale = Math.max((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
            setImageMatrix(matrix);
            placed = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress is current when the move below is
        // handled.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a single finger with no pinch in progress pans, so two-finger gestures only
                // zoom.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, pinch moves included, so the next one-finger move is
                // measured from the latest event.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Returning true after ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }
}
