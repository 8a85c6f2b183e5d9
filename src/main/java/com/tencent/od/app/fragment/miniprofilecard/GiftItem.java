package com.tencent.od.app.fragment.miniprofilecard;

/**
 * index is the gift's id, which sending looks it up by. count is how many are sent at once, and
 * the shown value is price times count.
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
