/*
 * Shrinks the text, one pixel at a time, until the whole text fits the view's inner width on one
 * line, stopping at half the size the view started with. fit runs after each layout and each text
 * change.
 */
package com.tencent.hy.common.widget.autofittext;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line text view that makes its text smaller, down to half its size, until it fits. */
public class AutoFitTextView extends TextView {

    private float maxTextSize;

    public AutoFitTextView(Context context) {
        super(context);
        // The size set at construction is the largest the text will ever be drawn at.
        maxTextSize = getTextSize();
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        fit();
    }

    private void fit() {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Skips fitting while the view has no width yet, or while maxTextSize is still 0 because
        // the constructor has not set it.
        if (available <= 0 || maxTextSize <= 0) {
            return;
        }
        // Sizes are tried on a copy of the paint, so the view's own text is not resized during the
        // search.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        String text = getText().toString();
        paint.setTextSize(size);
        // With a maximum of 40, sizes 40, 39, and so on are tried down to 20 at the least.
        while (size > maxTextSize / 2 && paint.measureText(text) > available) {
            size -= 1f;
            paint.setTextSize(size);
        }
        // setTextSize triggers another layout and so another fit; skipping an unchanged size keeps
        // that from repeating.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
