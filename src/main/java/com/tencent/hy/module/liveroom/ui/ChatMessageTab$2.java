package com.tencent.hy.module.liveroom.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands each touch on the chat list to the room's handler (message 111), which replays it as a
 * touch on the tab layout: a touch-down there closes the gift panel and the keyboard. The list
 * still scrolls.
 */
final class ChatMessageTab$2 implements View.OnTouchListener {
    final ChatMessageTab tab;

    ChatMessageTab$2(ChatMessageTab tab) {
        this.tab = tab;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (tab.outsideHandler != null) {
            // A copy, since the list recycles its event once this dispatch ends.
            tab.outsideHandler.obtainMessage(111, MotionEvent.obtain(event)).sendToTarget();
        }
        return false;
    }
}
