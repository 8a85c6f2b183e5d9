/*
 * Keeps a chat ListView pinned to its newest message until the user scrolls away. It then offers a
 * "new message" view that jumps back to the bottom. Scroll callbacks switch autoScroll on and off.
 * As a data-set observer, the same object shows the new-message view when items arrive while
 * autoScroll is off. When scrolling goes idle with more than 100 items, it also drops the oldest
 * items from the adapter. bottomPosition and lastFirstVisible are shifted to match after each
 * trim.
 */
package com.tencent.od.app.fragment.chat;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public final class ChatListScrollListener extends DataSetObserver implements AbsListView.OnScrollListener {
    public ListView listView;
    public View newMessageView;
    /**
     * Set before scrolls this class starts itself, so the next onScrollStateChanged skips its
     * at-bottom check once and clears the flag.
     */
    boolean programmaticScroll = false;
    int lastFirstVisible = 0;
    boolean dragging = false;
    public boolean trimmed = false;
    /**
     * Item count at the moment the list was last sent to the bottom. onChanged treats any count
     * above it as unseen messages.
     */
    int bottomPosition = 0;
    ChatListAdapter chatAdapter;
    private boolean autoScroll = true;

    public ChatListScrollListener(ChatListAdapter adapter, final ListView lv, View newMessageView) {
        this.chatAdapter = adapter;
        adapter.registerDataSetObserver(this);
        this.newMessageView = newMessageView;
        newMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                autoScroll = true;
                bottomPosition = lv.getCount();
                // Jumps to the second-last row first, so the smooth scroll to the last row covers
                // only one step.
                lv.setSelection(lv.getCount() - 2);
                lv.smoothScrollToPosition(lv.getCount() - 1);
            }
        });
        listView = lv;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            ChatListAdapter listAdapter = (ChatListAdapter) view.getAdapter();
            trimmed = false;
            if (listAdapter.getCount() > 100) {
                int count = listAdapter.getCount();
                // This equals count - 50, so the newest 50 items are kept. For example, 130 items
                // removes 80 and leaves 50.
                int trim = count - 100 + 50;
                if (trim > 0) {
                    listAdapter.items.subList(0, trim).clear();
                    listAdapter.notifyDataSetChanged();
                    // Shifts the saved bottom by the removed count so it keeps pointing at the
                    // same message.
                    bottomPosition -= trim;
                    trimmed = true;
                }
            }
            dragging = false;
            // The first visible row moving to a smaller index means the user has scrolled toward
            // older messages.
            if (view.getFirstVisiblePosition() < lastFirstVisible) {
                autoScroll = false;
            }
            lastFirstVisible = view.getFirstVisiblePosition();
        }
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            dragging = true;
            autoScroll = false;
        }
        if (!programmaticScroll) {
            // Reaching the last row re-enables auto-scroll and hides the new-message view.
            // Dragging anywhere above the last row keeps it off.
            if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                autoScroll = true;
                if (newMessageView != null) newMessageView.setVisibility(View.GONE);
            } else {
                if (dragging) {
                    autoScroll = false;
                }
            }
        } else {
            programmaticScroll = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (autoScroll) {
            // Only follows new items while the first visible row still matches the value saved at
            // the last idle.
            if (view.getFirstVisiblePosition() == lastFirstVisible) {
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    programmaticScroll = true;
                    view.smoothScrollToPosition(totalItemCount - 1);
                    programmaticScroll = true;
                    bottomPosition = totalItemCount;
                }
            }
        }
        // After a trim, indices have shifted, so the baseline is rebased to the current first row.
        if (trimmed) {
            lastFirstVisible = firstVisibleItem;
            trimmed = false;
        }
    }

    @Override
    public void onChanged() {
        if (newMessageView != null && newMessageView.getVisibility() != View.VISIBLE) {
            // autoScroll is off and the adapter holds more items than at the last bottom, so there
            // are unseen messages.
            if (!autoScroll && chatAdapter.getCount() > bottomPosition) {
                newMessageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-enables following, records the current count as seen, and hides the new-message view.
     */
    public final void scrollToBottom() {
        autoScroll = true;
        if (listView != null) {
            bottomPosition = listView.getCount();
            listView.smoothScrollToPosition(listView.getCount() - 1);
        }
        if (newMessageView != null) {
            newMessageView.setVisibility(View.GONE);
        }
    }
}
