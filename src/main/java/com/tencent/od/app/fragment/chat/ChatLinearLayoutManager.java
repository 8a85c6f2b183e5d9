/*
 * Gives chat lists a slower, steadier smooth scroll. Each call starts a fresh LinearSmoothScroller
 * that asks this layout manager for the scroll direction and moves at 0.3 ms per pixel per unit of
 * screen density.
 */
package com.tencent.od.app.fragment.chat;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSmoothScroller;
import android.util.DisplayMetrics;

public class ChatLinearLayoutManager extends LinearLayoutManager {

    public ChatLinearLayoutManager(Context context) {
        super(context);
    }

    public ChatLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public final void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        // startSmoothScroll below stops any scroller that is already running, so the scroller
        // built here is the one that ends up driving the scroll.
        super.smoothScrollToPosition(recyclerView, state, position);

        // A new instance is built on each call, and position is set as its target before it is
        // passed to startSmoothScroll(...).
        final LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The return value is milliseconds per pixel. At density 3.0 this gives 0.9 ms per
                // pixel, so a 1000 px distance takes about 900 ms.
                return 0.3f * displayMetrics.density;
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Delegating to the layout manager keeps its orientation and reverseLayout
                // settings in the direction used to reach targetPosition.
                return ChatLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
