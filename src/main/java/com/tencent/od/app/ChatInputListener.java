/*
 * Narrows event-center callbacks to ChatInputEvent payloads and hands their text to onChatInput,
 * which subclasses override.
 */
package com.tencent.od.app;

import com.tencent.od.common.eventcenter.EventListener;

/**
 * 房间界面输入
 */

public abstract class ChatInputListener implements EventListener {

    @Override
    public final void onEvent(String event, Object arguments) {
        // Both the event name and the payload type must match; any other event is ignored.
        if (ChatInputEvent.eventName.equals(event) && arguments instanceof ChatInputEvent) {
            ChatInputEvent chatEvent = (ChatInputEvent) arguments;
            if (chatEvent != null)
                onChatInput(chatEvent.text);
        }
    }

    protected void onChatInput(String chat) {
    }
}
