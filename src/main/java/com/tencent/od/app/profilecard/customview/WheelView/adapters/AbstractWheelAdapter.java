/*
 * Subclasses supply the row count and each row's text. getItemTexts turns them into the String
 * array that WheelView passes to the NumberPicker as its displayed values.
 */
package com.tencent.od.app.profilecard.customview.WheelView.adapters;

import android.content.Context;

/**
 * The rows of a WheelView, as texts.
 */
public abstract class AbstractWheelAdapter {
    protected final Context context;

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public final String[] getItemTexts() {
        String[] texts = new String[getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            CharSequence text = getItemText(i);
            // A null text becomes "", so the array never holds null entries.
            texts[i] = text == null ? "" : text.toString();
        }
        return texts;
    }
}
