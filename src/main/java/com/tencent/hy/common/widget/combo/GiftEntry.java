/*
 * Pairs a gift broadcast, created empty in the constructor, with a count.
 */
package com.tencent.hy.common.widget.combo;

import com.tencent.hy.module.room.GiftBroadcast;

/**
 * Gift Entry.
 */
public class GiftEntry {

    public GiftBroadcast gift;

    public int count;

    public GiftEntry() {
        gift = new GiftBroadcast();
    }
}
