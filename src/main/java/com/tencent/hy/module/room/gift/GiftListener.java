package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.widget.combo.GiftRecord;
import com.tencent.hy.module.room.GiftBroadcast;

/**
 * Told by GiftService of the gift broadcasts of the room: a gift sent (onGiftEvent) and a gift
 * to show in the chat (onShowGiftEvent).
 */
public interface GiftListener {
    void onGiftEvent(GiftBroadcast event);

    void onShowGiftEvent(GiftRecord record);
}
