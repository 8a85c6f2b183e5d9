package com.tencent.od.app.fragment.miniprofilecard;

/**
 * Price also identifies the gift when sending. count is how many are sent at once, and the shown
 * value is price times count.
 */
public final class GiftItem {
    /**
     * 价格
     */
    int price = 1;
    /**
     * 礼物图标的url
     */
    String iconUrl;
    /**
     * 数量
     */
    int count;

    int index;
}
