package com.tencent.hy.common.widget.combo;

import com.tencent.hy.module.room.RoomInfo2;

/**
 * Gift Entry.
 */
public class GiftEntry {

    public RoomInfo2 gift;

    public int count;

    public GiftEntry() {
        // The gift is never null after construction through this constructor.
        gift = new RoomInfo2();
    }
}
