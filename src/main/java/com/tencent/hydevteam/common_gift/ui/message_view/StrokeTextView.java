/*
 * Draws text with a coloured outline by running TextView's drawing twice. The first pass uses
 * outerColor with a 2 dp stroke and a soft shadow; the second draws innerColor on top with no
 * stroke or shadow. Each pass sets the colour through reflection on TextView's current-colour
 * field, since that field rather than the paint alone feeds the text drawing. setTextColor keeps
 * innerColor in step with the normal API.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

import java.lang.reflect.Field;

public class StrokeTextView extends TextView {
    int outerColor;
    int innerColor;
    /**
     * Never changed in this class, so every draw takes the two-pass path.
     */
    private boolean autoReflect = true;
    TextPaint paint = getPaint();

    public StrokeTextView(Context context, int outerColor, int innerColor) {
        super(context);
        this.innerColor = innerColor;
        this.outerColor = outerColor;
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.StrokeTextView);
        // Read after super() returns, so these values replace anything setTextColor stored during
        // superclass construction; a missing attribute gives opaque white.
        innerColor = typedArray.getColor(ResourceIds.Styleable.StrokeTextView_innerColor, 0xFFFFFFFF);
        outerColor = typedArray.getColor(ResourceIds.Styleable.StrokeTextView_outerColor, 0xFFFFFFFF);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The padding added below is in raw pixels and does not scale with density, unlike the 2
        // dp stroke.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // make measured size of TextView bigger to take stroke size into account
        setMeasuredDimension(getMeasuredWidth() + 16, getMeasuredHeight() + 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (autoReflect) {
            setTextColorUseReflection(outerColor);
            paint.setStrokeWidth(dipToPx(getContext(), 2));
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(false);
            // The shadow is applied only on the outline pass and is cleared before the inner pass.
            paint.setShadowLayer(dipToPx(getContext(), 3f), 0, 0, 0x29000000);
            super.onDraw(canvas);
            setTextColorUseReflection(innerColor);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setFakeBoldText(false);
            // reset shadow for draw main text
            paint.setShadowLayer(0, 0, 0, 0);
        }
        // The second pass draws the inner fill over the outline.
        super.onDraw(canvas);
    }

    private static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 2.75 and 2 dp give 5.5 + 0.5 = 6 px.
        return (int) ((double) scale * dipValue + 0.5);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // Only innerColor follows; outerColor changes only through the constructors.
        innerColor = color;
    }

    /**
     * Use Reflection API to set text color without color state.
     *
     * @param color desired text color
     */
    private void setTextColorUseReflection(int color) {
        try {
            // Get private mCurTextColor field from current instance.
            Field field = TextView.class.getDeclaredField("mCurTextColor");

            // Allow modification on the field.
            field.setAccessible(true);

            // Give the new value to field
            field.set(this, color);

            // Disallow modification
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Set even if reflection failed, so the paint at least carries the colour.
        paint.setColor(color);
    }

}
