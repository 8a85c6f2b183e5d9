/*
 * Draws a fixed-size gift button whose coloured area is cut to the shape of a mask image, showing
 * a normal, pressed or progress look chosen by state. Each onDraw paints a fill into an offscreen
 * bitmap, keeps only the pixels under the mask through DST_IN, and copies the result to the
 * screen. A press ends any running animator and switches to the pressed look, and a release calls
 * the ActionUpListener. Progress comes from a float ValueAnimator through the update listeners,
 * which store the animated value and redraw.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.resources.ResourceIds;

public class RoundColorProgressView extends View {
    /**
     * Called on ACTION_UP; the view leaves state unchanged at that point.
     */
    public interface ActionUpListener {
        void onActionUp();
    }

    private Bitmap maskBitmap; // mask Bitmap
    /**
     * DST_IN paint: keeps buffer pixels only where the mask is opaque.
     */
    private Paint maskPaint;
    private Paint clearPaint;
    /**
     * Offscreen bitmap, created on the first draw with a non-zero size and reused afterwards.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;

    private int width, height;
    /**
     * Field defaults; init() replaces normalColor and pressedColor from resources, while
     * overlayColor keeps this value.
     */
    private int normalColor = 0xFFFF534A, pressedColor = 0xFFFF6B63, overlayColor = 0x57FFFFFF;


    private Paint normalPaint = new Paint(), pressedPaint = new Paint(), overlayPaint = new Paint(), bufferPaint = new Paint();
    /**
     * Ended on touch-down so its updates stop overwriting progress while the button shows pressed.
     */
    public ValueAnimator animator;
    /**
     * Fraction from 0 to 1, drawn in state 1003; in mode 2, values above 1 draw no overlay.
     */
    float progress = 0;
    // state: 1001 normal, 1002 pressed, 1003 progress; mode: 1 fills bottom to top, 2 sweeps clockwise
    public int state = 1001, mode = 1;
    ActionUpListener actionUpListener;

    public RoundColorProgressView(Context context) {
        super(context);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the size always comes from the dimension resources read in
        // init().
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null && animator.isStarted()) {
                    animator.end();
                }
                if (state != 1002) {
                    state = 1002;
                    invalidate();
                }
                return true;
            // Returns true after calling the listener; state stays pressed until it is assigned
            // again.
            case MotionEvent.ACTION_UP:
                if (actionUpListener != null) actionUpListener.onActionUp();
                break;
            default:
                // Other actions, such as moves and cancels, go to View's default handling.
                return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (height == 0 || width == 0) return;
        if (buffer == null) {
            if (width == 0 || height == 0) return;
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
        }
        // Clears the buffer and then fills it opaque white, so any area the fill leaves bare (the
        // upper part in mode 1, or an unknown state) shows white inside the mask.
        bufferCanvas.drawPaint(clearPaint);
        bufferCanvas.drawARGB(255, 255, 255, 255);
        switch (state) {
            case 1001:
                bufferCanvas.drawRect(0, 0, width, height, normalPaint);
                break;
            case 1002:
                bufferCanvas.drawRect(0, 0, width, height, pressedPaint);
                break;
            case 1003:
                if (mode == 1) {
                    // Fills from the bottom: progress 0.25 with height 100 puts the top edge at
                    // 75, filling the lowest quarter.
                    bufferCanvas.drawRect(0, height * (1 - progress), width, height, normalPaint);
                } else if (mode == 2) {
                    // Mode 2 fills the whole area, then lays an overlay-coloured wedge from the
                    // centre that starts at the top and turns clockwise by progress * 360 degrees.
                    // Each branch picks which edge the wedge's moving side lands on, in steps of
                    // an eighth of a turn.
                    bufferCanvas.drawRect(0, 0, width, height, normalPaint);
                    Path path = new Path();
                    path.moveTo(width / 2, height / 2);
                    if (progress < 0.125) {
                        path.lineTo(width / 2, 0);// TOP
                        // Moving side on the top edge: x = w/2 + tan(angle) * h/2. Progress 0.1
                        // gives 36 degrees and a tangent of about 0.727, so with height 100 the
                        // point is about 36 px right of centre.
                        path.lineTo(width / 2 + (float) Math.tan(Math.toRadians(progress * 360)) * height / 2, 0);
                        path.close();
                        bufferCanvas.drawPath(path, overlayPaint);
                    }
                    else if (progress < 0.375) {
                        path.lineTo(width / 2, 0);// TOP
                        path.lineTo(width, 0);// TOP RIGHT
                        // Right edge: the angle is measured from the horizontal, so y = h/2 +
                        // tan(angle - 90) * w/2.
                        path.lineTo(width, height / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 90)) * width / 2);
                        path.close();
                        bufferCanvas.drawPath(path, overlayPaint);
                    }
                    else if (progress < 0.625) {
                        path.lineTo(width / 2, 0);// TOP
                        path.lineTo(width, 0);// TOP RIGHT
                        path.lineTo(width, height);// BTM RIGHT
                        // Bottom edge, moving right to left; at progress 0.5 the tangent is 0 and
                        // the point is bottom centre.
                        path.lineTo(width / 2 + (float) Math.tan(Math.toRadians(180 - progress * 360)) * height / 2, height);
                        path.close();
                        bufferCanvas.drawPath(path, overlayPaint);
                    }
                    else if (progress < 0.875) {
                        path.lineTo(width / 2, 0);// TOP
                        path.lineTo(width, 0);// TOP RIGHT
                        path.lineTo(width, height);// BTM RIGHT
                        path.lineTo(0, height);// BTM LEFT
                        // Left edge, moving upward as 270 - angle runs from 45 to -45 degrees.
                        path.lineTo(0, height / 2 + (float) Math.tan(Math.toRadians(270 - progress * 360)) * width / 2);
                        path.close();
                        bufferCanvas.drawPath(path, overlayPaint);
                    }
                    else if (progress <= 1f) {
                        path.lineTo(width / 2, 0);// TOP
                        path.lineTo(width, 0);// TOP RIGHT
                        path.lineTo(width, height);// BTM RIGHT
                        path.lineTo(0, height);// BTM LEFT
                        path.lineTo(0, 0);// Top left
                        // Back on the top edge, left of centre; the point reaches top centre at
                        // progress 1, closing a full turn.
                        path.lineTo(width / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 360)) * height / 2, 0);
                        path.close();
                        bufferCanvas.drawPath(path, overlayPaint);
                    }
                }

                break;
        }
        // With no mask (decoding returned null or ran out of memory), the whole rectangle is
        // shown.
        if (maskBitmap != null) {
            bufferCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        }
        canvas.drawBitmap(buffer, 0, 0, bufferPaint);
    }

    public void setActionUpListener(ActionUpListener actionUpListener) {
        this.actionUpListener = actionUpListener;
    }

    private void init() {
        // The size is fixed here from resources; onMeasure and the buffer both depend on it.
        width = getResources().getDimensionPixelSize(ResourceIds.Dimen.gift_comb_width);
        height = getResources().getDimensionPixelSize(ResourceIds.Dimen.gift_comb_height);
        normalColor = getResources().getColor(ResourceIds.Color.common_purple);
        pressedColor = getResources().getColor(ResourceIds.Color.common_purple_50);
        try {
            Bitmap temp = BitmapFactory.decodeResource(getResources(), ResourceIds.Drawable2.comb_gift_select_mask);
            if (temp != null) {
                // scale the mask to the view size
                if (temp == null || width <= 0 || height <= 0) {
                    // A decoded mask with a non-positive view size throws out of the constructor,
                    // because only OutOfMemoryError is caught here.
                    throw new IllegalArgumentException("invalid parameters!");
                }
                float sourceWidth = temp.getWidth();
                float sourceHeight = temp.getHeight();
                Matrix matrix = new Matrix();
                // Stretches the mask to exactly width by height, scaling each axis on its own.
                matrix.postScale(width / sourceWidth, height / sourceHeight);
                maskBitmap = Bitmap.createBitmap(temp, 0, 0, (int) sourceWidth, (int) sourceHeight, matrix, true);
                // createBitmap can return the source itself, which must not be recycled.
                if (maskBitmap != temp) {
                    temp.recycle();
                }
            }
        } catch (OutOfMemoryError oomError) {
            // Running out of memory leaves maskBitmap null, so drawing continues unmasked.
            oomError.printStackTrace();
        }

        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setFilterBitmap(false);
            maskPaint.setAntiAlias(true);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        normalPaint.setColor(normalColor);
        normalPaint.setAntiAlias(true);
        pressedPaint.setColor(pressedColor);
        pressedPaint.setAntiAlias(true);
        overlayPaint.setColor(overlayColor);
        overlayPaint.setAntiAlias(true);
        // CLEAR erases the buffer to transparent at the start of each draw.
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Stores the animator's value as progress and redraws; the animator must produce Float values
     * or the cast fails.
     */
    public static final class GrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final RoundColorProgressView view;

        public GrowUpdateListener(RoundColorProgressView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            view.progress = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /**
     * Same update step as GrowUpdateListener, but visible only inside this package.
     */
    static final class CountDownUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final RoundColorProgressView view;

        CountDownUpdateListener(RoundColorProgressView view) {
            this.view = view;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator animation) {
            view.progress = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }
}
