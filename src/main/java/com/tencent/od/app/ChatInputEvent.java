/*
 * Payload posted under eventName that carries one piece of room chat input text.
 */
package com.tencent.od.app;

/**
 * 房间界面输入事件
 */

public class ChatInputEvent {

    public static final String eventName = ChatInputEvent.class.getName();

    public String text;
}
