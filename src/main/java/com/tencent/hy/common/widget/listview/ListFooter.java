/*
 * Builds the foot of the list as one frame with two grey, centred labels stacked on top of each
 * other, each filling it; only the loading label starts visible, so the two overlap unless one is
 * hidden.
 */
package com.tencent.hy.common.widget.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The foot of a {@link QTListView}: "loading more" while a page loads, or "no more". */
public final class ListFooter extends FrameLayout {

    public final TextView loadMoreView;
    public final TextView noMoreView;

    public ListFooter(Context context) {
        super(context);
        loadMoreView = label(context, "正在加载更多…");
        noMoreView = label(context, "没有更多了");
        noMoreView.setVisibility(View.GONE);
    }

    private TextView label(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        // Each label is added to this frame as it is made, so the constructor's order sets the
        // stacking: the "no more" label is drawn above the loading one.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }
}
