package com.tencent.hy.module.room;

import com.tencent.hy.module.room.chat.ChatEvent;

/**
 * Told by ChatterService of each chat-list event of the room.
 */
public interface ChatListener {
    void onChatEvent(ChatEvent event);
}
