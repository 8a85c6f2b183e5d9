/*
 * Message item that carries a text content field on top of what MessageItem holds, and copies it
 * along with the base fields.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.hydevteam.common_gift.ui.message_view.MessageItem;

public final class GiftMessageItem extends MessageItem {
    //消息内容
    public String content;

    @Override
    public final void copyFrom(MessageItem target) {
        super.copyFrom(target);
        if (target instanceof GiftMessageItem) {
            GiftMessageItem targetItem = (GiftMessageItem) target;
            content = targetItem.content;
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // super.clone() gives a shallow copy; copyFrom(this) then reapplies this item's fields
        // through the copy path.
        GiftMessageItem target = (GiftMessageItem) super.clone();
        target.copyFrom(this);
        return target;
    }
}
