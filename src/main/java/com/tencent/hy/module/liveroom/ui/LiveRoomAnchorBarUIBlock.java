/*
 * Drives the live room's top bar. The back button, anchor name, online count, menu and full-screen
 * views all share one throttled click handler, and most of its branches end in an ActionBuilder
 * report carrying the room, sub-room and anchor ids from RoomContext. bind also builds the
 * more-menu popup, whose callbacks start or stop video playback and report the choice. onResume
 * and stopPlayback pass a stop flag to the contribution rank view. clear detaches listeners,
 * cancels the rank refresh task and drops the popup and rank view before the base clear. Two
 * animation listeners set the bar's visibility and toolbarStatus when a show or hide animation
 * finishes.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.report.DataReporter.ActionBuilder;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.a.AnchorInfoDialog;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.huayang.R;

/**
 * 房间房间顶部的提示栏
 */
public final class LiveRoomAnchorBarUIBlock extends LiveRoomUIBlock implements View.OnClickListener {

    /** 提示栏 */
    LinearLayout anchorBar;

    /** 在线人数 */
    TextView userCountView;

    /** 主播名 */
    private TextView anchorNameView;

    /** 菜单按钮 */
    private ImageView menuButton;

    /** 全屏按钮 */
    private ImageView fullScreenButton;

    /** 在线贡献榜 */
    private HContributionRankView rankView;

    /** 返回按钮 */
    private ImageView backButton;

    /**
     * Created in bind and set to null in clear; the menu branch of onClick dereferences it, so
     * menu clicks need bind first and must not come after clear.
     */
    LiveRoomPopupWindow popupWindow = null;

    /**
     * ShowAnimationListener sets SHOWED and DismissAnimationListener sets DISMISSED when their
     * animations end.
     */
    enum ToolbarStatus {
        SHOWING, // 正在显示中
        DISMISSING, // 正在隐藏中
        SHOWED, // 已经显示
        DISMISSED, // 已经隐藏
        NONE,
    };

    /** 提示栏当前状态 */
    ToolbarStatus toolbarStatus = ToolbarStatus.SHOWED;

    @Override
    final void bind(View view, VideoLiveRoomFragment fragment, VideoLiveRoomFragment.HostCallback listener) {
        // The base class gets the view, fragment and host callback before any child views are
        // looked up here.
        super.bind(view, fragment, listener);
        // 找到各控件
        anchorBar = (LinearLayout) view.findViewById(R.id.header_bar);
        userCountView = (TextView) view.findViewById(R.id.tv_room_user_count);
        anchorNameView = (TextView) view.findViewById(R.id.tv_anchor_name);
        menuButton = (ImageView) view.findViewById(R.id.iv_menu);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        fullScreenButton = (ImageView) view.findViewById(R.id.iv_full_screen);
        rankView = (HContributionRankView) view.findViewById(R.id.rank_view);

        // 返回按钮
        backButton.setOnClickListener(this);
        // 主播名
        anchorNameView.setOnClickListener(this);
        // Menu 按钮
        menuButton.setOnClickListener(this);
        // 在线人数
        userCountView.setOnClickListener(this);
        // 全屏按钮
        fullScreenButton.setOnClickListener(this);

        // 更多菜单
        popupWindow = new LiveRoomPopupWindow(MainApplication.getInstance().getApplicationContext());
        // The callbacks read this block's fragment field when they fire, not when the popup is
        // built, so they act on whatever fragment the block holds at that moment.
        popupWindow.listener = new LiveRoomPopupWindow.PopupListener() {

            @Override
            public void onVideoToggled(boolean on) {
                Logger2.info("VideoLiveRoomFragment", "onSwitchVideo, open:" + on);

                // Turning video on clears the audio-only flag and restarts playback through the
                // video controller, if there is one, before reporting "video_on".
                if (on) {
                    VideoLiveRoomFragment liveFragment = LiveRoomAnchorBarUIBlock.this.fragment;
                    // audioOnlyPrompted is static, so the flag is shared by every popup instance. It is set
                    // even when there is no player to start.
                    LiveRoomPopupWindow.audioOnlyPrompted = false;
                    if (liveFragment.videoBlock.videoController != null) {
                        liveFragment.videoBlock.videoController.tryToPlayVideo(RoomContext.getRoomService(), true, false);
                    }

                    report("video_on");
                } else {
                    VideoLiveRoomFragment liveFragment = LiveRoomAnchorBarUIBlock.this.fragment;
                    // Turning video off sets the audio-only flag, stops the player if there is
                    // one, and posts a caught exception holding the room id to crash reporting.
                    // Only then does it report "video_off".
                    LiveRoomPopupWindow.audioOnlyPrompted = true;
                    if (liveFragment.videoBlock.videoController != null) {
                        liveFragment.videoBlock.videoController.stopVideo(false);
                    }
                    CrashReport.postCatchedException(
                            new Exception("userStopVideoPlaying roomid:"
                                    + RoomContext.getInstance().getRoomId()));

                    report("video_off");
                }
            }

            @Override
            public void onReport() {

                report("accusation");
            }

            private void report(String s) {
                // An empty action name sends no report.
                if (!TextUtils.isEmpty(s)) {
                    new ActionBuilder()
                            .setAction(s)
                            .putLong("roomid", RoomContext.getInstance().getRoomId())
                            .putLong("sub_room_id", RoomContext.getInstance().getSubRoomId())
                            .putLong("anchor", RoomContext.getInstance().getRoomInfoId())
                            .report();
                }
            }
        };

    }

