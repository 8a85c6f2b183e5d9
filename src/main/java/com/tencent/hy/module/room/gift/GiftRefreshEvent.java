package com.tencent.hy.module.room.gift;

/**
 * Posted when the gifts the user holds have changed, so that an open gift panel reloads them.
 */
public final class GiftRefreshEvent {
}
