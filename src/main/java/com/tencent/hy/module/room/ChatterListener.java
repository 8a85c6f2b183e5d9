package com.tencent.hy.module.room;

import com.tencent.hy.module.room.chat.ChatEvent;

/**
 * Told by ChatterService when someone chats in the room, to follow who the chatters are.
 */
public interface ChatterListener {
    void onChatterChanged(ChatEvent event);
}