    @Override
    public void clear() {
        // Stops any show or hide animation still running on the bar.
        anchorBar.clearAnimation();

        if (null != popupWindow) {
            // The listener is detached before dismissing, so the popup can no longer call back
            // into this block.
            popupWindow.listener = null;
            popupWindow.dismiss();
        }

        if (null != rankView) {
            rankView.listener = null;
            // Taking the pending refresh task off the executor keeps it from running against a
            // rank view that is being dropped.
            if (rankView.refreshTask != null) {
                TaskExecutor.getInstance().removeTask(rankView.refreshTask);
            }
            rankView.rankIconView.clearAnimation();
            rankView.rankTextView.clearAnimation();
            rankView.rankData = null;
        }

        // Once these fields are null, onResume and stopPlayback do nothing.
        popupWindow = null;
        rankView = null;

        super.clear();
    }

    @Override
    final void onResume() {
        if (rankView != null) {
            rankView.setFragmetStopState(false);
        }
    }

    @Override
    final void stopPlayback() {
        if (rankView != null) {
            rankView.setFragmetStopState(true);
        }
    }

    @Override
    final void onAnchorUpdated(RoomSession roomSession, boolean isInit) {
        // A null session, or a session without an anchor, shows the placeholder name instead.
        if (roomSession != null && roomSession.anchor != null) {
            anchorNameView.setText(roomSession.anchor.anchorName);
        } else {
            anchorNameView.setText("当前无主播");
        }

    }

