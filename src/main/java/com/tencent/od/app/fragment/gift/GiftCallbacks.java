package com.tencent.od.app.fragment.gift;

import java.util.List;

/**
 * The answers of the gift protocol.
 */
public final class GiftCallbacks {
    private GiftCallbacks() {
    }

    public interface BalanceCallback {
        void onBalance(int errorCode, int balance);
    }

    /**
     * gifts is null when the list could not be had; totalSize is the server's count.
     */
    public interface GiftsCallback {
        void onGifts(List<ODGift> gifts, int totalSize);
    }

    /**
     * A sent gift's result: the balance left and the gift's stock as of the answer, with its age
     * in seconds.
     */
    public interface ResultCallback {
        void onResult(int errorCode, int balance, int giftId, int stock, int stockAge);
    }
}
