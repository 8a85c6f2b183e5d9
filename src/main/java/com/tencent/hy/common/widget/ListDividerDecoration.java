/*
 * Puts a one-pixel gap under every list item except the last, and fills that gap with a faint line
 * from the list's left padding to its right padding.
 */
package com.tencent.hy.common.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws a one-pixel line under every item of a vertical list but the last. */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();

    public ListDividerDecoration() {
        paint.setColor(0x1F000000);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With five items, positions 0 to 3 get one pixel below them and position 4 gets none.
        // onDraw uses the same test, so lines only go where a gap was reserved.
        outRect.set(0, 0, 0, position < state.getItemCount() - 1 ? 1 : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // The line fills the one-pixel gap just below the child's bottom edge.
                canvas.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                        child.getBottom() + 1, paint);
            }
        }
    }
}
