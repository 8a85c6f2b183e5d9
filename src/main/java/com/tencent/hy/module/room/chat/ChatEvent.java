package com.tencent.hy.module.room.chat;

/**
 * A chat-list event of a live room. eventType: 4097 a chat message, 8193 a free gift, 8194 a paid
 * gift, 8195 a red packet; channel tells where a chat message was sent; data is the ChatMessage.
 */
public final class ChatEvent {
    public int eventType;
    public int channel;
    public Object data;
}
