/*
 * Draws an open two-stroke chevron that points left, right, up or down inside the view's padded
 * area. The colour comes from an optional ColorStateList and is chosen again for each new drawable
 * state. Width and direction can come from XML attributes or setters, and each setter invalidates
 * the view so onDraw rebuilds the path.
 */
package com.tencent.od.common.commonview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.resources.R;

public class ArrowView extends View
{
    /**
     * The path is reused and rewound on every draw, so onDraw allocates no new path.
     */
    private Path arrowPath = new Path();
    private Paint arrowPaint = new Paint();
    private ColorStateList arrowColor;
    /**
     * This is both the stroke width and an inset taken off the drawing box. The chevron stays
     * within the content width and height minus this value, measured from the top-left padding
     * corner.
     */
    private int arrowWidth;
    // 1向左，2向右，3向上，其余向下
    private int direction;
    
    public ArrowView(Context context)
    {
        this(context, null, 0);
    }

    public ArrowView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.WHITE);
        // The 5px stroke remains only if the width attribute is 0. In that case setArrowWidth(0)
        // matches the field's initial 0 and changes nothing.
        arrowPaint.setStrokeWidth(5f);
        arrowPaint.setStyle(Paint.Style.STROKE);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ArrowView, 0, 0);
        if (array != null)
        {
            setArrowColor(array.getColorStateList(R.styleable.ArrowView_arrowColor));
            // With no attribute given, the defaults are a 4px width and direction 1, which points
            // left.
            setArrowWidth(array.getDimensionPixelOffset(R.styleable.ArrowView_arrowWidth, 4));
            setDirection(array.getInt(R.styleable.ArrowView_direction, 1));
            array.recycle();
        }
    }
    
    public ColorStateList getArrowColor()
    {
        return arrowColor;
    }

    public void setArrowColor(ColorStateList color)
    {
        arrowColor = color;
        if (null != arrowColor)
        {
            // White is the fallback when the list has no entry matching the current drawable
            // state.
            arrowPaint.setColor(arrowColor.getColorForState(getDrawableState(), Color.WHITE));
        }
        invalidate();
    }

    public int getArrowWidth()
    {
        return arrowWidth;
    }

    public void setArrowWidth(int width)
    {
        // Because of the equality check, the paint's stroke changes only when the width really
        // changes.
        if (width != arrowWidth)
        {
            arrowWidth = width;
            arrowPaint.setStrokeWidth(arrowWidth);
            invalidate();
        }
    }

    public int getDirection()
    {
        return direction;
    }

    public void setDirection(int direction)
    {
        if (direction != this.direction)
        {
            this.direction = direction;
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        // This recolours the paint for states such as pressed or disabled. With no colour list the
        // paint keeps its last colour.
        super.drawableStateChanged();

        if (null != arrowColor)
        {
            int[] stateSet = getDrawableState();
            int color = arrowColor.getColorForState(stateSet, Color.WHITE);
            arrowPaint.setColor(color);
        }
    }    
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // For example, with a 100x100 view, no padding and arrowWidth 4, horiz and vertical are
        // both 96. Direction 1 then gives the points (48,0), (0,48) and (48,96), and each >>1
        // halves with a floor.
        int horiz = getWidth() - getPaddingLeft() - getPaddingRight() - arrowWidth;
        int vertical = getHeight() - getPaddingTop() - getPaddingBottom() - arrowWidth;
        arrowPath.rewind();
        if (direction == 1)
        {
            arrowPath.moveTo(getPaddingLeft() + (horiz >> 1), getPaddingTop());
            arrowPath.lineTo(getPaddingLeft(), getPaddingTop() + (vertical >> 1));
            arrowPath.lineTo(getPaddingLeft() + (horiz >> 1), getPaddingTop() + vertical);
        }
        else if (direction == 2)
        {
            arrowPath.moveTo(getPaddingLeft() + (horiz >> 1), getPaddingTop());
            arrowPath.lineTo(getPaddingLeft() + horiz, getPaddingTop() + (vertical >> 1));
            arrowPath.lineTo(getPaddingLeft() + (horiz >> 1), getPaddingTop() + vertical);
        }
        else if (direction == 3)
        {
            arrowPath.moveTo(getPaddingLeft(), getPaddingTop() + (vertical >> 1));
            arrowPath.lineTo(getPaddingLeft() + (horiz >> 1), getPaddingTop());
            arrowPath.lineTo(getPaddingLeft() + horiz, getPaddingTop() + (vertical >> 1));
        }
        else
        {
            // Any value other than 1, 2 or 3, including 0, falls through to this downward chevron.
            arrowPath.moveTo(getPaddingLeft(), getPaddingTop() + (vertical >> 1));
            arrowPath.lineTo(getPaddingLeft() + (horiz >> 1), getPaddingTop() + vertical);
            arrowPath.lineTo(getPaddingLeft() + horiz, getPaddingTop() + (vertical >> 1));
        }
        canvas.drawPath(arrowPath, arrowPaint);
    }
}
