/*
 * Draws a fixed-size gift button that switches between a filled, a pressed and a progress look,
 * then cuts the result to the shape of a mask bitmap. Each frame is painted into an off-screen
 * bitmap and then copied to the view's canvas. Touch-down ends any running animator and shows the
 * pressed look; touch-up is passed to ActionUpListener. Animators move progress through
 * GrowUpdateListener, while mode and direction decide how it is drawn.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.qt.framework.util.BitmapUtils;

/**
 * 礼物条形进度条
 */
public class RoundColorProgressView extends View {

    private int mainColor = 0xFFFF534A;
    private int secondaryColor = 0xFFFF6B63;
    private int maskColor = 0x57FFFFFF; //扇形的颜色
    private int viewWidth;
    private int viewHeight;

    private Paint mainPaint = new Paint();
    private Paint maskPaint; //蒙版画笔
    private Paint clearPaint; //清除画笔
    private Paint secondaryPaint = new Paint();
    private Paint trianglePaint = new Paint();
    private Paint bitmapPaint = new Paint();

    /**
     * Off-screen buffer at the view's size, created on the first draw and reused after that.
     */
    private Canvas mCacheCanvas;
    Bitmap mCache;
    Bitmap mMask; //蒙版图片
    ValueAnimator animator;
    ActionUpListener actionUpListener;
    /**
     * One of the MODE_ constants; selects the branch taken in onDraw.
     */
    int mode = MODE_MASK;
    int direction = DIR_LEFT2RIGHT;
    /**
     * Fraction from 0 to 1, read only in MODE_PROGRESS.
     */
    float progress = 0.0f;

    private static final int MODE_MASK = 1001; //填充
    private static final int MODE_PRESSED = 1002; //按下
    private static final int MODE_PROGRESS = 1003; //进度

    private static final int DIR_LEFT2RIGHT = 1;
    private static final int DIR_CLOCKWISE = 2;

    public RoundColorProgressView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundColorProgressView(Context context) {
        super(context);
        init();
    }

