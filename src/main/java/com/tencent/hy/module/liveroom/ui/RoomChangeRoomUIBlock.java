/*
 * Runs the pull-down layer of recommended anchors in a live room, and the tip banner that
 * advertises it. bind() finds the views and installs two callbacks on LiveRoomChangeRoomLayout:
 * one follows the layer's drag, open and close, and the other handles preview video, paging and
 * anchor clicks. The two callbacks and the public methods share a few flags: layerOpened,
 * layerProgress, videoStopped, showTips and roomInfoRequested. Decoded preview frames reach the
 * layout through handleVideoMessage. Tapping an anchor runs doChangeRoom, which plays a zoom
 * animation and moves RoomContext and the fragment to the new room. bind() must run first, because
 * when AppConfig.enableCache is false every view stays null.
 */
package com.tencent.hy.module.liveroom.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.prefs.PreferenceStore;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.blur.BlurImageView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.badge.BadgeManager;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.liveroom.adapter.RecAnchorsAdapter;
import com.tencent.hy.module.liveroom.chat.FadeAnimations;
import com.tencent.hy.module.liveroom.ui.LiveRoomChangeRoomLayout.DebugPanel;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.huayang.R;
import com.tencent.qt.base.image.BitmapUtils;
import com.tencent.qt.base.video.VideoImage;
import com.tencent.qt.framework.network.Network;

/**
 * 更换房间布局代码
 */
public final class RoomChangeRoomUIBlock extends LiveRoomUIBlock {

    /** 切换房间图片小窗 */
    ImageView changeAnimView;
    /**
     * Banner above the main page that invites the user to pull down the layer; showTips and
     * hideTips reveal and hide it by scrolling mainPageLayout.
     */
    LinearLayout changeTipLayout;

    /**
     * Null when bind() returned early, so lifecycle methods check it before use.
     */
    LiveRoomChangeRoomLayout changeRoomLayout;

    // 推荐层相关的View
    LinearLayout mainPageLayout;
    /**
     * Image over the video area that is faded in as the layer is pulled down; doChangeRoom also
     * loads the anchor picture into it.
     */
    ImageView drawerTopView;
    /**
     * Shows the down-scaled capture of interactBlock taken when a drag starts, blurred with radius
     * 5.
     */
    BlurImageView drawerBgView;
    /**
     * Source view for captureBlurBitmap; its drawing cache is turned on in bind().
     */
    private FrameLayout interactBlock;

    // 上一次截取的背景图
    Bitmap cachedBlurBitmap;

    /**
     * Set when the recommended preview is stopped while the layer is open and cleared by onHide;
     * isRecVideoPaused needs both flags.
     */
    boolean videoStopped;
    /**
     * True from the layer's onOpen callback until onHide; gates preview playback and session
     * updates.
     */
    boolean layerOpened;
    /**
     * Last drag progress, 0 when fully closed; onProgress compares it with the new value to spot
     * the first movement away from 0.
     */
    float layerProgress;
    /**
     * Top offset last reported by onTopOffset, reapplied to changeAnimView when the drawer
     * finishes opening.
     */
    int layerTopMargin;

    /**
     * Set by the first recommendation query and never cleared in this class, so later bottom
     * refreshes return early and hasMore() reports true.
     */
    boolean roomInfoRequested = false;
    VideoLiveRoomActionHelper actionHelper;
    VideoPlayController recVideoPlayer;


    /**
     * Created lazily on first use and reused; both animators scroll mainPageLayout between 0 and
     * -50dp.
     */
    private ValueAnimator showTipsAnimator;
    private ValueAnimator hideTipsAnimator;

    /**
     * Self-removing delayed task that hides the banner 3000 ms after an auto-closing show.
     */
    private Runnable hideTipsTask;
    /**
     * Whether the banner is still due to be shown; set in bind() from the stored preference and
     * cleared after each show.
     */
    private boolean showTips;

    /**
     * Epoch seconds of the last full (non-bottom) recommendation refresh; 0 forces a refresh on
     * the next layer open.
     */
    long lastShownTime;
    /**
     * 30 * 5 = 150 seconds; onOpen refreshes the list only when more than this has passed since
     * lastShownTime.
     */
    private final int reshowIntervalSeconds = 30 * 5; // 两次强制拉取推荐列表的最小间隔（秒）
    private final String logTag = "RoomChangeRoomUIBlock";
    /**
     * Preference holding the banner state: 0 means never shown, a positive value is the epoch
     * second of the first show, and -1 means no more shows.
     */
    private final String lastShownKey = "hy_room_last_shown_cr_tips";

