package com.tencent.hy.module.room;

import android.graphics.PointF;

/**
 * 房间信息
 * 
 */
public final class GiftBroadcast {

	/**
	 * 房间 ID
	 */
	public long roomId;

	/**
	 * 主播uin
	 */
	public long anchorUin;

	/**
	 * 主播昵称
	 */
	public String anchorName;

	/**
	 * 封面url
	 */
	public String coverUrl;
    public String streamUrl;

	/**
	 *直播间标题
	 */
	public String title;

	public long likeCount;
	public long fansCount;

	/**
	 * 开播时间
	 */
	public long startTime;
    public long createTime;

	/**
	 * 在线人数
	 */
	public long viewerCount;

	public PointF position;

	public String location;

	public String tag;

	/**
	 * 等级
	 */
	public int level;

	/**
	 * 主播主窗id
	 */
	public long mainRoomId;

	/**
	 * 子窗id
	 */
	public long subRoomId;
	
	/**
	 * New instances start with priority 1 rather than 0.
	 */
	public int priority = 1;

	//扩展数据
	public String ext;
    /**
     * state and liveStatus are separate fields, and both start at 0.
     */
    public int state = 0;
    public int liveStatus;
	/**
	 * 属性标签
	 */
	public int flag;

	public int roomType;

	public String description;

	public long categoryId;

    public String extra;

    /*
     * As a gift broadcast (GiftService to its GiftListeners and the combo views): who sent which
     * gift, how many, and the combo it belongs to.
     */
    /** 0 and 1 for the two old free-gift blocks, otherwise the server's gift type (101 a combo). */
    public int giftType;
    /** The broadcast's block type (4: a paid gift). */
    public int broadcastType;
    public long senderUin;
    public String senderName;
    public String senderHead;
    public long giftId;
    public String giftName;
    /** The gift's icon on the image server, with the version that selects its revision. */
    public String iconUrl;
    public long iconTime;
    /** The combo effect the gift plays; 0 for none, so no combo is shown. */
    public int comboEffectType;
    public int giftPrice;
    /** The price of all the gifts of one click of the sender's own combo. */
    public int totalPrice;
    /** The key under which the sender's last count of the gift is kept. */
    public String giftKey;
    public int giftNum;
    /** giftNum split into the sets that were sent. */
    public int giftSets;
    public long extraValue;
    public String extraText;
    public long receiveTime;
    /** Tells the combos of one sender and gift apart. */
    public long seq;
    public int comboCount;
}
