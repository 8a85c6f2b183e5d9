package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that tells its owner how much taller it grew (or, negative, shrank) at each layout, so
 * that a floating window holding it can stay centred.
 */
public class GiftListView extends ListView {
    private OnRedrawViewListener redrawListener;

    public GiftListView(Context context) {
        super(context);
    }

    public GiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRedrawChildListener(OnRedrawViewListener listener) {
        this.redrawListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (redrawListener != null && h != oldh) {
            redrawListener.onRedraw(h - oldh);
        }
    }

    public interface OnRedrawViewListener {
        void onRedraw(int height);
    }
}