    /**
     * Forwards the host's resume to the preview video view.
     */
    @Override
    final void onResume() {
        if (changeRoomLayout != null) {
            changeRoomLayout.anchorVideoView.onResume();
        }
    }

    @Override
    final void onPause() {
        if (changeRoomLayout != null) {
            changeRoomLayout.anchorVideoView.onPause();
        }
    }

    /**
     * Resumes the preview only when the layer is open and the player is not already on the current
     * node's anchor, so repeated calls do not restart the stream.
     */
    @Override
    final void startPlayback() {
        if (changeRoomLayout != null && layerOpened && recVideoPlayer != null) {
            RecAnchorNode node = changeRoomLayout.getCurNode();
            if (node != null && node.session != null
                    && !recVideoPlayer.isPlayingAnchor(node.anchorUin)) {
                recVideoPlayer.tryToPlayVideo(node.session, false, false);
            }
        }
    }

    /**
     * Unlike stopVideoPlayback, this stops the picture only and leaves voice alone, then tells the
     * layout the current node's video stopped.
     */
    @Override
    final void stopPlayback() {
        if (changeRoomLayout != null && layerOpened) {
            if (layerOpened) {
                videoStopped = true;
                if (recVideoPlayer != null) {
                    DebugPanel.debugLog("stopVideo");
                    recVideoPlayer.stopVideo(false);
                }
                if (changeRoomLayout != null) {
                    changeRoomLayout.onVideoStop(changeRoomLayout.getCurNode());
                }
            }
        }
    }

    /**
     * Releases everything bind() set up: it detaches both layout callbacks, cancels running
     * animators and view animations, recycles cached bitmaps and removes pending executor tasks.
     * When bind() returned early, only the helper references are dropped.
     */
    @Override
    public final void clear() {
        super.clear();

        // 释放推荐层的监听、动画与图片资源
        LiveRoomChangeRoomLayout layout = changeRoomLayout;
        if (layout == null) {
            recVideoPlayer = null;
            actionHelper = null;
            return;
        }
        layout.mLayerDisplayListener = null;
        layout.mLayerAVStausController = null;
        if (layout.openAnimator != null && layout.openAnimator.isRunning()) {
            layout.openAnimator.cancel();
        }
        if (layout.closeAnimator != null && layout.closeAnimator.isRunning()) {
            layout.closeAnimator.cancel();
        }
        layout.anchorNameView.clearAnimation();
        layout.changeAnchorAnimView.clearAnimation();
        layout.anchorDetailLayout.clearAnimation();
        layout.closeIcon.clearAnimation();
        layout.anchorDescribeView.clearAnimation();
        layout.anchorOnlineView.clearAnimation();
        if (layout.scaledBitmap != null) {
            layout.scaledBitmap.recycle();
            layout.scaledBitmap = null;
        }
        if (layout.videoImage != null) {
            layout.videoImage.recycle();
            layout.videoImage = null;
            layout.videoAnchorUin = 0L;
        }
        // The debug panel's queued messages and delayed task are dropped so nothing posts to the
        // layout after teardown.
        DebugPanel debugPanel = layout.mDebugPanel;
        debugPanel.messages.clear();
        if (debugPanel.pendingTask != null) {
            TaskExecutor.getInstance().removeTask(debugPanel.pendingTask);
        }

        changeAnimView.clearAnimation();
        changeTipLayout.clearAnimation();
        if (showTipsAnimator != null && showTipsAnimator.isRunning()) {
            showTipsAnimator.cancel();
        }
        if (hideTipsAnimator != null && hideTipsAnimator.isRunning()) {
            hideTipsAnimator.cancel();
        }

        if (hideTipsTask != null) {
            TaskExecutor.getInstance().removeTask(hideTipsTask);
        }

        if (cachedBlurBitmap != null) {
            cachedBlurBitmap.recycle();
            cachedBlurBitmap = null;
        }

        recVideoPlayer = null;
        actionHelper = null;
    }

