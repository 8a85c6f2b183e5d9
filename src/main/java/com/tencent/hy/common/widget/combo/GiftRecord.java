package com.tencent.hy.common.widget.combo;

/**
 * 礼物描述信息
 */
public class GiftRecord {
    /** 礼物顺序 */
    public int index;

    /** 礼物名称 */
    public String name;

    /** 请求总数 */
    public int total;

    /** 礼物等级 */
    public int level;

    /** 礼物状态 */
    public int status;

    /** 礼物开始显示时间 */
    public long startTime;

    /** 礼物结束显示时间 */
    public long endTime;

    /** 礼物图片地址 */
    public String url;

    /** 是否启用 */
    public boolean enabled;

    /*
     * As a gift to show in the chat (GiftService to its GiftListeners' onShowGiftEvent): who sent
     * how many of which gift, in how many sends, and the effect that goes with it.
     */
    public long giftId;
    public int giftType;
    public int giftNum;
    /** The number of sends (the combo's count) that the gifts came in. */
    public int sendCount;
    public long senderUin;
    public String senderNickName;
    public boolean isEffect;
    public String effectWording;
    public int effectNum;
}
