package com.tencent.hy.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows a number. The number is a property ("number") that an animator can count
 * up; animator holds the one that runs.
 */
public class ValueText extends TextView {

    public ObjectAnimator animator;
    private int number;

    public ValueText(Context context) {
        super(context);
    }

    public ValueText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        setText(String.valueOf(number));
    }
}
