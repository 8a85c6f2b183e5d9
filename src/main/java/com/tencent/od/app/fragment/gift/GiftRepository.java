/*
 * Contract for the gift data the gift UI uses: the gift list and count, the balance read directly
 * or through a callback, and sending a gift.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.hydevteam.common_gift.concept.CannotAffordException;

import java.util.List;

/**
 * sendGift reports failure by exception, CannotAffordException or
 * ODGiftManager.StockNotEnoughException, rather than by return value.
 */
public interface GiftRepository {
    /**
     * 获取礼物数量。
     */
    int getGiftCount(boolean updateForce);

    /**
     * 获取礼物列表。
     */
    List<ODGift> getGifts(boolean updateForce);

    /**
     * 获取指定index位置的礼物。
     */
    ODGift getGift(int index);

    /**
     * 获取余额，结果通过回调返回。
     */
    void requestBalance(GiftCallbacks.BalanceCallback callback);

    /**
     * 获取余额。
     */
    int getBalance();

    /**
     * 发送礼物。
     */
    void sendGift(long sourceUin, long destUin, long giftId, String sourceName, String destName, int giftNum, int comboIndex) throws CannotAffordException, ODGiftManager.StockNotEnoughException;
}
