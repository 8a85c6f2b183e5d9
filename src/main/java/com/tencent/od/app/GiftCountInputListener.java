/*
 * Takes GiftCountInputEvent posts from the event center and dispatches them by actionType to
 * onShowInputBar or onInputFinish, which are empty defaults for subclasses to override. onEvent is
 * final, so subclasses cannot bypass the name and type filter.
 */
package com.tencent.od.app;

import com.tencent.od.common.eventcenter.EventListener;

/**
 * 打赏支持多个计数，计数的输入接口
 */

public abstract class GiftCountInputListener implements EventListener {

    @Override
    public final void onEvent(String event, Object arguments) {

        if (GiftCountInputEvent.eventName.equals(event) && arguments instanceof GiftCountInputEvent) {
            GiftCountInputEvent countInputEvent = (GiftCountInputEvent) arguments;
            if (countInputEvent != null) {
                // A null actionType matches neither branch, and the event is dropped.
                if (countInputEvent.actionType == GiftCountInputEvent.ActionType.ActionType_ShowInputBar)
                    onShowInputBar();
                else if (countInputEvent.actionType == GiftCountInputEvent.ActionType.ActionType_InputFinish)
                    onInputFinish(countInputEvent.text);
            }
        }
    }

    protected void onShowInputBar() {
    }

    protected void onInputFinish(String input) {
    }
}