    @Override
    public void onClick(View view) {
        // lastClickTime moves forward only for accepted clicks. Each interval is therefore
        // measured from the last click that was handled, and any click inside it is dropped.
        if (!isClickIntervalElapsed(lastClickTime, System.currentTimeMillis())) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (view == backButton) {
            // With no host callback, the back button does nothing.
            if (listener != null) {
                listener.onRoomFragmentReady();
            }

        } else if (view == anchorNameView || view == userCountView) {

            // 主播信息
            RoomInfo roomInfo = RoomContext.getInstance().getRoomInfo();
            // Without room info, neither the dialog nor the report happens.
            if (roomInfo != null) {

                // The dialog is shown only in portrait, but the "anchor_info_view" report below is
                // sent in either orientation.
                if (fragment.orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                    // 构造参数
                    Bundle bundle = new Bundle();
                    // Each bundle value is taken from the RoomInfo field written beside its key.
                    bundle.putBoolean("showLiveButton", roomInfo.isLocked);
                    bundle.putInt("argOnlineCount", roomInfo.rankLevel);
                    bundle.putString("argAnchorHead", roomInfo.anchorAvatar);
                    bundle.putString("argAnchorNickName", roomInfo.anchorName);
                    bundle.putLong("argAnchorHeadTimeStamp", roomInfo.timestamp);
                    bundle.putLong("argAnchorAccount", roomInfo.anchorUin);
                    bundle.putLong("argRoomId", roomInfo.startTime);

                    // 显示主播对话框
                    AnchorInfoDialog.show(fragment.getFragmentManager(), bundle);
                }
                new ActionBuilder()
                        .setAction("anchor_info_view")
                        .putLong("roomid", RoomContext.getInstance().getRoomId())
                        .putLong("sub_room_id", RoomContext.getInstance().getSubRoomId())
                        .putLong("anchor", RoomContext.getInstance().getRoomInfoId())
                        .report();
            }

        } else if (view == fullScreenButton) {

            if (null != fragment) {
                // 点击全屏按钮，生成日志上报
                String action = "";
                if (fragment.orientationMode == Configuration.ORIENTATION_LANDSCAPE) {
                    // 当前是全屏，切换到半屏模式
                    action = "fullscreen_off";

                    // Landscape means full screen, so this click returns to the half-screen
                    // portrait layout.
                    fragment.lockPortrait();

                } else if (fragment.orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                    // 当前是半屏，切换到全屏模式
                    action = "fullscreen_on";

                    // The keyboard is hidden before the activity is asked to rotate into
                    // landscape.
                    fragment.hideKeyboard();
                    // The target depends on the current rotation: ROTATION_270 requests
                    // SCREEN_ORIENTATION_LANDSCAPE, and every other rotation (0, 90 or 180)
                    // requests REVERSE_LANDSCAPE.
                    if (fragment.rotation == Surface.ROTATION_270) {
                        fragment.getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        fragment.getActivity().setRequestedOrientation(
                                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    }
                }

                new ActionBuilder()
                        .setAction(action)
                        .putLong("roomid", RoomContext.getInstance().getRoomId())
                        .putLong("sub_room_id", RoomContext.getInstance().getSubRoomId())
                        .putLong("anchor", RoomContext.getInstance().getRoomInfoId())
                        .report();
            }

        } else if (view == menuButton) {
            // 弹出更多菜单
            if (menuButton != null) {
                // The popup's left edge is placed at the button's right edge and lifted by half
                // its height minus 5 px. Example: a 48 by 48 button gives offsets (48, -19).
                int offxInt = menuButton.getMeasuredWidth();
                int offyInt = menuButton.getMeasuredHeight() / 2;
                popupWindow.showAsDropDown(menuButton, offxInt, -offyInt + 5);

            } else {
                // The fallback anchors the popup at the bar's right edge, with no vertical shift.
                popupWindow.showAsDropDown(anchorBar, anchorBar.getWidth(), 0);
            }

            new ActionBuilder()
                    .setAction("menu_click")
                    .putLong("roomid", RoomContext.getInstance().getRoomId())
                    .putLong("sub_room_id", RoomContext.getInstance().getSubRoomId())
                    .putLong("anchor", RoomContext.getInstance().getRoomInfoId())
                    .report();
        }
    }

    /**
     * 设置全屏按钮可见性
     */
    final void setFullScreenVisible(boolean visible) {
        // INVISIBLE keeps the button's space in the layout, so hiding it does not move the other
        // header views.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        fullScreenButton.setVisibility(visibility);
    }

    /**
     * Holds the block explicitly rather than as an inner class. When the show animation ends, it
     * makes the bar visible, brings it above its siblings, and marks it SHOWED.
     */
    static final class ShowAnimationListener implements Animation.AnimationListener {
        final LiveRoomAnchorBarUIBlock block;

        ShowAnimationListener(LiveRoomAnchorBarUIBlock block) {
            this.block = block;
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            block.anchorBar.setVisibility(View.VISIBLE);
            block.anchorBar.bringToFront();
            block.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWED;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * When the hide animation ends, it makes the bar INVISIBLE, so it keeps its layout space, and
     * marks it DISMISSED.
     */
    static final class DismissAnimationListener implements Animation.AnimationListener {
        final LiveRoomAnchorBarUIBlock block;

        DismissAnimationListener(LiveRoomAnchorBarUIBlock block) {
            this.block = block;
        }
        @Override
        public void onAnimationEnd(Animation animation) {
            block.anchorBar.setVisibility(View.INVISIBLE);
            block.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSED;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }
}
