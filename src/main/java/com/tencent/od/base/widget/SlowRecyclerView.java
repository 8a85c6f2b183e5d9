/*
 * Overrides only fling and halves both velocities before RecyclerView handles them. Everything
 * else is the stock behaviour.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose flings run at half the speed of the gesture.
 */
public class SlowRecyclerView extends RecyclerView {
    public SlowRecyclerView(Context context) {
        super(context);
    }

    public SlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Integer division truncates toward zero, so 4001 becomes 2000 and -4001 becomes -2000. A
        // halved speed below the minimum fling velocity starts no fling.
        return super.fling(velocityX / 2, velocityY / 2);
    }
}
