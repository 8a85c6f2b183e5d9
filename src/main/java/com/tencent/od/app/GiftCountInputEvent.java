/*
 * Payload for the separate gift count input panel, with static helpers that build an event and
 * post it through ODServices.postEvent under eventName. actionType tells listeners either to show
 * the input bar or to take the finished text.
 */
package com.tencent.od.app;

import com.tencent.od.common.ODServices;

/**
 * 打赏支持多个计数，计数的输入在另外一个面板里
 */

public class GiftCountInputEvent {

    public static final String eventName = GiftCountInputEvent.class.getName();

    public enum ActionType {
        ActionType_ShowInputBar,
        ActionType_InputFinish
    };

    public ActionType actionType;
    public String text;


    /**
     * 显示输入栏
     */
    public static void postShowInputBar() {

        GiftCountInputEvent event = new GiftCountInputEvent();
        event.actionType = ActionType.ActionType_ShowInputBar;

        ODServices.postEvent(eventName, event);
    }

    /**
     * Only InputFinish events carry text; ShowInputBar events leave it null.
     */
    public static void postInputFinish(String text) {

        GiftCountInputEvent event = new GiftCountInputEvent();
        event.actionType = ActionType.ActionType_InputFinish;
        event.text = text;

        ODServices.postEvent(eventName, event);
    }

}
