/*
 * Holds one gift event in two forms: ODGiftItem, an immutable value with sender, receiver, gift,
 * count and combo, and ODGiftItemData, a mutable holder filled from a GiftMsg push through the
 * IODLocalObject hooks. applyProtocol copies the push fields, validateProtocol reports whether the
 * result is usable, and getLocal hands the holder back as its own local form.
 */
package com.tencent.od.app.model;

import com.tencent.jungle.love.proto.nano.GiftMsg;
import com.tencent.od.common.IODLocalObject;

/**
 * A gift sent in the room, as the chat and the gift animations show it.
 */
public final class ODGiftItem {
    public final String senderName;
    public final String receiverName;
    public final String giftIconUrl;
    public final long senderUid;
    public final int giftId;
    public final long receiverUid;
    public final long comboSeq;
    public final int giftCount;
    public final int comboCount;
    public final int categoryId;
    public final String extraInfo;

    public ODGiftItem(String senderName, String receiverName, String giftIconUrl, long senderUid, int giftId, long receiverUid,
                      long comboSeq, int giftCount, int comboCount, int categoryId, String extraInfo) {
        this.senderName = senderName;
        this.receiverName = receiverName;
        this.giftIconUrl = giftIconUrl;
        this.senderUid = senderUid;
        this.giftId = giftId;
        this.receiverUid = receiverUid;
        this.comboSeq = comboSeq;
        this.giftCount = giftCount;
        this.comboCount = comboCount;
        this.categoryId = categoryId;
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        // Prints the gift id, sender[uid] -> receiver[uid], the count and the combo as seq x hits;
        // for gift 5 sent 3 times from A[1] to B[2] in combo 7 hit twice it gives ODGiftItem{5,
        // A[1] -> B[2], count=3, combo=7x2}.
        return "ODGiftItem{" + giftId + ", " + senderName + "[" + senderUid + "] -> " + receiverName + "[" + receiverUid
                + "], count=" + giftCount + ", combo=" + comboSeq + "x" + comboCount + "}";
    }

    /**
     * Read from a gift push; the icon and category come from the gift list, not the push.
     */
    public static final class ODGiftItemData extends IODLocalObject<ODGiftItemData, GiftMsg, Void> {
        public String fromName = "";
        public String toName = "";
        public String url;
        public long fromUid;
        public int giftId;
        public long toUid;
        public long comboSeq;
        public int number;
        public int comboCount;
        public int categoryId;
        public String extraInfo = "";

        @Override
        public ODGiftItemData getLocal() {
            return this;
        }

        @Override
        public void applyProtocol(GiftMsg msg) {
            fromName = msg.fromName;
            toName = msg.toName;
            fromUid = msg.fromUid;
            toUid = msg.toUid;
            giftId = msg.giftId;
            number = msg.giftNum;
            // A push without a combo leaves comboSeq and comboCount as they were, which is 0 on a
            // fresh holder; url and categoryId are never set here.
            if (msg.combo != null) {
                comboSeq = msg.combo.comboId;
                comboCount = msg.combo.hitCount;
            }
        }

        @Override
        public String validateProtocol() {
            // Null means valid; the names start as empty text, so only a push that carried a null
            // name fails.
            return fromName == null || toName == null ? "sender and receiver names are needed" : null;
        }
    }
}