    /**
     * Finds the views, then installs the drag/open/close listener and the AV controller on the
     * layer, and decides from the stored preference whether the banner is due.
     */
    @Override
    public final void bind(View root, VideoLiveRoomFragment roomFragment, VideoLiveRoomFragment.HostCallback hostCallback) {
        super.bind(root, roomFragment, hostCallback);
        if (!AppConfig.enableCache)
            return;

        mainPageLayout = (LinearLayout) root.findViewById(R.id.main_page_layout);
        drawerBgView = (BlurImageView) root.findViewById(R.id.drawer_interact_bg_iv);
        drawerBgView.setBlurRadius(5f);
        interactBlock = (FrameLayout) root.findViewById(R.id.fl_interact_block);
        // The drawing cache gets a black background so that captureBlurBitmap gets an opaque image
        // even where the view draws nothing.
        interactBlock.setDrawingCacheBackgroundColor(Color.BLACK);
        interactBlock.setDrawingCacheEnabled(true);
        drawerTopView = (ImageView) root.findViewById(R.id.drawer_video_top_iv);

        changeAnimView = (ImageView) root.findViewById(R.id.changRoom_video_anim_iv);
        changeTipLayout = (LinearLayout) root.findViewById(R.id.changeroom_tip_layout);
        changeRoomLayout = (LiveRoomChangeRoomLayout) root
                .findViewById(R.id.changroom_layout);

        changeRoomLayout.setmLayerDisplayListener(new LiveRoomChangeRoomLayout.LayerDisplayListener() {

            @Override
            public void onProgress(float progress) {
                Logger2.debug(logTag, "onLayerProgress, progress:" + progress);

                hideTips();

                // Pull distance for the main page is 50dp; for example, progress 0.5 scrolls it
                // down by 25dp.
                int maxHeight = DensityUtils.dp2px(fragment.getContext(), 50);

                mainPageLayout.scrollTo(0, -(int) (maxHeight * progress));
                // The factors make the backgrounds opaque before the drag ends: the blur reaches
                // alpha 1 at progress of about 0.93, and the top image at 0.8.
                drawerBgView.setAlpha(Math.min(progress * 1.08f, 1f));
                drawerTopView.setAlpha(Math.min(progress * 1.25f, 1f));

                // A fresh capture is taken only when the drag leaves 0, and the previous capture
                // is recycled to avoid keeping two bitmaps.
                if (layerProgress == 0 && progress > 0) {
                    // 截取互动区域作为背景图
                    Bitmap bitmap = captureBlurBitmap();
                    if (cachedBlurBitmap != null) {
                        cachedBlurBitmap.recycle();
                        cachedBlurBitmap = null;
                    }

                    cachedBlurBitmap = bitmap;

                    if (cachedBlurBitmap != null) {
                        drawerBgView.setImageBitmap(cachedBlurBitmap);
                        drawerBgView.setVisibility(View.VISIBLE);
                    }
                    drawerTopView.setVisibility(View.VISIBLE);
                } else if (progress == 0) {
                    drawerBgView.setVisibility(View.GONE);
                    drawerTopView.setVisibility(View.GONE);
                }

                layerProgress = progress;
            }

            @Override
            public void onOpen() {
                Logger2.info(logTag, "onLayerOpenStart");
                // Set before notifying blocks so that callbacks reading layerOpened see the layer
                // as open.
                layerOpened = true;
                hideTips();

                /* 打开层时，通知所有的UIBlock */
                for (LiveRoomUIBlock block : fragment.uiBlocks) {
                    block.onSelectedChanged(true);
                }
                if (fragment.chatController != null) {
                    fragment.hideChatPanel();
                }
                if (fragment.globalNotifier != null) {
                    fragment.globalNotifier.setAppForeground(true);
                }
                if (fragment.loadingAnimator != null) {
                    fragment.loadingAnimator.setAnimShowEnabled(false);
                }
                if (fragment.roomAnimator != null) {
                    fragment.roomAnimator.setAnimShowEnabled(false);
                }
                fragment.hideKeyboard();
                // Example: if the last full refresh was 200 s ago, 200 > 150, so the list is
                // refetched; 100 s ago keeps the current list.
                if (System.currentTimeMillis() / 1000 - lastShownTime > reshowIntervalSeconds) {
                    refreshRecAnchors(false);
                }
            }

            @Override
            public void onDrawerOpened() {
                Logger2.info(logTag, "onLayerOpenEnd");

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) changeAnimView
                        .getLayoutParams();
                layoutParams.setMargins(0, layerTopMargin, 0, 0);
                changeAnimView.setLayoutParams(layoutParams);
            }

            @Override
            public void onHide(boolean skipAnimation) {
                Logger2.info(logTag, "onLayerCloseStart");

                // The state reset and block notification always run, but the chat panel, notifier
                // and animations are restored only when orientationMode is 1.
                layerOpened = false;
                videoStopped = false;
                /* 关闭层时，通知所有的UIBlock */
                for (LiveRoomUIBlock block : fragment.uiBlocks) {
                    block.onSelectedChanged(false);
                }

                if (fragment.orientationMode == 1) {
                    if (fragment.chatController != null) {
                        fragment.showChatPanel();
                    }
                    if (fragment.globalNotifier != null) {
                        fragment.globalNotifier.setAppForeground(false);
                    }
                    if (fragment.loadingAnimator != null) {
                        fragment.loadingAnimator.setAnimShowEnabled(true);
                    }
                    if (fragment.roomAnimator != null) {
                        fragment.roomAnimator.setAnimShowEnabled(true);
                    }
                }
            }

            @Override
            public void onDrawerClosed() {
                Logger2.info(logTag, "onLayerCloseEnd");

                // With no room info there is nothing behind the layer, so the banner stays on
                // screen without auto-closing.
                if (RoomContext.getInstance().getRoomInfo() == null) {
                    showTips(false);
                }
            }

            @Override
            public void onTopOffset(int topOffset) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) changeAnimView
                        .getLayoutParams();
                layoutParams.setMargins(0, topOffset, 0, 0);
                changeAnimView.setLayoutParams(layoutParams);
                // Saved so onDrawerOpened can put the same margin back after opening.
                layerTopMargin = topOffset;
            }

