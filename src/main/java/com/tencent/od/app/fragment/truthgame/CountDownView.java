/*
 * Draws a circular countdown: an arc with a gap at the bottom and the remaining seconds as text
 * beneath it. start drives a linear Scroller whose X value is the foreground arc's sweep and whose
 * Y value is the remaining seconds. computeScroll copies both on each frame and invalidates until
 * the scroll ends, then reports onFinish. The field named finished is set while a countdown runs;
 * start sets it, stop and notifyFinished clear it, and setDuration and setSweep do nothing while
 * it is set. XML attributes are applied once in init through the same setters used at runtime.
 */
package com.tencent.od.app.fragment.truthgame;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.tencent.resources.ResourceIds;

public class CountDownView extends View {

    private static final String TAG = CountDownView.class.getSimpleName();

    /**
     * 描述数字的画笔
     */
    private Paint textPaint;

    /**
     * 进度条的画笔
     */
    private Paint borderPaint;

    /**
     * 描述数字的文本的宽度
     */
    private int textWidth;
    /**
     * Ascent-to-descent height, rounded; half of it is added below the square in onMeasure.
     */
    private int textHeight;

    /**
     * Gap between the text's descent and the bottom edge: twice the truncated density, e.g.
     * density 2.75 gives 2 << 1 = 4 pixels.
     */
    private final int padding;
    private int textSize;
    private int textColor;

    /**
     * Countdown length in seconds; setDuration keeps it above 0.
     */
    private int duration = 10;
    /**
     * degree [0, 360]
     */
    private int sweep = 330;
    private int borderWidth = 10;
    private int borderColor;
    private int borderBackgroundColor;


    /**
     * Degrees of foreground arc now drawn; set from the Scroller's X, which runs from the
     * unelapsed share of sweep down to 0.
     */
    private int currentSweep = 0;
    /**
     * Computed by setSweep so the arc's gap is centred on 90 degrees, the bottom of the circle.
     */
    private int startAngle;
    private RectF arcRect = new RectF();

    /**
     * Seconds shown as text; taken from the Scroller's Y while running.
     */
    private int remaining = duration;

    private CountDownListener countDownListener;

    private Scroller scroller;
    /**
     * Set while a countdown runs and cleared when it ends or is stopped.
     */
    private boolean finished;

