/*
 * Holds the client-side state of one live room session: list position, room state, anchor, CDN and
 * voice sources, live and chat state, gifts and recommended anchors. The constructor builds the
 * RoomState, live and chat state and stamps lastActiveTime, which isExpired measures against.
 * setAnchor keeps hasAnchor and the recommended anchors in step with the current anchor; clear()
 * does nothing.
 */
package com.tencent.hy.module.room;

import com.tencent.hy.common.service.ListenerList;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.hy.module.roomaction.RoomLiveState;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.JoinRoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间信息
 * 
 */
public final class RoomSession extends ListenerList {

	/**
	 * 当前瀑布流位置
	 */
	public int index;

	/**
	 * 向服务器请求瀑布流分页起始位置
	 */
	public long pageIndex;

	public byte[] buffer;

	public int status;

	/**
	 * 主播信息
	 */
	public RoomInfo anchor;

	public long lastActiveTime;

	/**
	 * 直播间ID
	 */
	public long roomId;

	/**
	 * 直播间状态
	 */
	public RoomState state;

	/**
     * 是否有主播
     */
	public boolean hasAnchor = true;

	public List<CdnUrlInfo> listeners = new ArrayList<CdnUrlInfo>();

	/**
	 * 当前播放下表位置
	 */
	public int currentIndex = -1;

	/**
	 * 语音数据源
	 */
	public List<VoiceCdnInfo> records = new ArrayList<VoiceCdnInfo>();

	/**
	 * 最后一个拉取的cdn下标
	 */
	public int lastIndex = -1;

	/**
	 * 房间直播信息
	 */
	public RoomLiveState liveState;

	public int seq;
	public ByteStringMicro cookie;

	public MyRoomInfo chatState;

	public List<GiftInfo> gifts;
	public JoinRoomInfo.UserInfo userInfo;

	public ArrayList<RecAnchorNode> recommendAnchors;

	/**
	 * The main and sub-room ids are stored only in state; the roomId field of this class stays 0.
	 */
	public RoomSession(long sessionId, long roomId) {
		this.state = new RoomState();
		this.state.roomId = sessionId;
		this.state.subRoomId = roomId;
		liveState = new RoomLiveState();
		chatState = new MyRoomInfo();
		lastActiveTime = System.currentTimeMillis();
	}

	@Override
	public final void clear() {
	}

	/**
	 * 创建超过 5 分钟即视为过期
	 */
	public final boolean isExpired() {
		final long now = System.currentTimeMillis();
		// 300000 ms is five minutes. lastActiveTime is set only in the constructor here, so a
		// session made at time t reads as expired from t + 300001 ms.
		return (now - lastActiveTime) > 300000L;
	}

	public final void setAnchor(RoomInfo my) {
		// Recommended anchors are dropped and hasAnchor recomputed when the new anchor is null,
		// there was none, or the uin differs. The same uin keeps both unchanged.
		if ((my == null) || (this.anchor == null) || (my.anchorUin != this.anchor.anchorUin)) {
			if (this.recommendAnchors != null) {
				this.recommendAnchors.clear();
			}
			if (my == null) {
				hasAnchor = false;
			} else {
				hasAnchor = true;
			}

		}
		this.anchor = my;
	}

	public final long getAnchorUin() {
		// Returns 0 when no anchor is set.
		return (this.anchor != null) ? this.anchor.anchorUin : 0;
	}
	
}
