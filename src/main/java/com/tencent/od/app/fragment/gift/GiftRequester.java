package com.tencent.od.app.fragment.gift;

/**
 * Where the gift list and the balance come from; each returns false when the request could not
 * be sent.
 */
public interface GiftRequester {
    boolean requestBalance(GiftCallbacks.BalanceCallback callback);

    boolean requestGifts(GiftCallbacks.GiftsCallback callback);
}
