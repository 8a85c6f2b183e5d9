/*
 * Drives the video area of a live room page. It binds the video surface, backgrounds, error text
 * and follow button from the content view, and sizes the video container. Lifecycle, selection and
 * visibility changes go to a VideoPlayController when one is set. The follow button is kept in
 * step with the room's RoomInfo by two NotificationCenter listeners, each subscribed just before
 * an AnchorService request and removed again if that request returns false. refreshCover puts a
 * cover image in the blur view and stops playback, and showVideo later hides that cover again.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.base.AppContextProvider;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportSink;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.blur.BlurImageView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.videoview.ShowGLSurfaceView;
import com.tencent.hy.module.liveroom.chat.FadeAnimations;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.room.AnchorSubscribeStateEvent;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.SubscribeResultEvent;
import com.tencent.huayang.R;
import com.tencent.qt.base.image.BitmapUtils;
import com.tencent.qt.base.manager.BaseManager;
import com.tencent.qt.base.video.VideoImage;

import java.util.HashMap;

public final class LiveRoomVideoAreaUIBlock extends LiveRoomUIBlock implements View.OnClickListener {
    View topIcon;
    FrameLayout videoContainer;
    ShowGLSurfaceView videoView;
    /**
     * Every method here that plays, stops or queries video checks this for null first and skips
     * that work when it is null; clear sets it back to null.
     */
    VideoPlayController videoController;
    BlurImageView blurBackground;
    ImageView videoBackground;
    /**
     * Frame that refreshCover decodes into the cover bitmap; clear recycles it.
     */
    VideoImage pendingImage = null;
    /**
     * Stays -1 until onViewCreated sets it to three quarters of the screen's short side.
     */
    int videoHeight = -1;
    /**
     * Owned by this block: refreshCover recycles the copy it replaces, and clear recycles the
     * current one.
     */
    private Bitmap blurBitmap;
    private TextView errorText;
    private TextView debugText;
    private TextView subscribeButton;
    private ImageView lockIcon;
    private String logTag = "LiveRoomVideoAreaUIBlock";
    /**
     * Receives the answer to the queryAnchorSubscribed call made in onAnchorUpdated. It applies an
     * event only when result is 0 and its anchorUin equals the current room's, so an answer about
     * another anchor is ignored. It stays subscribed after handling an event.
     */
    private NotificationListener<AnchorSubscribeStateEvent> anchorSubscribeSubscriber = new NotificationListener(AnchorSubscribeStateEvent.class) {
        @Override
        public final void onEvent(Object obj) {
            AnchorSubscribeStateEvent event = (AnchorSubscribeStateEvent) obj;
            RoomContext.getInstance();
            RoomInfo roomInfo = RoomContext.getRoomInfo();
            if (event.result == 0 && roomInfo != null && roomInfo.anchorUin == event.anchorUin) {
                Logger2.info(LiveRoomVideoAreaUIBlock.this.logTag, "subscribeStateSubscriber， Refresh succ！event.subscribed：" + event.subscribed);
                // roomInfo.isLive is the field this class reads as the followed state: true shows
                // has_followed and selects the button, false shows follow.
                roomInfo.fansCount = event.followCount;
                roomInfo.isLive = event.subscribed;
                LiveRoomVideoAreaUIBlock.this.subscribeButton.setVisibility(View.VISIBLE);
                if (!roomInfo.isLive) {
                    LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(AppContextProvider.getAppContext().getString(R.string.follow));
                } else {
                    LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(AppContextProvider.getAppContext().getString(R.string.has_followed));
                }
                LiveRoomVideoAreaUIBlock.this.subscribeButton.setSelected(roomInfo.isLive);
            }
        }
    };
    /**
     * One-shot listener for the follow or unfollow request made in onClick. It unsubscribes itself
     * on the first event whatever the result, and updates state only when result is 0. Unlike
     * anchorSubscribeSubscriber, it does not compare anchorUin.
     */
    private NotificationListener<SubscribeResultEvent> followResultSubscriber = new NotificationListener(SubscribeResultEvent.class) {
        @Override
        public final void onEvent(Object obj) {
            SubscribeResultEvent event = (SubscribeResultEvent) obj;
            NotificationCenter.getInstance().unsubscribe(this);
            RoomContext.getInstance();
            RoomInfo roomInfo = RoomContext.getRoomInfo();
            if (event.result == 0 && roomInfo != null) {
                roomInfo.fansCount = event.followCount;
                roomInfo.isLive = event.followed;
                LiveRoomVideoAreaUIBlock.this.subscribeButton.setVisibility(View.VISIBLE);
                if (!roomInfo.isLive) {
                    LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(AppContextProvider.getAppContext().getString(R.string.follow));
                } else {
                    LiveRoomVideoAreaUIBlock.this.subscribeButton.setText(AppContextProvider.getAppContext().getString(R.string.has_followed));
                }
                // The toast is skipped in landscape. It reads the state back from roomInfo, so it
                // has to run after isLive has been updated above.
                if (fragment.orientationMode != Configuration.ORIENTATION_LANDSCAPE) {
                    LiveRoomVideoAreaUIBlock.showSubscribeResultToast();
                }
                LiveRoomVideoAreaUIBlock.this.subscribeButton.setSelected(roomInfo.isLive);
            }
        }
    };

    @Override
    public final void bind(View contentView, VideoLiveRoomFragment videoLiveRoomFragment, VideoLiveRoomFragment.HostCallback hostCallback) {
        super.bind(contentView, videoLiveRoomFragment, hostCallback);
        this.topIcon = contentView.findViewById(R.id.ly_pullrecom_top_iv1);
        this.videoContainer = (FrameLayout) contentView.findViewById(R.id.fl_video_view_block);
        this.videoView = (ShowGLSurfaceView) contentView.findViewById(R.id.iv_video);
        this.errorText = (TextView) contentView.findViewById(R.id.tv_error_text);
        this.debugText = (TextView) contentView.findViewById(R.id.debug_show_tv);
        this.videoBackground = (ImageView) contentView.findViewById(R.id.iv_video_bkg);
        this.subscribeButton = (TextView) contentView.findViewById(R.id.btn_subscribe);
        this.lockIcon = (ImageView) contentView.findViewById(R.id.iv_video_lock);
        this.blurBackground = (BlurImageView) contentView.findViewById(R.id.drawer_video_bg_iv);
        this.blurBackground.setBlurRadius(3.5f);
        this.blurBackground.setVisibility(View.INVISIBLE);
        this.subscribeButton.setOnClickListener(this);
        this.lockIcon.setOnClickListener(this);
        this.topIcon.setOnClickListener(this);
    }

    @Override
    public final void clear() {
        NotificationCenter.getInstance().unsubscribe(this.anchorSubscribeSubscriber);
        NotificationCenter.getInstance().unsubscribe(this.followResultSubscriber);
        this.videoController = null;
        if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
        }
        if (this.pendingImage != null) {
            this.pendingImage.recycle();
        }
        this.blurBackground.clearAnimation();
        super.clear();
    }

    @Override
    public final void onClick(View v) {
        String action;
        // Clicks count only while in a room and more than 500 ms after the last accepted one.
        // lastClickTime is updated only on acceptance, so a rejected click does not extend the
        // wait. For example, after a click accepted at 1000 ms, one at 1400 is ignored and one at
        // 1600 is accepted.
        if (RoomContext.getInstance().isInRoom() && LiveRoomUIBlock.isClickIntervalElapsed(this.lastClickTime, System.currentTimeMillis())) {
            this.lastClickTime = System.currentTimeMillis();
            if (v == this.subscribeButton) {
                RoomContext.getInstance();
                RoomInfo roomInfo = RoomContext.getRoomInfo();
                if (roomInfo != null) {
                    if (!roomInfo.isLive) {
                        AnchorService anchorService = (AnchorService) ServiceRegistry.getInstance().get("anchor_service");
                        if (anchorService != null) {
                            // The listener is subscribed before the request so it is in place for
                            // any result delivered after the call begins; when subscribeAnchor
                            // returns false, the listener is removed again.
                            NotificationCenter.getInstance().subscribe(SubscribeResultEvent.class, this.followResultSubscriber);
                            if (!anchorService.subscribeAnchor(roomInfo.anchorUin)) {
                                NotificationCenter.getInstance().unsubscribe(this.followResultSubscriber);
                            }
                        }
                        // The report action is chosen even when no AnchorService is registered, so
                        // the click is reported either way.
                        action = "subscribe_anchor";
                    } else {
                        AnchorService anchorService = (AnchorService) ServiceRegistry.getInstance().get("anchor_service");
                        if (anchorService != null) {
                            NotificationCenter.getInstance().subscribe(SubscribeResultEvent.class, this.followResultSubscriber);
                            if (!anchorService.unsubscribeAnchor(roomInfo.anchorUin)) {
                                NotificationCenter.getInstance().unsubscribe(this.followResultSubscriber);
                            }
                        }
                        action = "cancel_subscribe_anchor";
                    }
                    if (roomInfo != null) {
                        new DataReporter.ActionBuilder().setAction(action).putLong("roomid", roomInfo.startTime).putLong("sub_room_id", roomInfo.endTime).putLong("anchor", roomInfo.anchorUin).report();
                    }
                }
            } else if (v == this.topIcon) {
                VideoLiveRoomFragment videoLiveRoomFragment = this.fragment;
                // The top icon toggles the anchor bar: SHOWED hides it and DISMISSED slides it in.
                // In any other status, such as SHOWING, the bar is left alone, but the gift panel,
                // chat panel and keyboard below are still updated.
                if (videoLiveRoomFragment.anchorBarBlock.toolbarStatus == LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWED) {
                    videoLiveRoomFragment.hideAnchorBar();
                } else if (videoLiveRoomFragment.anchorBarBlock.toolbarStatus == LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSED) {
                    final LiveRoomAnchorBarUIBlock anchorBar = videoLiveRoomFragment.anchorBarBlock;
                    boolean shown;
                    if (anchorBar.toolbarStatus != LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSED) {
                        shown = false;
                    } else {
                        // Slide the anchor bar in from the top while fading it in
                        anchorBar.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWING;
                        AnimationSet set = new AnimationSet(true);
                        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                        // The slide runs 300 ms from one bar height above to the bar's place,
                        // while the fade finishes in 200 ms, so the bar is fully opaque before it
                        // stops moving.
                        translate.setDuration(300);
                        set.addAnimation(translate);
                        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
                        alpha.setDuration(200);
                        set.addAnimation(alpha);
                        set.setAnimationListener(new LiveRoomAnchorBarUIBlock.ShowAnimationListener(anchorBar));
                        // Clearing first cancels any animation still attached to the bar, so the
                        // new set starts from its own first frame.
                        anchorBar.anchorBar.clearAnimation();
                        anchorBar.anchorBar.startAnimation(set);
                        shown = true;
                    }
                    // The bottom bar is shown, raised to the front and given a scheduled hide only
                    // when the show animation was started.
                    if (shown) {
                        videoLiveRoomFragment.bottomBarContainer.setVisibility(View.VISIBLE);
                        videoLiveRoomFragment.bottomBarContainer.bringToFront();
                        videoLiveRoomFragment.scheduleToolbarHide();
                    }
                }
                videoLiveRoomFragment.chatController.hideGiftPanel();
                // After the gift panel is closed, portrait shows the chat panel and landscape
                // hides it.
                if (videoLiveRoomFragment.orientationMode == Configuration.ORIENTATION_PORTRAIT) {
                    videoLiveRoomFragment.showChatPanel();
                } else {
                    videoLiveRoomFragment.hideChatPanel();
                }
                videoLiveRoomFragment.hideKeyboard();
            }
            // Runs for every accepted click, including a lock icon click, which has no branch of
            // its own.
            this.fragment.hideKeyboard();
        }
    }

    @Override
    final void onViewCreated(View contentView) {
        WindowManager wm = (WindowManager) this.fragment.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;
        int shortSide = widthPixels > heightPixels ? heightPixels : widthPixels;
        int longSide = widthPixels > heightPixels ? widthPixels : heightPixels;
        this.videoHeight = (shortSide * 3) / 4;
        Logger2.verbose(this.logTag, "OnCreate ScreenWidth ScreenHeight mVideoHeight: " + shortSide + " " + longSide + " " + this.videoHeight);
        ReportSink beaconReporter = (ReportSink) ServiceRegistry.getInstance().get("beacon_report");
        HashMap params = new HashMap();
        params.put("ScreenWidth ScreenHeight mVideoHeight: ", shortSide + " " + longSide + " " + this.videoHeight);
        beaconReporter.reportEvent("ScreenResolution", params);
        if (this.videoHeight >= 240) {
            setVideoLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.videoHeight));
        } else {
            setVideoLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 240));
        }
    }

    @Override
    final void onResume() {
        this.videoView.onResume();
    }

    @Override
    final void onPause() {
        this.videoView.onPause();
    }

    @Override
    final void startPlayback() {
        if (this.videoController != null && RoomContext.getInstance().isInRoom()) {
            if (!this.fragment.recAnchorBlock.layerOpened) {
                VideoPlayController videoPlayController = this.videoController;
                RoomContext.getInstance();
                videoPlayController.tryToPlayVideo(RoomContext.getRoomService(), false, false);
            }
        }
    }

    @Override
    final void stopPlayback() {
        if (this.videoController != null) {
            this.videoController.stopVideo(false);
        }
    }

    @Override
    final void onPageVisibilityChanged(boolean isRealVisible) {
        if (!this.fragment.recAnchorBlock.layerOpened) {
            if (isRealVisible) {
                if (this.videoController != null) {
                    VideoPlayController videoPlayController = this.videoController;
                    RoomContext.getInstance();
                    videoPlayController.tryToPlayVideo(RoomContext.getRoomService(), false, false);
                }
                setErrorVisible(false);
                if (this.videoController != null && !this.fragment.recAnchorBlock.layerOpened) {
                    VideoPlayController controller = this.videoController;
                    RoomContext.getInstance();
                    RoomSession roomService = RoomContext.getRoomService();
                    if (controller.voiceReconnecting) {
                        controller.startVoice(roomService);
                        controller.voiceReconnecting = false;
                        return;
                    }
                    return;
                }
                return;
            }
            if (this.videoController != null) {
                this.videoController.stopVideo(false);
            }
            setErrorVisible(true);
        }
    }

    @Override
    final void unregisterListener() {
        BaseManager.getInstance();
        BaseManager.getInstance();
        if (this.videoController != null) {
            VideoPlayController videoPlayController = this.videoController;
            NotificationCenter.getInstance().subscribe(videoPlayController.phoneStateListener);
        }
    }

    @Override
    final void onAnchorUpdated(RoomSession roomSession, boolean isSwitchAnchor) {
        if (roomSession == null || roomSession.anchor == null) {
            this.subscribeButton.setVisibility(View.GONE);
            this.videoBackground.setVisibility(View.VISIBLE);
            this.videoView.setVisibility(View.INVISIBLE);
            NotificationCenter.getInstance().unsubscribe(this.followResultSubscriber);
            if (this.videoController != null && !this.fragment.recAnchorBlock.layerOpened) {
                this.videoController.stopVideo(false);
                VideoPlayController.stopVoice();
                return;
            }
            return;
        }
        if (this.videoController != null && !this.fragment.recAnchorBlock.layerOpened) {
            // If the controller already plays this anchor, only the surface is revealed. Otherwise
            // voice starts and a play attempt is made, with isSwitchAnchor passed through.
            if (this.videoController.isPlayingAnchor(roomSession.getAnchorUin())) {
                Logger2.info(this.logTag, "onUpdateAnchor, trystartVideo, and right video is string playing.");
                showVideo();
            } else {
                this.videoController.startVoice(roomSession);
                this.videoController.tryToPlayVideo(roomSession, false, isSwitchAnchor);
            }
        }
        // The follow state is shown whether or not video could start. It is first filled from the
        // session's cached RoomInfo; queryAnchorSubscribed then refreshes it through
        // anchorSubscribeSubscriber, which is removed again if the query returns false.
        RoomInfo room = roomSession.anchor;
        if (!room.isLive) {
            this.subscribeButton.setText(AppContextProvider.getAppContext().getString(R.string.follow));
        } else {
            this.subscribeButton.setText(AppContextProvider.getAppContext().getString(R.string.has_followed));
        }
        this.subscribeButton.setSelected(room.isLive);
        this.subscribeButton.setVisibility(View.VISIBLE);
        long anchorUin = room.anchorUin;
        AnchorService anchorService = (AnchorService) ServiceRegistry.getInstance().get("anchor_service");
        if (anchorService != null) {
            NotificationCenter.getInstance().subscribe(this.anchorSubscribeSubscriber);
            RoomContext.getInstance();
            if (!anchorService.queryAnchorSubscribed(anchorUin, RoomContext.getSubRoomId())) {
                NotificationCenter.getInstance().unsubscribe(this.anchorSubscribeSubscriber);
            }
        }
    }

    @Override
    final void refreshCover() {
        VideoImage videoImage = this.pendingImage;
        if (videoImage != null && videoImage.content != null && videoImage.content.length > 0 && this.videoController != null && this.videoController.isPlaying()) {
            try {
                Bitmap bitmap = BitmapUtils.fromBytes(videoImage.content, VideoImage.width, VideoImage.height, Bitmap.Config.ARGB_4444);
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postScale(0.5f, 0.5f);
                    Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The old cover is recycled only after the scaled copy exists, so a failure in
                    // createBitmap leaves blurBitmap untouched; the full-size decode is recycled
                    // once the copy is taken.
                    if (this.blurBitmap != null) {
                        this.blurBitmap.recycle();
                    }
                    this.blurBitmap = scaled;
                    bitmap.recycle();
                }
                // If decoding returned null, the previous blurBitmap is shown again; any throwable
                // is printed and swallowed.
                this.blurBackground.setImageBitmap(this.blurBitmap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            this.blurBackground.setImageResource(R.drawable.video_frame_bkg);
        }
        // Playback stops after the cover is set, whichever branch ran. stopVideo gets true here
        // and false at every other call in this class.
        if (this.videoController != null) {
            this.videoController.stopVideo(true);
            VideoPlayController.stopVoice();
        }
    }

    @Override
    final void onSelectedChanged(boolean selected) {
        if (this.videoController != null && !selected) {
            VideoPlayController videoPlayController = this.videoController;
            RoomContext.getInstance();
            if (!videoPlayController.isPlayingAnchor(RoomContext.getRoomInfoId())) {
                VideoPlayController playController = this.videoController;
                RoomContext.getInstance();
                playController.tryToPlayVideo(RoomContext.getRoomService(), false, false);
                VideoPlayController voiceController = this.videoController;
                RoomContext.getInstance();
                voiceController.startVoice(RoomContext.getRoomService());
            }
        }
    }

    /**
     * Does nothing when the container has not been found yet, for example before bind.
     */
    final void setVideoLayoutParams(LinearLayout.LayoutParams layoutParams) {
        if (this.videoContainer != null) {
            this.videoContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Swaps the static background for the video surface. Only a cover that is currently VISIBLE is
     * animated with FadeAnimations.fadeOut(500) and set GONE when that ends; an INVISIBLE or GONE
     * cover is left as it is.
     */
    final void showVideo() {
        this.videoBackground.setVisibility(View.GONE);
        this.videoView.setVisibility(View.VISIBLE);
        if (this.blurBackground.getVisibility() == View.VISIBLE) {
            Animation fadeOut = FadeAnimations.fadeOut(500);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public final void onAnimationStart(Animation animation) {
                }

                @Override
                public final void onAnimationEnd(Animation animation) {
                    LiveRoomVideoAreaUIBlock.this.blurBackground.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationRepeat(Animation animation) {
                }
            });
            this.blurBackground.startAnimation(fadeOut);
        }
    }

    private void setErrorVisible(boolean visible) {
        if (this.errorText != null) {
            this.errorText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads the state after it was updated, so isLive false shows the unsubscribe message and true
     * shows the subscribe message; nothing is shown without a RoomInfo.
     */
    static void showSubscribeResultToast() {
        RoomContext.getInstance();
        if (RoomContext.getRoomInfo() != null) {
            RoomContext.getInstance();
            if (!RoomContext.getRoomInfo().isLive) {
                UiUtil.showToast(R.string.unsubscribe_successed);
            } else {
                UiUtil.showToast(R.string.subscribe_successed);
            }
        }
    }
}
