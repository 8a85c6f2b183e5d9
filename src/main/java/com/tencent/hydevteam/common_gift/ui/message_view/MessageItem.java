package com.tencent.hydevteam.common_gift.ui.message_view;

import android.graphics.PointF;

/**
 * One gift shown by MessageQueue in a GiftView. Two items are the same gift run when id, senderId
 * and comboId match; count is the combo count reached so far.
 */
public class MessageItem implements Cloneable {
    public int id;
    public long senderId;
    public int comboId;
    public int count;
    /**
     * Gifts in one send, the number GiftView's counter runs up to; 1 unless the sender set more.
     */
    public int number = 1;
    /**
     * Animation type handed to GiftView; 0 means the item is never shown.
     */
    public int repeat;
    public String senderName;
    public String imageUrl;
    public PointF offset;
    public String giftName;
    public int charm;
    public String senderHeadUrl;
    public long receiverId;
    public long receiveTime;
    public long updateTime;

    public void copyFrom(MessageItem target) {
        if (target == null) {
            return;
        }
        id = target.id;
        senderId = target.senderId;
        comboId = target.comboId;
        count = target.count;
        number = target.number;
        repeat = target.repeat;
        senderName = target.senderName;
        imageUrl = target.imageUrl;
        offset = target.offset == null ? null : new PointF(target.offset.x, target.offset.y);
        giftName = target.giftName;
        charm = target.charm;
        senderHeadUrl = target.senderHeadUrl;
        receiverId = target.receiverId;
        receiveTime = target.receiveTime;
        updateTime = target.updateTime;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
