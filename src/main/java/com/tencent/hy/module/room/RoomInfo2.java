package com.tencent.hy.module.room;

import android.graphics.PointF;

/**
 * 房间信息
 * 
 */
public final class RoomInfo2 {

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
	public int subRoomId;
	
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
}
