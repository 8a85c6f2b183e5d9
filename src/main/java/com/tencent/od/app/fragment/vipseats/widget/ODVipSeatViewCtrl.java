/*
 * Drives one VIP dating seat's view, keeping its love marker, mic background, speaking animation,
 * wing badge, rank cap and mood face in step with seat callbacks from AbstractSeatPresenter.
 * bindSeat supplies a ProgressState source and a numeric mode (0 to 3), and the mode decides what
 * each refresh method shows. start registers the mic tap observer and two event-bus listeners.
 * stop unregisters them, destroys the seat's web view and releases the seat in UserStatusManager,
 * so the two calls must be paired. The last known rank is kept in rankInfo so that a rank increase
 * can play a local HTML cap animation before the static icons appear.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.od.app.UserUtils;
import com.tencent.od.app.fragment.badge.WingBadge;
import com.tencent.od.app.fragment.badge.ScheduleProperty;
import com.tencent.od.app.fragment.vipseats.DatingRankInfo;
import com.tencent.od.app.fragment.vipseats.PairObservable;
import com.tencent.od.app.fragment.vipseats.animation.CameraRotateAnimation;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.app.gift.ProgressState;
import com.tencent.od.app.gift.RequestCallbacks;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.od.assets.AssetExtractor;
import com.tencent.od.common.MicStateUtils;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.ODThreads;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.Endpoint;
import com.tencent.od.core.impl.LoginSession;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

import java.io.File;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public final class ODVipSeatViewCtrl extends AbstractSeatPresenter<SeatView> {
	final String logTag = getClass().getSimpleName();
	/**
	 * 记住缘分数值，当缘分数值发生变化时，考虑是否要播放升级动画
	 */
	private DatingRankInfo rankInfo;
	/**
	 * Read only in mode 3, and only when it is a PairObservable, to find the linked seat; stop
	 * sets it to null.
	 */
	private ProgressState seatSource;
	/**
	 * Set by the delayed mode-3 check in bindSeat and cleared in mode 1; passed to showSeatDialog
	 * on a tap and tested by applyPendingMic.
	 */
	boolean pendingMic = false;
	/**
	 * Mode 2 shows love selection and filters seats by gender; mode 3 shows the linked seat
	 * number; other modes leave love markers hidden.
	 */
	int seatMode = 0;

	/**
	 * Only logs failures of the seat request sent from a mode-2 tap; success needs no handling
	 * here.
	 */
	final RequestCallbacks.SeatCallback logCallback = new RequestCallbacks.SeatCallback() {
		@Override
		public final void onError(int cmd, int errCode, String errMsg) {
			ODLog.logDebug(logTag, cmd + " errCode:" + errCode + " errMsg:" + errMsg);
		}

		@Override
		public final void onTimeout(int cmd) {
			ODLog.logDebug(logTag, cmd + " time out!");
		}
	};

	public ODVipSeatViewCtrl(Seat seat, SeatView seatView) {
		super(seat, seatView);
	}

	/**
	 * The three refreshes run before the mode branch, so they already see the new source and mode.
	 */
	public final void bindSeat(ProgressState seatSource, int seatMode) {
		this.seatSource = seatSource;
		this.seatMode = seatMode;

		updateLoveText();
		updateVisibility();
		updateLoveIcon(false);
		if (this.seatMode == 3) {
			// After 100 ms, pendingMic becomes true only for a mutual pair: this seat's user is
			// the current user's lover, and the login uid is this seat's lover.
			ODThreads.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Seat info = UserUtils.findCurrentUserItem(roomId);
					if (info != null && seat != null) {
						long victimUserId = info.getLoverId();
						long currentUserId = seat.getLoverId();
						IODUser victimUser = seat.getUser();
						if (victimUser != null && victimUser.getUserId() == victimUserId
								&& ODCore.getUid() == currentUserId) {
							pendingMic = true;
						}
					}
				}
			}, 100l);
		} else if (this.seatMode == 1) {
			// Mode 1 cancels any pending mic offer and closes an open dialog without a state-loss
			// exception.
			pendingMic = false;
			if (dialogFragmentRef != null && dialogFragmentRef.get() != null) {
				dialogFragmentRef.get().dismissAllowingStateLoss();
			}
		}
	}

	/**
	 * Reruns the same three refreshes as bindSeat without changing the mode or source.
	 */
	public final void createAddFriendDialog() {
		updateLoveText();
		updateLoveIcon(false);
		updateVisibility();
	}

	/**
	 * Hides the icon when the seat is empty, when the current user has no room item, or when the
	 * seat user has the login user's gender. Only mode 2 shows it, choosing the selected or
	 * unselected drawable from the argument.
	 */
	public final void updateLoveIcon(boolean isSelected) {
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return;
		}
		if (seat == null || seat.getUser() == null || !UserUtils.hasRoomItem(roomId)
				|| UserUtils.isGenderMatch(KernelFacade.getLoginUserInfo(), seat)) {
			seatView.setLoveIconLayoutVisible(View.GONE);
			return;
		}

		switch (seatMode) {
		case 2:
			if (isSelected) {
				seatView.setLoveIconImageResource(ResourceIds.Drawable2.od_vip_seat_love_selected);
			} else {
				seatView.setLoveIconImageResource(ResourceIds.Drawable2.od_vip_seat_love_unselected);
			}
			break;
		default:
			seatView.setLoveIconLayoutVisible(View.GONE);
			break;
		}
	}

	public final void updateLoveText() {
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return;
		}
		// Hidden first so that every early return below leaves the text hidden.
		seatView.setLoveTextVisible(View.GONE);
		if (seat == null || seat.getUser() == null) {
			return;
		}

		switch (seatMode) {
		case 2: {
			// In mode 2 the label stays hidden once the current user holds a room item. Otherwise
			// it reads "selected" only when this seat's lover is in the room and differs in
			// gender.
			Seat item = UserUtils.findItemInRoom(roomId, seat.getLoverId());
			if (UserUtils.hasRoomItem(roomId)) {
				break;
			}
			if (item != null && !UserUtils.isGenderMatch(seat.getUser(), item)) {
				seatView.setLoveSelTextResource(ResourceIds.Str.od_vip_seat_selected);
			} else {
				seatView.setLoveSelTextResource(ResourceIds.Str.od_vip_seat_unselected);
			}
			break;
		}
		case 3:
			// In mode 3 the label shows the linked seat's number, so a linked seat with id 5 shows
			// "5". If the source is not a PairObservable, the text stays hidden.
			if (seatSource instanceof PairObservable) {
				Pair linked = ((PairObservable) seatSource).getLinkedSeat(seat);
				if (linked != null && linked.first != null && !UserUtils.isGenderMatch(seat.getUser(), (Seat) linked.first)) {
					seatView.setLoveSelText("" + String.valueOf(((Seat) linked.first).getId().intValue()));
				} else {
					seatView.setLoveTextVisible(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	final void updateWingStatus(String badgeInfo) {
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return;
		}
		seatView.setWingStatus(badgeInfo);
	}

	/**
	 * The off background is the default. It is replaced only when the seat has a user and an
	 * endpoint whose type-1 state is on, and then seat type 1 or 2 picks the male or female
	 * background.
	 */
	private void updateMicBackground(boolean withAnim) {
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return;
		}
		if (seat != null && seat.getUser() != null) {
			Endpoint seatInfo = seat.getAvChannel();
			if (seatInfo != null) {
				boolean isMicOn = MicStateUtils.isOn(seatInfo.getType(1));
				if (!isMicOn) {
					seatView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
					return;
				}
				switch (seat.getSeatType()) {
				case 1:
					seatView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_on_male);
					break;
				case 2:
					seatView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_on_female);
					break;
				default:
					seatView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
					break;
				}

				// The rotation runs only on request and after measuring, so an unmeasured view
				// with width 0 skips it. A 120x160 view rotates for 200 ms about (60, 80).
				float centerX = seatView.getMeasuredWidth() / 2.0f;
				float centerY = seatView.getMeasuredHeight() / 2.0f;
				if (withAnim && centerX > 0 && centerY > 0) {
					CameraRotateAnimation animation = new CameraRotateAnimation(centerX, centerY);
					animation.setDuration(200L);
					animation.setFillAfter(false);
					seatView.startAnimation(animation);
				}
				return;
			}
		}
		seatView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
	}

	/**
	 * The speaking animation follows the endpoint's type-3 state. With no user or no endpoint, the
	 * background is reset and the animation stopped.
	 */
	private void updateMicIcon() {
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return;
		}
		if (seat != null && seat.getUser() != null) {
			Endpoint seatInfo = seat.getAvChannel();
			if (seatInfo != null) {
				if (MicStateUtils.isOn(seatInfo.getType(3))) {
					seatView.startSpeakAnim();
				} else {
					seatView.stopSpeakAnim();
				}
				return;
			}
		}
		seatView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
		seatView.stopSpeakAnim();
	}

	private void updateVisibility() {
		IODUser loginUserInfo = KernelFacade.getLoginUserInfo();
		if (seat == null || loginUserInfo == null) {
			return;
		}
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return;
		}
		// In mode 2, when the current user holds a room item and this seat has the login user's
		// gender, only the user's own seat stays visible. Hidden seats also stop their speaking
		// animation.
		if (seatMode == 2 && UserUtils.hasRoomItem(roomId)
				&& UserUtils.isGenderMatch(loginUserInfo, seat)) {
			// 如果约会位置上的用户是自己就显示位置
			if (loginUserInfo.isSameAs(seat.getUser())) {
				seatView.setVisibility(View.VISIBLE);
			} else {
				seatView.setVisibility(View.GONE);
				seatView.stopSpeakAnim();
			}
		} else if (seatView.getVisibility() != View.VISIBLE) {
			seatView.setVisibility(View.VISIBLE);
			updateMicIcon();
		}
	}

	/**
	 * A tap on one's own seat opens the dialog with false. In mode 2, a seated current user
	 * instead requests the tapped seat, but only for an opposite-gender user who is not already
	 * their lover. Other taps in modes 0 to 3 open the dialog with pendingMic.
	 */
	private SeatView.MicObserver micObserver = new SeatView.MicObserver() {

		@Override
		public final void onAction() {
			if (seat == null || seat.getUser() == null) {
				return;
			}
			if (seat.getUser().isSameAs(KernelFacade.getLoginUserInfo())) {
				showSeatDialog(false);
				return;
			}
			switch (seatMode) {
			case 2: {
				Seat item = UserUtils.findCurrentUserItem(roomId);
				if (item != null) {
					if (floatDialog != null && !UserUtils.isGenderMatch(KernelFacade.getLoginUserInfo(), seat)
							&& !seat.getUser().isSameId(Long.valueOf(item.getLoverId()))) {
						floatDialog.requestUserSeat(seat.getUser(), logCallback);
					}
				} else {
					showSeatDialog(pendingMic);
				}
				break;
			}
			case 0:
			case 1:
			case 3:
				showSeatDialog(pendingMic);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The event argument is a uid; the badge is refreshed only when it matches this seat's user
	 * inside a room.
	 */
	private EventListener<Long> wingsListener = new EventListener() {

		@Override
		public final void onEvent(String eventName, Object args) {
			Long uid = (Long) args;
			IODUser member = getSeat().getUser();
			if (roomId != 0 && null != member && member.getUserId().equals(uid)) {
				updateBadge();
			}
		}
	};

	/**
	 * Handed to WingBadge.get so that expiry of the badge clears the wing status.
	 */
	private ScheduleProperty.ExpiryListener badgeCallback = new ScheduleProperty.ExpiryListener() {
		@Override
		public final void onExpired() {
			updateWingStatus(null);
		}
	};

	/**
	 * After the base update, seat type 1 or 2 picks the number and nick backgrounds and a default
	 * thumb. The love background uses the opposite gender's drawable. An empty seat falls back to
	 * getThumbForUser with null, and avatars load at size 80 with that drawable as placeholder.
	 */
	@Override
	protected final void updateNickName(SeatView _seatView, final IODUser roomMember) {
		SeatView seatView = (SeatView) _seatView;
		super.updateNickName(seatView, roomMember);
		if (null == seatView) {
			return;
		}
		if (seat == null) {
			seatView.setNumTextVisible(View.GONE);
		} else {
			Drawable drawable = null;

			switch (seat.getSeatType()) {
			case 1:
				seatView.setNumTextBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_icon_male);
				seatView.setNickTextBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_nick_male);
				seatView.setLoveTextBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_love_icon_female);
				drawable = UserUtils.getThumbForType(getActivity(), 1);
				break;

			case 2:
				seatView.setNumTextBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_icon_female);
				seatView.setNickTextBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_nick_female);
				seatView.setLoveTextBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_love_icon_male);
				drawable = UserUtils.getThumbForType(getActivity(), 2);
				break;
			default:
				break;
			}
			seatView.setNumText(seat.getId().intValue());
			if (roomMember == null) {
				drawable = UserUtils.getThumbForUser(getActivity(), null);
			}
			String thumbUrl = roomMember != null && !TextUtils.isEmpty(roomMember.getAvatarUrl()) ? UserUtils
					.buildThumbUrl(roomMember.getAvatarUrl(), "qtar_pic", 80) : null;

			if (!TextUtils.isEmpty(thumbUrl)) {
				seatView.setThumbImageURLWithPlaceholder(thumbUrl, drawable);
			} else {
				seatView.setThumbImageDrawable(drawable);
			}
			// The first call builds rankInfo from an old rank of 0. Later calls act only on a
			// change, passing the stored rank as old. For example, stored 205 and seat 301 give
			// updateDatingRank(205, 301), which may animate.
			if (rankInfo == null) {
				updateDatingRank(seatView, null, 0, seat.getRank());
			} else if (rankInfo.rank != seat.getRank()) {
				updateDatingRank(seatView, rankInfo, rankInfo != null ? rankInfo.rank : 0, seat.getRank());
			}
		}
		// These run on every nickname update, even for a null seat.
		updateMicBackground(false);
		updateLoveText();
		updateBadge();
	}

	/**
	 * In a room with a seated user, the member record is fetched or created. Only a non-empty
	 * badge string is applied, so an empty result leaves the current status until the expiry
	 * callback clears it. Without a user or a room, the status is cleared and this seat id is
	 * released.
	 */
	private void updateBadge() {
		String badgeInfo;
		IODUser member = getSeat().getUser();
		if (roomId != 0 && null != member) {
			UserStatusManager em = UserStatusManager.getInstance(roomId);
			long uid = member.getUserId().longValue();
			ScheduleProperty.ExpiryListener callback = badgeCallback;
			WingBadge p = em.getOrCreateMember(uid).badgeInfo;
			if (p == null) {
				badgeInfo = null;
			} else {
				badgeInfo = p.get(callback);
			}
			if (!TextUtils.isEmpty(badgeInfo)) {
				updateWingStatus(badgeInfo);
			}
		} else {
			updateWingStatus(null);
			UserStatusManager em = UserStatusManager.getInstance(roomId);
			em.releaseSeat(getSeat().getId().intValue());
		}
	}

	/**
	 * Returns false without registering anything when no view is attached. The listeners
	 * registered here must be the same instances that stop unregisters.
	 */
	@Override
	public final boolean start() {
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return false;
		}
		seatView.getObManager().register(micObserver);
		ODServices.registerEventWithPriority("even_get_user_wings", 1, wingsListener);
		ODServices.registerEventWithPriority("event_show_webview", 1, webConfigListener);
		return super.start();
	}

	/**
	 * The web view is detached from its parent before its history is cleared and it is destroyed.
	 * Dropping the source, dialog and view reference lets the controller let go of them, and the
	 * seat is released only when a room and seat exist.
	 */
	@Override
	public final boolean stop() {
		SeatView seatView = (SeatView) getSeatView();
		if (null == seatView) {
			return false;
		}
		seatView.removeSpeakStateAnimView();
		seatView.getObManager().unregister(micObserver);
		seatView.webView.removeAllViews();
		((ViewGroup) seatView.webView.getParent()).removeView(seatView.webView);

		seatView.webView.setTag(null);
		seatView.webView.clearHistory();
		seatView.webView.destroy();

		seatSource = null;
		floatDialog = null;

		if (seatViewRef != null) {
			seatViewRef.clear();
		}

		if (roomId != 0 && seat != null) {
			UserStatusManager.getInstance(roomId).releaseSeat(seat.getId().intValue());
		}
		ODServices.unregisterEvent("even_get_user_wings", wingsListener);
		ODServices.unregisterEvent("event_show_webview", webConfigListener);
		return super.stop();
	}

	/**
	 * Forwards the old and new rank with the stored rankInfo so the rank method can decide whether
	 * to animate.
	 */
	@Override
	protected final void onSeatEvent(int oldValue, int newValue) {
		SeatView seatView = (SeatView) getSeatView();
		updateDatingRank(seatView, rankInfo, oldValue, newValue);
	}

	/**
	 * The rank is split by 100, so 305 gives level 3 and subLevel 5. Level 0 blanks the animation
	 * page, drops its JS listener and hides the rank layout, logging a NullPointerException
	 * instead of throwing. A seat type other than 1 or 2 keeps the previous sex.
	 */
	private void updateDatingRank(final SeatView seatView, DatingRankInfo info, int oldRank, int newRank) {
		if (info == null) {
			rankInfo = new DatingRankInfo();
			info = rankInfo;
		}
		info.rank = newRank;
		info.level = newRank / 100;
		info.subLevel = newRank % 100;
		if (info.level == 0) {
			// 等级为0时清除帽子
			try {
				OfflineWebView capAnimationView = seatView.getDatingRankCapAnimation();
				capAnimationView.loadUrl("");
				capAnimationView.setJsBridgeListener(null);
				seatView.getDatingRankLayout().setVisibility(View.INVISIBLE);
			} catch (NullPointerException e) {
				ODLog.logFatalWithThrowable("DatingRank", "清除帽子时发生异常", e);
			}
			return;
		}
		switch (seat.getSeatType()) {
		case 1:
			info.sex = 1;
			break;
		case 2:
			info.sex = 2;
			break;
		default:
			break;
		}
		if (seatView == null) {
			return;
		}
		final ImageView datingRankCap = seatView.getmDatingRankCap();
		final DatingLevelIconView datingRankLv = seatView.getmDatingRankLv();
		final OfflineWebView capAnimationView = seatView.getDatingRankCapAnimation();
		String animationUrl = getRankUpAnimationUrl(seatView.getContext(), oldRank, info.rank);
		// A final copy is needed for the JS bridge listener to capture.
		final DatingRankInfo rankInfo = info;
		// During the animation the static cap and level icons stay invisible. When the page
		// reports source "fanvas", method "onStop", showDatingRankIcon swaps them in.
		if (animationUrl != null) {
			ODLog.logDebug(logTag, "播放帽子升级动画：" + animationUrl);
			datingRankCap.setVisibility(View.INVISIBLE);
			datingRankLv.setVisibility(View.INVISIBLE);
			capAnimationView.clearView();
			capAnimationView.setVisibility(View.VISIBLE);
			capAnimationView.setJsBridgeListener(new IJsBridgeListener() {
				@Override
				public final void onJsCall(String src, String method, Map<String, String> params) {
					switch (src) {
					case "fanvas":
						switch (method) {
						case "onStop":
							showDatingRankIcon(capAnimationView, rankInfo, seatView, datingRankCap, datingRankLv);
							break;
						}
					}
				}

			});
			capAnimationView.loadUrl(animationUrl);
			seatView.getDatingRankLayout().setVisibility(View.VISIBLE);
		} else {
			showDatingRankIcon(capAnimationView, rankInfo, seatView, datingRankCap, datingRankLv);
		}
	}

	/**
	 * 显示帽子和LV图标
	 */
	final void showDatingRankIcon(OfflineWebView capAnimationView, DatingRankInfo info, SeatView seatView,
			ImageView datingRankCap, DatingLevelIconView datingRankLv) {
		// The cap resource depends on sex, level and subLevel. A zero resource or a failed level
		// bind hides the whole layout instead of showing a partial badge. The animation web view
		// is hidden and cleared in every case, which ends the animation path.
		int resId = DatingRankInfo.getCapResId(seatView.getContext(), info.sex, info.level, info.subLevel);
		boolean _bindRes = datingRankLv.bindLevel(info);
		if (resId == 0 || !_bindRes) {
			seatView.getDatingRankLayout().setVisibility(View.INVISIBLE);
			Log.e(logTag, "获取帽子和LV图片时该获取到图片而没有获取到(出现BUG).已作隐藏处理.");
		} else {
			seatView.getDatingRankLayout().setVisibility(View.VISIBLE);
			datingRankCap.setVisibility(View.VISIBLE);
			datingRankLv.setVisibility(View.VISIBLE);
			datingRankCap.setImageResource(resId);
			datingRankLv.bindLevel(info);
		}
		capAnimationView.setVisibility(View.GONE);
		capAnimationView.clearView();
	}

	/**
	 * 获取帽子升级动画的URL
	 *
	 * @return 如果没有升级动画就返回null
	 */
	private String getRankUpAnimationUrl(Context context, int oldRank, int newRank) {
		String url = null;
		if (oldRank < newRank) {
			String dir = AssetExtractor.getFanvasUrl(context);
			if (dir != null) {
				final String urlTemplate = dir + "/od_datingrank_common_cap_trans/swf.html";
				// 去掉 "file://" 前缀得到本地路径
				File res = new File(urlTemplate.substring("file://".length()));
				if (res.exists()) {
					url = urlTemplate;
				}
			}
		}
		return url;
	}

	/**
	 * A new occupant needs a fresh background, love text and an unselected icon.
	 */
	@Override
	protected final void onUserChanged(Seat seat, IODUser userInfo) {
		super.onUserChanged(seat, userInfo);
		updateMicBackground(false);
		updateLoveText();
		updateLoveIcon(false);
	}

	@Override
	protected final void onLoverChange(Seat seat, long loverId) {
		super.onLoverChange(seat, loverId);
		updateLoveText();
	}

	@Override
	protected final void onMicStateChanged(boolean isMicOpen) {
		super.onMicStateChanged(isMicOpen);
		// Only a real mic state change animates the background; other refreshes pass false.
		updateMicBackground(true);
	}

	@Override
	protected final void onMicReceivingStateChanged(boolean isReceiving) {
		super.onMicReceivingStateChanged(isReceiving);
		ODLog.logDebug(logTag, "onMicReceivingStateChanged: " + (isReceiving ? "true" : "false"));
		updateMicIcon();
	}

	/**
	 * Opens the dialog with true only when the mode-3 mutual-pair check has set pendingMic.
	 */
	public final void applyPendingMic() {
		if (pendingMic) {
			showSeatDialog(true);
		}
	}

	@Override
	protected final void onEmotion(Seat seat, final int mood) {
		SeatView seatView;
		// Ignores emotions for other seats and all emotions in mode 2.
		if (!this.seat.matchesId(seat.getId()) || seatMode == 2)
			return;
		Activity act = getActivity();
		LoginSession plugin = ODServices.getPlugin(LoginSession.class);
		// GIF support is probed once, and the result is stored in the shared LoginSession flags
		// and reported as 1 or 0. Later calls reuse the stored result and return early when it is
		// false.
		if (!plugin.loginRunning) {
			plugin.loginRunning = true;
			plugin.needsInit = isGifSupported(act);
			KernelFacade.reportChecked("gifDrawable", plugin.needsInit ? 1L : 0L, 0, 0, null, null);
		}
		if (!plugin.needsInit)
			return;
		seatView = (SeatView) getSeatView();
		final View targetView = seatView.getMoodFace();
		if (targetView == null)
			return;
		targetView.setVisibility(View.VISIBLE);
		GifDrawable drawable;
		try {
			EmotionManager plugin_ = ODServices.getPlugin(EmotionManager.class);
			Resources res = getActivity().getResources();
			drawable = null;
			// Uses the first emotion whose id equals mood; with no match, the background becomes
			// null.
			for (EmotionManager.Emotion fond : plugin_.emotions) {
				if (fond == null || fond.id != mood)
					continue;
				drawable = new GifDrawable(res, fond.iconRes);
				break;
			}
			if (Build.VERSION.SDK_INT >= 16) {
				targetView.setBackground(drawable);
			} else {
				targetView.setBackgroundDrawable(drawable);
			}
			// The face is hidden again 3000 ms later on the main looper.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

				@Override
				public void run() {
					targetView.setVisibility(View.INVISIBLE);
				}
			}, 3000L);
		} catch (Exception e) {
			// 表情加载失败时不显示
		}
	}

	@Override
	protected final boolean handleSeatAction(int action, Bundle data) {
		// Action 4 in mode 2 is consumed here. It closes the dialog, shows a short centered toast
		// and returns false without reaching the base handler; every other action is delegated.
		if (action == 4 && seatMode == 2) {
			if (dialogFragmentRef != null && dialogFragmentRef.get() != null) {
				dialogFragmentRef.get().dismissAllowingStateLoss();
			}
			Toast toast = Toast.makeText(getActivity(), getActivity().getString(ResourceIds.Str.od_moodface_at_chooselover),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return false;
		}
		return super.handleSeatAction(action, data);
	}

	/**
	 * Payload of the "event_show_webview" event; seatId is compared against "seat" plus the seat
	 * id, for example "seat3".
	 */
	public static class WebConfig {
		public String seatId;
		public boolean visible;
		public String url;

		@Override
		public String toString() {
			return "WebConfig[" + "id=" + seatId + "visible=" + visible + "url=" + url + "]";
		}
	}

	private EventListener<WebConfig> webConfigListener = new EventListener() {

		@Override
		public final void onEvent(String eventName, Object arg) {
			WebConfig wc = (WebConfig) arg;
			ODVipSeatViewCtrl ctrl = ODVipSeatViewCtrl.this;
			// Only the seat whose id forms the matching "seat" string applies the config; others
			// ignore the event.
			if (("seat" + String.valueOf(ctrl.getSeat().getId().intValue())).equals(wc.seatId))
				((SeatView) ctrl.getSeatView()).setWebConfig(wc);
		}
	};

	/**
	 * android-gif-drawable's check: true when its native decoder loads and decodes a 1x1 GIF.
	 */
	private static boolean isGifSupported(Context context) {
		pl.droidsonroids.gif.LibraryLoader.initialize(context);
		final byte[] onePixel = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
				(byte) 0xff, (byte) 0xff, (byte) 0xff, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
		try {
			// The test drawable is recycled right away. An IOException or a LinkageError from a
			// native library that failed to load gives false.
			new GifDrawable(onePixel).recycle();
			return true;
		} catch (java.io.IOException | LinkageError e) {
			return false;
		}
	}
}
