/*
 * Draws a row of filled dots, one for each count, centred horizontally and vertically in the
 * canvas, as a page indicator. The selected dot takes the colour list's state_selected colour and
 * the others take its state_enabled colour. Setters clamp negative values to 0 and keep the
 * selected index in range. Changes that affect size request layout, and onMeasure sizes the view
 * to its content unless the parent gives an EXACTLY size.
 */
package com.tencent.od.common.commonview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.resources.R;

public class CircleIndicator extends View
{
    private int circleRadius;
    private Paint paint;
    /**
     * Scratch values recomputed on every onDraw. startX moves along the row one dot at a time.
     */
    private float centerY, startX;
    private int circleInterval, contentWidth, contentHeight;
    /**
     * These fields are public, so writing them directly skips the clamping done in the setters.
     */
    public int selectedIndex, circleCount;
    private ColorStateList circleColor;

    public CircleIndicator(Context context)
    {
        // Without attributes the count is 0, so nothing is drawn until setCircleCount is called.
        super(context);
        initPaint();
    }

    public CircleIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
        initPaint();
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initPaint();
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                    R.styleable.CommonCircleIndicator, 0, 0);
            // The count is set before selectedIndex, because setSelectedIndex resets any index at
            // or above circleCount to 0.
            setCircleCount(styledAttributes.getInt(R.styleable.CommonCircleIndicator_circleCount, 0));
            setCircleColor(styledAttributes.getColorStateList(R.styleable.CommonCircleIndicator_circleColor));
            setCircleRadius(styledAttributes.getDimensionPixelSize(
                    R.styleable.CommonCircleIndicator_circleRadius, 20));
            setCircleInterval(styledAttributes.getDimensionPixelSize(
                    R.styleable.CommonCircleIndicator_circleInterval, 5));
            setSelectedIndex(styledAttributes.getInt(R.styleable.CommonCircleIndicator_selectedIndex, 0));
            styledAttributes.recycle();
        }
    }

    private void initPaint()
    {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCircleInterval(int newInterval)
    {
        // Layout is requested because the measured width depends on the gap between dots.
        if (newInterval < 0)
        {
            newInterval = 0;
        }
        if (newInterval != circleInterval)
        {
            circleInterval = newInterval;
            requestLayout();
        }
    }

    public void setCircleCount(int newCount)
    {
        if (newCount < 0)
        {
            newCount = 0;
        }
        if (circleCount != newCount)
        {
            circleCount = newCount;
            // Shrinking the count below the selection resets the selection. For example, count 5
            // with index 4 followed by setCircleCount(3) leaves index 0.
            if (selectedIndex >= circleCount)
            {
                selectedIndex = 0;
            }
            requestLayout();
        }
    }

    public void setSelectedIndex(int newIndex)
    {
        // An index outside the range, or any index while the count is 0, becomes 0.
        if (newIndex < 0 || newIndex >= circleCount)
        {
            newIndex = 0;
        }
        if (selectedIndex != newIndex)
        {
            selectedIndex = newIndex;
            invalidate();
        }
    }

    public void setCircleColor(ColorStateList circleColor)
    {
        this.circleColor = circleColor;
        invalidate();
    }

    /**
     * A single colour gives one colour list, so the selected dot and the other dots look the same.
     */
    public void setCircleColor(int color)
    {
        setCircleColor(ColorStateList.valueOf(color));
    }

    /**
     * A new radius requests both layout and redraw.
     */
    public void setCircleRadius(int circleRadius)
    {
        if (circleRadius < 0)
        {
            circleRadius = 0;
        }
        if (this.circleRadius != circleRadius)
        {
            this.circleRadius = circleRadius;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With a count of 0, the measurement from super.onMeasure is kept.
        if (circleCount > 0)
        {
            // For example, count 3, radius 20 and interval 5 give 3*40 + 5*2 = 130 for the width,
            // and the height is 40, before padding is added.
            contentWidth = ((circleCount << 1) * circleRadius)
                    + (circleInterval * (circleCount - 1));
            int currentWidth = contentWidth + getPaddingLeft() + getPaddingRight();
            contentHeight = circleRadius << 1;
            int currentHeight = contentHeight + getPaddingTop() + getPaddingBottom();
        	setMeasuredDimension(measureSize(widthMeasureSpec, currentWidth), measureSize(heightMeasureSpec, currentHeight));
        }
    }

    // 只有EXACTLY模式使用给定尺寸，其余使用内容尺寸
    private static int measureSize(int spec, int defaultSize)
    {
        int measureSize = View.MeasureSpec.getSize(spec);
        int specMode = View.MeasureSpec.getMode(spec);

        // Under AT_MOST the content size is returned even when it exceeds the limit. An AT_MOST of
        // 100 with a content width of 130 gives 130.
        if (specMode == View.MeasureSpec.UNSPECIFIED || specMode == View.MeasureSpec.AT_MOST)
        {
            measureSize = defaultSize;
        }

        return measureSize;
    }

    /**
     * These one-state sets pick the colour from the list: selected for the current dot and enabled
     * for the others, with 0 as the fallback.
     */
    private static final int[] SELECTED_STATE = { android.R.attr.state_selected };
    private static final int[] ENABLED_STATE = { android.R.attr.state_enabled };

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        centerY = canvas.getHeight() / 2.0F;
        // The row is centred in the canvas, and padding is not used when placing it. For a 200px
        // canvas with contentWidth 130, the centres fall at 55, 100 and 145.
        startX = (canvas.getWidth() - contentWidth) / 2.0F;
        startX += circleRadius;
        for (int i = 0; i < circleCount; i++)
        {
            int color = 0;
            // A null colour list leaves colour 0, which is fully transparent, so the circles are
            // not visible.
            if (circleColor != null)
            {
                if (i == selectedIndex)
                {
                    color = circleColor.getColorForState(SELECTED_STATE, 0);
                }
                else
                {
                    color = circleColor.getColorForState(ENABLED_STATE, 0);
                }
            }
            paint.setColor(color);
            canvas.drawCircle(startX, centerY, circleRadius, paint);
            // This advances by one diameter plus one gap to the next centre.
            startX += (circleRadius << 1) + circleInterval;
        }
    }
}
