package com.tencent.hy.module.room.gift;

/**
 * The gift service that GiftService.getInstance hands out while no "gift_service" is registered:
 * it keeps the balance, store counts, gift list and listeners, but has no net client, so it never
 * registered for packets and has none to leave.
 */
final class DefaultGiftService extends GiftService {
    DefaultGiftService() {
        super();
    }

    @Override
    public void clear() {
        items.clear();
    }
}
