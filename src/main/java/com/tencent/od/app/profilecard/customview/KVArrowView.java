/*
 * Builds its three children in code: the key wraps its text, the value takes the remaining width
 * and aligns to the end, and the arrow comes last. XML attributes set both texts and can hide the
 * arrow. After construction, only the value can be read or changed.
 */
package com.tencent.od.app.profilecard.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

/**
 * A settings row: a key on the left, its value on the right, and an arrow that says the row opens
 * an editor.
 */
public class KVArrowView extends LinearLayout {
    private final TextView keyView;
    private final TextView valueView;

    public KVArrowView(Context context) {
        this(context, null);
    }

    public KVArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        keyView = new TextView(context);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        ImageView arrowView = new ImageView(context);
        arrowView.setImageResource(ResourceIds.Drawable2.common_arrow_right_selector);
        addView(keyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the value fill the space between the key and the arrow, so a
        // long value shrinks instead of pushing the arrow out.
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Built from code without attributes, both texts stay empty and the arrow is shown.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.KVArrowView);
            keyView.setText(a.getText(ResourceIds.Styleable.KVArrowView_keyText));
            valueView.setText(a.getText(ResourceIds.Styleable.KVArrowView_valueText));
            arrowView.setVisibility(a.getBoolean(ResourceIds.Styleable.KVArrowView_hideArrow, false) ? View.GONE : View.VISIBLE);
            // The TypedArray must be recycled once it has been read.
            a.recycle();
        }
    }

    public String getValueText() {
        return valueView.getText().toString();
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
    }
}
