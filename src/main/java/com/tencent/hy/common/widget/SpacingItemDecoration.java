/*
 * RecyclerView decoration that adds a fixed 1 px gap to the right of every item and leaves the
 * other sides at zero.
 */
package com.tencent.hy.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration() {
        this.spacing = 1; // spacing in pixels
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
    }
}