            @Override
            public void setTouchListener(View.OnTouchListener listener) {
                // The layout's drag gesture is read from touches on the fragment's video
                // container.
                if (RoomChangeRoomUIBlock.this.fragment != null) {
                    RoomChangeRoomUIBlock.this.fragment.videoBlock.videoContainer
                            .setOnTouchListener(listener);
                }
            }

            @Override
            public boolean isTouchEnabled() {
                // Dragging is allowed only while the fragment allows chat; with no fragment it is
                // off.
                return fragment != null ? fragment.canShowChat() : false;
            }
        });

        changeRoomLayout.setmLayerAVStausController(new LiveRoomChangeRoomLayout.LayerAVStausController() {
            @Override
            public boolean canStartVideo(long anchorUin) {
                // A preview may start only for the anchor the shared player is already on.
                return recVideoPlayer != null && recVideoPlayer.isPlayingAnchor(anchorUin);
            }

            @Override
            public void release() {
                stopVideoPlayback();
            }

            @Override
            public void updateRoomSession(RoomSession roomSession) {
                // While the layer is closed new sessions are ignored; when open, the old stream
                // and voice are stopped before the new session's video and voice start.
                if (layerOpened) {
                    videoStopped = true;
                    stopVideoPlayback();

                    if (roomSession != null) {
                        DebugPanel.debugLog("call_video_start:" + roomSession.getAnchorUin());
                        recVideoPlayer.tryToPlayVideo(roomSession, false, false);
                        recVideoPlayer.startVoice(roomSession);
                    }
                }
            }

            @Override
            public void onAnchorSelected(long roomId) {
                queryRoomInfo(roomId, true);
            }

            @Override
            public void onReachLastAnchor() {
                refreshRecAnchors(true);
            }

            @Override
            public boolean hasMore() {
                // Reports whether any recommendation query has been sent, which is the same flag
                // that blocks repeat bottom refreshes.
                return roomInfoRequested;
            }

            @Override
            public void onAnchorClick(RecAnchorNode node) {
                doChangeRoom(node);
            }

            @Override
            public void onLayerDetached() {
                // Zeroing the stamp makes the next onOpen do a full refresh whatever the 150 s
                // interval says.
                lastShownTime = 0;
            }
        });

        // This reads into a local variable of the same name, so the lastShownTime field is
        // untouched. A stored -1 disables the banner, 0 enables it, and a timestamp enables it
        // only when more than 86400 s (one day) have passed.
        long lastShownTime = PreferenceStore.getLong(lastShownKey, 0L);
        if (lastShownTime < 0) {
            showTips = false;
        } else if (lastShownTime == 0) {
            showTips = true;
        } else {
            long current = System.currentTimeMillis() / 1000;
            if ((current - lastShownTime) > 86400) {
                showTips = true;
            }
        }

        changeTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip opens the layer only when chat can be shown.
                if (fragment.canShowChat()) {
                    changeRoomLayout.switchLayer(true, false);
                }
            }
        });
    }

    /**
     * 显示提示视图
     *
     * @param autoClose 3秒后自动关闭
     */
    public final void showTips(boolean autoClose) {
        // Auto-closing shows honour the showTips flag; a persistent show (autoClose false) always
        // runs. Each run moves the preference from 0 to the current time, or from any other value
        // to -1, so the stored state allows two shows at most.
        if (!showTips && autoClose) {
            return;
        }

        // A running hide is cancelled first; its cancel listener would otherwise set the banner
        // GONE after it is shown.
        if (hideTipsAnimator != null && hideTipsAnimator.isRunning()) {
            hideTipsAnimator.cancel();
        }
        changeTipLayout.setVisibility(View.VISIBLE);
        if (showTipsAnimator == null) {
            showTipsAnimator = ValueAnimator
                    .ofInt(0, DensityUtils.dp2px(fragment.getContext(), 50));
            showTipsAnimator.setDuration(500);
            showTipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mainPageLayout.scrollTo(0, -value);
                }
            });
        }
        showTipsAnimator.start();

        // The flag is cleared here rather than at the caller so that any path that shows the
        // banner uses up the pending show.
        showTips = false;
        if (PreferenceStore.getLong(lastShownKey, 0L) == 0L) {
            PreferenceStore.putLong(lastShownKey, System.currentTimeMillis() / 1000); // 只保存一次信息
        } else {
            PreferenceStore.putLong(lastShownKey, -1L);
        }
        if (autoClose) {
            if (hideTipsTask == null) {
                hideTipsTask = new Runnable() {
                    @Override
                    public void run() {
                        // The task removes itself before hiding, leaving no copy queued in the
                        // executor.
                        TaskExecutor.getInstance().removeTask(this);
                        hideTips();
                    }
                };
            }
            TaskExecutor.getInstance().postDelayed(hideTipsTask, 3000);
        } else {
            // A persistent show cancels any hide that an earlier auto-closing show scheduled.
            TaskExecutor.getInstance().removeTask(hideTipsTask);
        }
    }

    /**
     * 动画关闭提示视图
     */
    public final void hideTips() {
        // Stops a show in progress, then animates the page back from -50dp to 0 over 250 ms. It
        // returns early when the banner is not visible or a hide is already running, so repeated
        // calls from drag progress do not restart it.
        if (showTipsAnimator != null && showTipsAnimator.isRunning()) {
            showTipsAnimator.cancel();
        }

        if (changeTipLayout.getVisibility() != View.VISIBLE)
            return;

        if (hideTipsAnimator != null && hideTipsAnimator.isRunning())
            return;

        if (hideTipsAnimator == null) {
            hideTipsAnimator = ValueAnimator
                    .ofInt(DensityUtils.dp2px(fragment.getContext(), 50), 0);
            hideTipsAnimator.setDuration(250);
            hideTipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    mainPageLayout.scrollTo(0, -value);
                }
            });
            hideTipsAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    changeTipLayout.setVisibility(View.GONE);
                }

                // On cancel the page is snapped to 0 directly, since the animation did not finish
                // the scroll.
                @Override
                public void onAnimationCancel(Animator animation) {
                    mainPageLayout.scrollTo(0, 0);
                    changeTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        hideTipsAnimator.start();
    }

    /**
     * 立刻隐藏提示视图，并收起推荐层
     */
    public final void hideTipsNow(boolean cancelAnim) {
        // Unlike hideTips, the banner disappears at once without scrolling the page back, and the
        // layer is closed too.
        changeTipLayout.setVisibility(View.GONE);
        changeRoomLayout.switchLayer(false, cancelAnim);
    }

    /**
     * Puts the layer back on its first item and refreshes the list. A pending banner auto-closes
     * only when a room is already loaded.
     */
    @Override
    final void unregisterListener() {
        if (changeRoomLayout == null) {
            return;
        }
        changeRoomLayout.setCurrentItem(0);
        refreshRecAnchors(false);

        if (showTips) {
            showTips((RoomContext.getInstance().getRoomInfo() != null));
        }
    }

    /**
     * The banner is hidden when the new session has an anchor, or the layer is open or partly
     * pulled; otherwise it stays up without auto-closing. The list is refreshed in both cases.
     */
    @Override
    final void onAnchorUpdated(RoomSession roomInfo, boolean switchRoom) {
        if ((roomInfo != null && roomInfo.anchor != null) || layerOpened
                || !(layerProgress <= 0)) {
            hideTips();
        } else {
            showTips(false);
        }

        refreshRecAnchors(false);
    }

    /**
     * A bottom refresh (reached the last anchor) asks for more with the flag false and is skipped
     * once any query is flagged. A top refresh always queries with true and stamps lastShownTime
     * for the 150 s interval. Nothing happens without an action helper.
     */
    final void refreshRecAnchors(boolean bottomRefresh) {
        if (actionHelper != null) {
            if (bottomRefresh) {
                if (roomInfoRequested) {
                    return;
                }
                actionHelper.queryFastChangeRooms(RoomContext.getInstance().getRoomService(), false);
            } else {
                actionHelper.queryFastChangeRooms(RoomContext.getInstance().getRoomService(), true);
                lastShownTime = System.currentTimeMillis() / 1000;
            }

            roomInfoRequested = true;
        }
    }

    /**
     * @param isFirstCall 是否为首次调用queryRoomInfo
     */
    final void queryRoomInfo(long requestRoomid, boolean isFirstCall) {
        // Does nothing for ids of 0 or less, when no helper is bound, when the helper already has
        // this id loading, or when no network is available. Otherwise the lookup runs on the
        // helper's shared executor.
        if (requestRoomid > 0 && actionHelper != null) {
            VideoLiveRoomActionHelper helper = actionHelper;
            if (helper.loadingRoomIds.contains(requestRoomid)) {
                Logger2.info("VideoLiveRoomActionHelper",
                        "queryRecAnchorsRoomInfo, but requestRoomid[" + requestRoomid + "] is alreadyloading");
            } else if (!Network.getInstance().hasAvailableNetwork()) {
                Logger2.info("VideoLiveRoomActionHelper",
                        "queryRecAnchorsRoomInfo, but network is bad.");
            } else {
                Logger2.info("VideoLiveRoomActionHelper",
                        "queryRecAnchorsRoomInfo, requestRoomid:" + requestRoomid + " isFirstCall:" + isFirstCall);
                VideoLiveRoomActionHelper.executor.submit(helper.new GetRoomInfoTask(requestRoomid, isFirstCall));
            }
        }
    }

    /**
     * 切换房间动画
     */
    private void doChangeRoom(RecAnchorNode node) {
        // Ignores null nodes and ids of 0 or less. It prefers the last preview frame for the zoom
        // image and falls back to the anchor's picture URL.
        Logger2.info(logTag, "doChangRoom，room：" + (node == null ? "null" : node.roomId));
        if (node == null || node.roomId <= 0) {
            return;
        }

        boolean hasPrepareAnim = false;
        boolean isVideoPlayed = changeRoomLayout.anchorVideoView.getVisibility() == View.VISIBLE;
        if (isVideoPlayed) {
            // 用推荐主播视频的画面作为动画图片
            Bitmap videoImage = changeRoomLayout.getVideoFrame(node);
            if (videoImage != null && !videoImage.isRecycled()) {
                changeAnimView.setImageBitmap(videoImage);
                hasPrepareAnim = true;
            }
        }

        if (!hasPrepareAnim) {
            // 没有可用的视频画面, 只能显示头像
            ImageLoader.getInstance().displayImage(node.picUrl, changeAnimView);
            ImageLoader.getInstance().displayImage(node.picUrl, drawerTopView);
        }

        // 缩放动画并展示

        if (changeAnimView.getAnimation() != null) {
            changeAnimView.getAnimation().cancel();
        }

        // The offset is the image's top relative to the video container, measured before the
        // animation starts.
        int coverTop = changeAnimView.getTop();
        float offset = coverTop - (fragment.videoBlock.videoContainer != null ?
                fragment.videoBlock.videoContainer.getTop() : 0);
        int width = changeAnimView.getWidth();
        int height = changeAnimView.getHeight();
        AnimationSet animationSet = new AnimationSet(true);
        int screenWidth = MainApplication.getInstance().getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;
        // The image grows to screen width; for example, screen 1080 and width 360 give a scale of
        // 3. An unmeasured width of 0 uses 1.12.
        float scale = width == 0 ? 1.12f : (float) screenWidth / (float) width;

        // Example: offset 200 and height 200 with scale 3 give |200 - 200*2| = 200, so the image
        // moves up 200 px while it grows about its centre.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -Math
                .abs(offset - height * (scale - 1)));
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, scale, 1, scale,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(300);
        animationSet.addAnimation(scaleAnimation);

        // The fade starts when the 300 ms move and zoom end and lasts 400 ms, so the whole effect
        // takes 700 ms.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0f);
        alphaAnimation.setStartOffset(300);
        alphaAnimation.setDuration(400);
        animationSet.addAnimation(alphaAnimation);

        // No fill-after, and the image is cleared on end, so the view keeps neither the final
        // transform nor the bitmap.
        animationSet.setFillAfter(false);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                changeAnimView.setImageDrawable(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        changeAnimView.startAnimation(animationSet);

        // If the shared player is already on this anchor its stream is left running; otherwise
        // preview video and voice are stopped.
        if (!recVideoPlayer.isPlayingAnchor(node.anchorUin)) {
            stopVideoPlayback();
        }

        hideTipsNow(true);

        // 切换到所选主播的房间
        long roomId = node.roomId;
        RoomSession roomSession = node.session;
        // RoomContext gets the new id and session before enterRoom and the blocks rebind. Gift and
        // chat are bound to no room until the new room's info arrives.
        VideoLiveRoomActionHelper.setFirstEnter(false);
        RoomContext.getInstance().prepareRoom(roomId);
        RoomContext.setRoomService(roomSession);
        fragment.requestRoomEntry(roomId, true);
        fragment.anchorBarBlock.onAnchorUpdated(roomSession, false);
        fragment.chatBarBlock.onAnchorUpdated(null, false);
        fragment.chatController.setRoomInfo(null);
        // Level or badge data belongs to the old room, so the registered service is reset when
        // present.
        BadgeManager levelInfoService = (BadgeManager) ServiceRegistry.getInstance()
                .get("level_info_service");
        if (levelInfoService != null) {
            levelInfoService.reset();
        }
        // requestRoomEntry has shown the loading view; a successful entry rebinds the room.
        if (fragment.tabLayout != null) {
            fragment.tabLayout.refreshTabs();
        }
    }

    /**
     * Returns null without an interact block, or when any step throws. The drawing cache is scaled
     * by 0.3, so a 1080x600 area gives about 324x180, which keeps the blur input small.
     */
    final Bitmap captureBlurBitmap() {
        if (interactBlock == null) {
            return null;
        }

        Bitmap bitmap = null;
        try {
            interactBlock.buildDrawingCache();
            Matrix matrix = new Matrix();
            matrix.postScale(0.3f, 0.3f);
            Bitmap temp = interactBlock.getDrawingCache();
            bitmap = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);

            if (temp != null) {
                temp.recycle();
            }

            interactBlock.destroyDrawingCache();

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Does nothing while the layer is closed. Otherwise it stops both the preview picture and the
     * voice, marks the preview stopped and tells the layout.
     */
    final void stopVideoPlayback() {
        if (layerOpened) {
            videoStopped = true;
            if (recVideoPlayer != null) {
                DebugPanel.debugLog("stopVideo");
                recVideoPlayer.stopVideo(false);
                VideoPlayController.stopVoice();
            }
            if (changeRoomLayout != null) {
                changeRoomLayout.onVideoStop(changeRoomLayout.getCurNode());
            }
        }
    }

    /**
     * True only while the layer is open and its preview was stopped since opening.
     */
    final boolean isRecVideoPaused() {
        return videoStopped && layerOpened;
    }

    /**
     * 处理与推荐主播相关的视频消息
     */
    final boolean handleVideoMessage(Message msg) {
        // Returns true for messages about anchors other than the current node's, so only known
        // codes for that anchor take effect. An unknown code for the current anchor returns false.
        // The match compares the low 32 bits of anchorUin, from the int cast, with arg1.
        final RecAnchorNode node = changeRoomLayout.getCurNode();
        if (msg.what != 2) {
            DebugPanel.debugLog("handleVideoMsg:" + msg.what + " uin:" + msg.arg1);
        }
        // 与当前推荐主播无关的消息同样视为已处理
        if (msg == null || node == null || ((int) node.anchorUin != msg.arg1)) {
            // Messages with no current node, or for another uin, are consumed here.
            return true;
        }

        switch (msg.what) {
            case 5:
                DebugPanel.debugLog("rec_video_start:" + msg.arg1);

                changeRoomLayout.onVideoStart(node);
                break;
            case 4:
                DebugPanel.debugLog("rec_video_stop:" + msg.arg1);

                changeRoomLayout.onVideoStop(node);
                break;
            case 2: {
                if (changeRoomLayout.mDebugPanel.enabled) {
                    // 测试用, 显示每帧出现在UI的时间
                    DebugPanel.debugLog("rec_video_frame:" + msg.arg1 + " "
                            + System.currentTimeMillis() / 100);
                }
                final LiveRoomChangeRoomLayout layout = changeRoomLayout;
                // A frame is drawn only when the node is still the layout's current one and
                // carries a non-empty byte buffer.
                VideoImage frame = (VideoImage) msg.obj;
                if (layout.isCurrentNode(node) && frame != null && frame.content != null
                        && frame.content.length > 0 && layout.anchorVideoView != null) {
                    layout.anchorVideoView.updateFrame(frame.content, VideoImage.width, VideoImage.height);
                    // The cover-then-video reveal runs once per start: it needs the pager idle,
                    // the video view hidden, the video started and not yet marked. Setting
                    // mVideoPaused blocks later frames from repeating it.
                    if (layout.pageScrollState == 0 && layout.anchorVideoView.getVisibility() != View.VISIBLE
                            && layout.mVideoStarted && !layout.mVideoPaused) {
                        layout.mVideoPaused = true;
                        // 先以淡入的封面图过渡, 失败时直接显示视频
                        boolean coverStarted;
                        try {
                            // The frame bytes are decoded to an ARGB_4444 cover, and the previous
                            // cover is recycled. After a 500 ms fade-in the surface is shown on
                            // top, but only if the video is still running.
                            Bitmap bitmap = BitmapUtils.fromBytes(frame.content, VideoImage.width,
                                    VideoImage.height, Bitmap.Config.ARGB_4444);
                            if (bitmap != null && !bitmap.isRecycled()) {
                                if (layout.scaledBitmap != null) {
                                    layout.scaledBitmap.recycle();
                                }
                                layout.scaledBitmap = bitmap;
                                layout.changeAnchorAnimView.setImageBitmap(layout.scaledBitmap);
                                layout.changeAnchorAnimView.clearAnimation();
                                Animation animation = FadeAnimations.fadeIn(500);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        if (layout.mVideoStarted) {
                                            layout.anchorVideoView.setVisibility(View.VISIBLE);
                                            layout.anchorVideoView.setZOrderOnTop(true);
                                        }
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                layout.changeAnchorAnimView.startAnimation(animation);
                                coverStarted = true;
                            } else {
                                coverStarted = false;
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            coverStarted = false;
                        }
                        // A failed or empty decode skips the fade and shows the video surface at
                        // once.
                        if (!coverStarted && layout.mVideoStarted) {
                            layout.anchorVideoView.setVisibility(View.VISIBLE);
                            layout.anchorVideoView.setZOrderOnTop(true);
                        }
                    }
                }
                // 保存最后一帧
                if (layout.videoImage != null) {
                    layout.videoImage.recycle();
                }
                // The same frame object is kept as the layout's last frame and in the node's list
                // row, so either can show a still of the anchor; each recycles the frame it held
                // before.
                layout.videoImage = frame;
                if (node != null) {
                    layout.videoAnchorUin = node.anchorUin;
                    if (node.viewHolder != null) {
                        RecAnchorsAdapter.ViewHolder holder = node.viewHolder;
                        if (holder.video != null) {
                            holder.video.recycle();
                        }
                        holder.video = frame;
                    }
                }
                break;
            }
            case 3:
                DebugPanel.debugLog("rec_video_complete:" + msg.arg1);

                changeRoomLayout.onVideoStop(node);
                break;
            default:
                return false;
        }

        return true;
    }
}
