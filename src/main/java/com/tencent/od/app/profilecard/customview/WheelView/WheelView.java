package com.tencent.od.app.profilecard.customview.WheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.tencent.od.app.profilecard.customview.WheelView.adapters.AbstractWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel over the platform's NumberPicker: the rows come from an adapter, and each change
 * of the current row is told to the listeners.
 */
public class WheelView extends NumberPicker {
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                notifyChanged();
            }
        });
    }

    public void addChangeListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the adapter's rows; a wheel with no rows shows one blank row and cannot be turned.
     */
    public void setViewAdapter(AbstractWheelAdapter adapter) {
        String[] texts = adapter != null ? adapter.getItemTexts() : new String[0];
        // the displayed values must never be shorter than the range while either changes
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(texts.length - 1, 0));
        setDisplayedValues(texts.length > 0 ? texts : new String[] {""});
        setEnabled(texts.length > 0);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        int old = getValue();
        setValue(index);
        if (getValue() != old) {
            notifyChanged();
        }
    }

    private void notifyChanged() {
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
            listener.onChanged(this);
        }
    }
}