    public CountDownView(Context context) {
        super(context);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        padding = (int) dm.density << 1;
        init(context, null, 0);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        padding = (int) dm.density << 1;
        init(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        padding = (int) dm.density << 1;
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {

        // The paints are created before the attribute setters run, because each setter writes into
        // them.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // textSize is still 0 here; this only seeds textHeight and textWidth until the attribute
        // value is applied below.
        setTextSize(textSize);

        scroller = new Scroller(context, new LinearInterpolator());

        // Load attributes
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.CountDownView, defStyle, 0);

        if (typedArray != null) {

            setTextSize(typedArray.getDimensionPixelOffset(ResourceIds.Styleable.CountDownView_textSize, 32));

            setTextColor(typedArray.getColor(ResourceIds.Styleable.CountDownView_textColor, Color.BLUE));

            setBorderWidth(typedArray.getDimensionPixelOffset(ResourceIds.Styleable.CountDownView_borderWidth, 10));

            setBorderColor(typedArray.getColor(ResourceIds.Styleable.CountDownView_borderColor, Color.RED));

            setBorderBackgroundColor(typedArray.getColor(ResourceIds.Styleable.CountDownView_borderBackgroundColor, Color.BLUE));

            setDuration(typedArray.getInt(ResourceIds.Styleable.CountDownView_duration, 10));

            // setSweep also computes startAngle, which stays 0 until this call.
            setSweep(typedArray.getInt(ResourceIds.Styleable.CountDownView_sweep, 330));

            typedArray.recycle();
        }
    }

    /**
     * @param duration in seconds.
     * @throws IllegalArgumentException If duration <= 0.
     */
    public void setDuration(int duration) throws IllegalArgumentException {

        // Ignored while a countdown runs. A value equal to the current duration is also a no-op
        // and does not reset remaining; e.g. after a finished 10-second run shows 0s,
        // setDuration(10) leaves 0s shown.
        if (!finished) {

            if (duration <= 0) {
                throw new IllegalArgumentException("duration must > 0");
            }

            if (duration != this.duration) {

                this.duration = duration;
                this.remaining = this.duration;

                // The text is measured again whenever the shown number changes, so onDraw can
                // centre it.
                this.textWidth = (int) (textPaint.measureText(remaining + "s") + 0.5f);

                invalidate();
            }
        }
    }

    /**
     * @return The time to countdown in seconds.
     */
    public int getDuration() {
        return duration;
    }

    public void setBorderWidth(int width) {

        if (width != borderWidth) {

            this.borderWidth = width;
            // The stroke width also sets the arc's inset in onDraw, half the width on each side.
            borderPaint.setStrokeWidth(this.borderWidth);

            invalidate();
        }
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderColor(int color) {

        if (color != borderColor) {

            this.borderColor = color;
            invalidate();
        }
    }

    public int getBorderBackgroundColor() {
        return borderBackgroundColor;
    }

    public void setBorderBackgroundColor(int color) {
        this.borderBackgroundColor = color;
        invalidate();
    }

    public void setTextSize(int sizePixels) {

        this.textSize = sizePixels;
        textPaint.setTextSize(this.textSize);

        // Rounded to the nearest pixel by adding 0.5 before truncating.
        this.textHeight = (int) (textPaint.descent() - textPaint.ascent() + 0.5f);
        this.textWidth = (int) (textPaint.measureText(remaining + "s") + 0.5f);

        invalidate();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(this.textColor);

        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public int getSweep() {
        return sweep;
    }

    public void setSweep(int sweep) {

        if (!finished) {

            this.sweep = sweep;
            // Half the unused angle is added to 90 (the bottom) so the gap is symmetric: sweep 330
            // leaves 30 degrees, giving start 105 and an arc ending at 435, that is 75, so the gap
            // spans 75 to 105.
            this.startAngle = 90 + ((360 - this.sweep) >> 1);
            // Clears any foreground progress left from a previous run.
            this.currentSweep = 0;

            invalidate();
        }
    }

    public void setCountDownListener(CountDownListener listener) {

        this.countDownListener = listener;

        // A listener set while a countdown is running gets onStart at once.
        if (finished && this.countDownListener != null) {
            this.countDownListener.onStart();
        }
    }

    public CountDownListener getCountDownListener() {
        return countDownListener;
    }

    /**
     * @param passed 当前进度条已经过的耗时<br/>
     *                <br/>
     *               开始进度条的倒计时, 倒计时不可中断, 除非调用 {@link #stop()} 停止当前进度条的倒计时.
     */
    public final void start(int passed) {

        // A second start while running is ignored; stop must be called first.
        if (!finished) {

            finished = true;
            if (countDownListener != null) {
                countDownListener.onStart();
            }

            // With no time left the view jumps to 0s and fires onFinish right after onStart,
            // without scrolling.
            if (passed >= duration) {
                remaining = 0;
                textWidth = (int) (textPaint.measureText(remaining + "s") + 0.5f);
                invalidate();
                notifyFinished();
            } else {
                Log.d(TAG, "start countdown : duration = " + duration + ", passed = " + passed);
                int time = this.duration - passed;

                // distance is the share of the arc already elapsed; e.g. sweep 330, duration 10,
                // passed 4 gives (int)(330 * 0.4) = 132.
                int distance = (int) (this.sweep * ((float) passed / this.duration));

                Log.d(TAG, "start scroll from " + this.sweep + " to " + distance + ", distance = " + distance);
                // X runs from sweep - distance to 0 and Y from the remaining seconds to 0 over
                // that many milliseconds; in the example above X goes from 198 to 0 and Y from 6
                // to 0 over 6000 ms, so the foreground arc shrinks as time runs out.
                scroller.startScroll(sweep - distance, time, distance - sweep, -time, time * 1000);
                invalidate();
            }
        }
    }

    /**
     * 强制停止当前进度条的倒计时
     */
    public final void stop() {

        // onFinish fires only if a countdown was running; progress and the Scroller are reset in
        // either case.
        if (finished) {
            finished = false;
            notifyFinished();
        }

        currentSweep = 0;
        scroller.forceFinished(true);

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; the height follows the width.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // square arc area plus half the text height below it
        setMeasuredDimension(width, (textHeight >> 1) + width);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // computeScrollOffset returns true while the scroll is still animating; each invalidate
        // leads to another draw and so another computeScroll, which keeps the animation going.
        if (scroller.computeScrollOffset()) {
            currentSweep = scroller.getCurrX();
            // The text is measured again only when the whole-second value changes, not on every
            // frame.
            if (scroller.getCurrY() != remaining) {
                remaining = scroller.getCurrY();
                textWidth = (int) (textPaint.measureText(remaining + "s") + 0.5f);
            }
            invalidate();
        } else if (finished) {
            notifyFinished();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //  draw remaining time text
        canvas.drawText(remaining + "s", (getWidth() - textWidth) >> 1, getHeight() - textPaint.descent() - padding, textPaint);

        // draw background of border
        arcRect.set(0, 0, getWidth(), getWidth());
        // Insetting by half the stroke keeps the stroke inside the square of the view's width.
        arcRect.inset(borderWidth >> 1, borderWidth >> 1);

        // The full track is drawn first in the background colour so the foreground arc paints over
        // it.
        borderPaint.setColor(borderBackgroundColor);
        canvas.drawArc(arcRect, startAngle, sweep, false, borderPaint);

        // draw foreground of border
        if (currentSweep > 0) {
            // Reached only for a positive currentSweep, so nothing is drawn over the track when
            // idle or at the end of a run.
            borderPaint.setColor(borderColor);
            canvas.drawArc(arcRect, startAngle, currentSweep, false, borderPaint);
        }
        Log.d(TAG, "Scroller curX = " + this.currentSweep + ", curY = " + scroller.getCurrY());
    }

    private void notifyFinished() {
        // Cleared before onFinish is called, so the listener can call start again from the
        // callback.
        finished = false;
        if (countDownListener != null) {
            countDownListener.onFinish();
        }
    }

    public interface CountDownListener {
        void onStart();

        void onFinish();
    }
}
