package com.tencent.hy.module.liveroom.ui;

import android.widget.AbsListView;

/**
 * While the list moves with its last row in view, a scroll to the bottom is under way, and
 * LiveRoomTabLayout.isAtBottom counts the list as at the bottom; once it rests, the rows are
 * measured again.
 */
final class ChatMessageTab$3 implements AbsListView.OnScrollListener {
    final ChatMessageTab tab;
    private int scrollState = SCROLL_STATE_IDLE;

    ChatMessageTab$3(ChatMessageTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
        if (state == SCROLL_STATE_IDLE) {
            tab.scrollingToBottom = false;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollState != SCROLL_STATE_IDLE) {
            tab.scrollingToBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        }
    }
}
