/*
 * Runs on the main thread to apply one flushed batch, optionally clearing the adapter's items
 * first, then appending the batch and refreshing the list.
 */
package com.tencent.od.app.fragment.chat;

import java.util.List;

final class ChatListUpdater implements Runnable {
    final List items;
    final ChatListAdapter adapter;
    final boolean clear;

    ChatListUpdater(ChatListAdapter chatListAdapter, boolean clear, List items) {
        this.adapter = chatListAdapter;
        this.clear = clear;
        this.items = items;
    }

    @Override
    public final void run() {
        if (clear) {
            adapter.items.clear();
        }
        adapter.items.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