    /**
     * Ignores the parent's specs and always takes the size read from dimens in init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for down and up claims the gesture, so ACTION_UP reaches this view.
        boolean result = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // end() jumps the animator to its final value before the pressed colour shows,
                // rather than leaving it partway.
                if (animator != null && animator.isStarted()) {
                    animator.end();
                }

                if (mode != MODE_PRESSED) {
                    mode = MODE_PRESSED;
                    invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                if (actionUpListener != null) {
                    actionUpListener.onActionUp();
                }
                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn at zero size, since a zero-sized bitmap cannot be created.
        if (viewHeight == 0 || viewWidth == 0)
            return;

        if (mCache == null) {
            if (viewWidth == 0 || viewHeight == 0)
                return;

            mCache = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            mCacheCanvas = new Canvas(mCache);
        }

        // Wipes the reused buffer, then fills it opaque white as the base under every mode.
        mCacheCanvas.drawPaint(clearPaint);
        mCacheCanvas.drawARGB(255, 255, 255, 255);

        switch (mode) {
            case MODE_MASK:
                mCacheCanvas.drawRect(0, 0, viewWidth, viewHeight, mainPaint);
                break;
            case MODE_PRESSED:
                mCacheCanvas.drawRect(0, 0, viewWidth, viewHeight, secondaryPaint);
                break;
            case MODE_PROGRESS:
                if (direction == DIR_LEFT2RIGHT) {
                    // Fills upward from the bottom edge: with height 100 and progress 0.3, the bar
                    // runs from y 70 to 100.
                    mCacheCanvas.drawRect(0, viewHeight * (1 - progress), viewWidth, viewHeight, mainPaint);
                } else if (direction == DIR_CLOCKWISE) {
                    // Full fill first, then a translucent wedge from the centre that starts at
                    // top-centre and sweeps clockwise by progress * 360 degrees.
                    mCacheCanvas.drawRect(0, 0, viewWidth, viewHeight, mainPaint);

                    Path path = new Path();
                    path.moveTo(viewWidth / 2, viewHeight / 2);
                    // Each branch covers one edge where the sweep ray ends: top right half, right
                    // side, bottom, left side, top left half. The eighth-turn limits fall on the
                    // corners when the view is square. Progress 0.1 is 36 degrees, so with height
                    // 100 the ray meets the top at width/2 + tan 36° * 50, about width/2 + 36.
                    if (progress < 0.125) {
                        path.lineTo(viewWidth / 2, 0);
                        path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(progress * 360)) * viewHeight / 2f, 0);
                        path.close();
                        mCacheCanvas.drawPath(path, trianglePaint);
                    } else if (progress < 0.375) {
                        path.lineTo(viewWidth / 2, 0);
                        path.lineTo(viewWidth, 0);
                        path.lineTo(viewWidth, viewHeight / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 90)) * viewWidth / 2f);
                        path.close();
                        mCacheCanvas.drawPath(path, trianglePaint);
                    } else if (progress < 0.625) {
                        path.lineTo(viewWidth / 2, 0);
                        path.lineTo(viewWidth, 0);
                        path.lineTo(viewWidth, viewHeight);
                        path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(180 - progress * 360)) * viewHeight / 2f, viewHeight);
                        path.close();
                        mCacheCanvas.drawPath(path, trianglePaint);
                    } else if (progress < 0.875) {
                        path.lineTo(viewWidth / 2, 0);
                        path.lineTo(viewWidth, 0);
                        path.lineTo(viewWidth, viewHeight);
                        path.lineTo(0, viewHeight);
                        path.lineTo(0, viewHeight / 2 + (float) Math.tan(Math.toRadians(270 - progress * 360)) * viewWidth / 2f);
                        path.close();
                        mCacheCanvas.drawPath(path, trianglePaint);
                    } else if (progress <= 1.0) {
                        path.lineTo(viewWidth / 2, 0);
                        path.lineTo(viewWidth, 0);
                        path.lineTo(viewWidth, viewHeight);
                        path.lineTo(0, viewHeight);
                        path.lineTo(0, 0);
                        path.lineTo(viewWidth / 2 + (float) Math.tan(Math.toRadians(progress * 360 - 360)) * viewHeight / 2f, 0);
                        path.close();
                        mCacheCanvas.drawPath(path, trianglePaint);
                    }
                }
                break;
        }
        // DST_IN keeps the buffer only where the mask is opaque, scaling its alpha by the mask's;
        // without a mask the full rectangle shows.
        if (mMask != null) {
            mCacheCanvas.drawBitmap(mMask, 0, 0, maskPaint);
        }
        canvas.drawBitmap(mCache, 0, 0, bitmapPaint);
    }

    public void setActionUpListener(ActionUpListener action) {
        actionUpListener = action;
    }

    private void init() {
        // Size and colours come from resources and replace the field defaults.
        viewWidth = getResources().getDimensionPixelSize(R.dimen.gift_comb_width);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.gift_comb_height);
        mainColor = getResources().getColor(R.color.common_purple);
        secondaryColor = getResources().getColor(R.color.common_purple_50);

        // The mask is scaled to the view size and the source recycled; on OutOfMemoryError the
        // mask stays null and drawing goes unmasked.
        try {
            Bitmap src = BitmapFactory.decodeResource(getResources(),
                    R.drawable.comb_gift_select_mask);
            if (src != null) {
                mMask = BitmapUtils.zoomImage(src, viewWidth, viewHeight);
                src.recycle();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setFilterBitmap(false);
            maskPaint.setAntiAlias(true);
            maskPaint.setXfermode(new PorterDuffXfermode(
                    PorterDuff.Mode.DST_IN));
        }
        mainPaint.setColor(mainColor);
        mainPaint.setAntiAlias(true);
        secondaryPaint.setColor(secondaryColor);
        secondaryPaint.setAntiAlias(true);
        trianglePaint.setColor(maskColor);
        trianglePaint.setAntiAlias(true);
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public interface ActionUpListener {
        void onActionUp();
    }

    /** Moves the progress with its animator's value and redraws. */
    public static class GrowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final RoundColorProgressView view;

        public GrowUpdateListener(RoundColorProgressView view) {
            this.view = view;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The cast needs an animator that yields Float values; onDraw reads the result as a 0
            // to 1 fraction.
            view.progress = (Float) animation.getAnimatedValue();
            view.invalidate();
        }
    }

    /** The same, for the count-down after a send. */
    public static final class CountDownUpdateListener extends GrowUpdateListener {
        public CountDownUpdateListener(RoundColorProgressView view) {
            super(view);
        }
    }
}
