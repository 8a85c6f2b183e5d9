/*
 * Runs a live video room screen. The fragment inflates the room layout, binds four UI blocks to
 * it, and builds the action helper, play, chat/gift and side controllers, all wired to one
 * RoomMessageHandler; onActivityCreated then starts entering the room. Entry results, video
 * frames, chat events and UI requests arrive as Handler messages. Each message goes first to the
 * video-frame sub-handler, then to the room-entry sub-handler, and reaches the handler's own
 * switch only if neither claims it. Message 14 (entry success) registers the chat, gift, combo,
 * red-packet, user-list and container listeners, and onDestroy unregisters them and releases the
 * controllers. Orientation changes switch between a portrait chat layout and a landscape video
 * layout, tracked in orientationMode.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.event.BackgroundEvent;
import com.tencent.hy.common.event.ForegroundEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.ui.BaseFragment;
import com.tencent.hy.common.utils.DisplayOptions;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.blur.BlurImageView;
import com.tencent.hy.common.widget.combo.ComboGiftAimationCtrl;
import com.tencent.hy.common.widget.combo.ComboGiftController;
import com.tencent.hy.common.widget.combo.ComboGiftManager;
import com.tencent.hy.common.widget.combo.ComboTicker;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.BatchQueryResult;
import com.tencent.hy.kernel.account.UserInfoService;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.guardian.GuardianGiftManager;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.hummer.HummerHelper;
import com.tencent.hy.module.badge.BadgeManager;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.liveroom.adapter.RedPacketMessageItem;
import com.tencent.hy.module.liveroom.chat.ChatUtil;
import com.tencent.hy.module.liveroom.service.LiveRoomService;
import com.tencent.hy.module.liveroom.ui.gift.GiftPanel;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.mainpage.globalnotify.GlobalNotifyMgr;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.RoomUserManager;
import com.tencent.hy.module.room.ToastEvent;
import com.tencent.hy.module.room.chat.ChatEvent;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.chat.ChatterService;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.roomaction.ElapsedTimer;
import com.tencent.hy.module.roomaction.RoomActionService;
import com.tencent.hy.module.roomaction.RoomEnterEvent;
import com.tencent.hy.module.seals.SealsLog;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.task.PullRoomContainerTask;
import com.tencent.hy.module.seals.task.ActSealTask;
import com.tencent.hy.module.activity.GiftEntryController;
import com.tencent.intervideo.customui.PushHandler;
import com.tencent.qt.base.media.MediaTimerManager;
import com.tencent.qt.base.video.VideoImage;
import com.tencent.qt.base.voice.ReceiverHolder;
import com.tencent.qt.framework.util.CollectionUtils;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VideoLiveRoomFragment extends BaseFragment
  implements View.OnClickListener
{
  private static String TAG = "VideoLiveRoomFragment";
  /**
   * Created once in onStart and enabled from a background thread. onStop disables it while holding
   * the fragment's monitor, and the enabling thread holds the same monitor.
   */
  private RoomOrientationListener orientationListener;
  private VideoPlayController roomController;
  /**
   * Shared by the action helper, play controller, chat controller, side controller and tab layout,
   * so all of them post to one queue. onDestroy clears its pending messages and then nulls it, so
   * code that posts later must check for null.
   */
  private RoomMessageHandler messageHandler;
  /**
   * Room to enter. When it is 0 and anchorUin is non-zero, enterRoom looks the room up by anchor,
   * and message 11 stores the id it finds here.
   */
  long roomId;
  long anchorUin;
  public View rootView;
  LiveRoomTabLayout tabLayout;
  ViewGroup bottomBarContainer;
  AnimationViewBase roomAnimator;
  WebAnimationView loadingAnimator;
  GlobalNotifyMgr globalNotifier;
  VideoLiveRoomActionHelper roomQuery;
  GiftChatController chatController;
  private View loadingView;
  private View loadFailView;
  private FrameLayout interactContainer;
  private BlurImageView anchorBgView;
  private SealsLayout roomSealsLayout;
  private SealsLayout interactPanelSealsLayout;
  private SideController sideController;
  /** The side panel; back closes it first. */
  final LiveRoomPanel panel = new LiveRoomPanel();
  /**
   * Set only after both native containers were added, so onDestroy removes them only if the adds
   * succeeded.
   */
  private boolean sealsRegistered = false;
  LiveRoomAnchorBarUIBlock anchorBarBlock = new LiveRoomAnchorBarUIBlock();
  LiveRoomVideoAreaUIBlock videoBlock = new LiveRoomVideoAreaUIBlock();
  public LiveRoomOperativeUIBlock chatBarBlock = new LiveRoomOperativeUIBlock();
  RoomChangeRoomUIBlock recAnchorBlock = new RoomChangeRoomUIBlock();
  /**
   * Every lifecycle fan-out loops over this array in this order: anchor bar, video area, operative
   * bar, recommended anchors.
   */
  LiveRoomUIBlock[] uiBlocks = { this.anchorBarBlock, this.videoBlock, this.chatBarBlock, this.recAnchorBlock };
  private HostCallback hostCallback = null;
  /**
   * Set in onDestroyView before super runs, so an orientation task posted from onResume that runs
   * later skips applyOrientation.
   */
  private boolean viewDestroyed = false;
  /**
   * Volatile because the thread started in onStart reads it. onStop sets it before anything else
   * so that thread can see it.
   */
  private volatile boolean stopped = false;
  /**
   * Blocks repeated taps on the failure view from queuing several retries. Success and failure
   * handling both clear it.
   */
  private boolean retrying = false;
  /**
   * Baseline height taken from the first layout change; 0 means no change has been seen yet.
   */
  private int initialHeight = 0;
  /**
   * The last Configuration orientation applied: 1 is portrait and 2 is landscape. Starting at 1
   * makes the first portrait applyOrientation a no-op, because the layout starts out portrait.
   */
  public volatile int orientationMode = 1;
  /**
   * Screen quadrant 0 to 3, written by RoomOrientationListener from sensor degrees.
   */
  int rotation = 0;
  private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener()
  {
    private boolean handled = false;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
      // The first call records oldBottom as the full height. For example, if the first change
      // shrinks the view from 1800 to 1000 for the keyboard, 1800 becomes the baseline, and a
      // later change from 1000 back to 1800 passes the check below.
      if (VideoLiveRoomFragment.this.initialHeight == 0) {
        VideoLiveRoomFragment.this.initialHeight = oldBottom;
      }
      // the layout grew back to its first height, so the soft keyboard has closed
      if ((bottom > oldBottom) && (bottom == VideoLiveRoomFragment.this.initialHeight) && (VideoLiveRoomFragment.this.chatController != null)
          && (VideoLiveRoomFragment.this.chatController.isGiftPanelShowing()))
      {
        // Acts only while the gift panel is showing: the input bar is removed and the tab layout
        // and video-on-demand entry are shown again.
        VideoLiveRoomFragment.this.hideInputBar();
        VideoLiveRoomFragment.this.showChatPanel();
      }
    }
  };
  private LiveRoomTabLayout.OnTabChangeListener tabPageListener = new LiveRoomTabLayout.OnTabChangeListener()
  {
    @Override
    public final void onTabSelected(int index)
    {
      // Tab 1 is the tab that gets the chat adapter on entry. The keyboard is hidden both when it
      // gains and when it loses selection.
      if (index == 1) {
        VideoLiveRoomFragment.this.hideKeyboard();
      }
    }

    @Override
    public final void onTabDeselected(int index)
    {
      if (index == 1) {
        VideoLiveRoomFragment.this.hideKeyboard();
      }
    }
  };
  private View.OnTouchListener touchListener = new View.OnTouchListener()
  {
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
      // Only ACTION_DOWN acts: it closes the gift panel, restores the chat panel and hides the
      // keyboard. Returning false leaves the touch to the view, so scrolling still works. Message
      // 111 also replays events through this listener.
      if (event.getAction() == MotionEvent.ACTION_DOWN)
      {
        if (VideoLiveRoomFragment.this.chatController != null) {
          VideoLiveRoomFragment.this.chatController.hideGiftPanel();
        }
        VideoLiveRoomFragment.this.showChatPanel();
        VideoLiveRoomFragment.this.hideKeyboard();
      }
      return false;
    }
  };
  /**
   * One-shot reply handler for the anchor profile query that handleRoomInfo sends when the avatar
   * URL is unknown.
   */
  private NotificationListener<BatchQueryResult> accountListener = new NotificationListener(BatchQueryResult.class)
  {
    @Override
    public final void onEvent(Object event)
    {
      BatchQueryResult result = (BatchQueryResult)event;
      // Unregisters before checking the result, so a failed or empty reply does not leave the
      // listener registered.
      NotificationCenter.Holder.getInstance().unregister(this);
      if (result.resultCode == 0)
      {
        RoomContext.getInstance();
        // The shared RoomInfo is read again here, so the avatar URL and timestamp copied into it
        // are visible to later readers of the room context.
        RoomInfo roomInfo = RoomContext.getRoomInfo();
        if ((!CollectionUtils.isEmpty(result.profiles)) && (roomInfo != null))
        {
          Iterator<UserProfile> iterator = result.profiles.iterator();
          int found;
          // Linear search for the profile whose uin equals the room's anchor. found stays 0 when
          // no profile matches.
          while (true)
          {
            if (!iterator.hasNext())
            {
              found = 0;
              break;
            }
            UserProfile profile = iterator.next();
            if (profile.uin == roomInfo.anchorUin)
            {
              roomInfo.anchorAvatar = profile.headLogoUrl;
              roomInfo.timestamp = profile.headTimestamp;
              found = 1;
              break;
            }
          }
          // The image is loaded only when a match was found and it carried a URL. This path
          // requests size 156; the direct path in handleRoomInfo uses 80.
          if ((found != 0) && (roomInfo.anchorAvatar != null)) {
            ImageLoader.getInstance().displayImage(ImageUrlUtils.getLogoUrl(roomInfo.anchorAvatar, 156, roomInfo.timestamp), VideoLiveRoomFragment.this.anchorBgView,
                DisplayOptions.getDisplayOptions(R.drawable.anchor_default_head));
          }
          return;
        }
      }
    }
  };
  private NotificationListener<ConnectionEvent> netListener = new NotificationListener(ConnectionEvent.class)
  {
    @Override
    public final void onEvent(Object event)
    {
      // Connection state is forwarded to every block as page visibility, so blocks can react to
      // losing the link the same way as to the page being hidden.
      ConnectionEvent connectionEvent = (ConnectionEvent)event;
      LiveRoomUIBlock[] blocks = VideoLiveRoomFragment.this.uiBlocks;
      for (LiveRoomUIBlock block : blocks) {
        block.onPageVisibilityChanged(connectionEvent.connected);
      }
    }
  };
  /**
   * On BackgroundEvent, posts notification 321, whose tap reopens LiveRoomActivity in a new task.
   * It is registered only outside the plugin app.
   */
  private NotificationListener<BackgroundEvent> notificationShowListener = new NotificationListener(BackgroundEvent.class)
  {
    @Override
    public final void onEvent(Object event)
    {
      Intent launchIntent = new Intent(VideoLiveRoomFragment.this.getActivity(), LiveRoomActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(VideoLiveRoomFragment.this.getActivity(), 0,
          launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      // Uses the icon id stored under key "icon" in the "proxy" preferences. The stored 0 default
      // falls back to the launcher icon.
      int savedIcon = VideoLiveRoomFragment.this.getContext().getSharedPreferences("proxy", Context.MODE_PRIVATE).getInt("icon", 0);
      Log.i("SystemNotification", "\u5e94\u7528\u56fe\u6807id = " + savedIcon);
      int smallIcon = savedIcon == 0 ? R.drawable.ic_launcher : savedIcon;
      Notification notification = new Notification.Builder(VideoLiveRoomFragment.this.getContext())
          .setSmallIcon(smallIcon)
          .setTicker(VideoLiveRoomFragment.this.getActivity().getString(R.string.notificationi_bg_txt))
          .setContentTitle(VideoLiveRoomFragment.this.getActivity().getString(R.string.app_name))
          .setContentText(VideoLiveRoomFragment.this.getActivity().getString(R.string.notificationi_bg_txt)).setContentIntent(pendingIntent).build();
      // The launcher bitmap is scaled to the system's large-icon size and set into the content
      // view's icon slot only when the builder produced a content view.
      Bitmap launcherBitmap = BitmapFactory.decodeResource(VideoLiveRoomFragment.this.getResources(), R.drawable.ic_launcher);
      int iconHeight = (int)VideoLiveRoomFragment.this.getResources().getDimension(android.R.dimen.notification_large_icon_height);
      Bitmap scaledBitmap = Bitmap.createScaledBitmap(launcherBitmap,
          (int)VideoLiveRoomFragment.this.getResources().getDimension(android.R.dimen.notification_large_icon_width), iconHeight, false);
      if (notification.contentView != null) {
        notification.contentView.setImageViewBitmap(android.R.id.icon, scaledBitmap);
      }
      ((NotificationManager)MainApplication.getInstance().getSystemService("notification")).notify(321, notification);
    }
  };
  /**
   * Cancels the same id 321, so returning to the foreground removes the notification posted on
   * going to the background.
   */
  private NotificationListener<ForegroundEvent> notificationCancelListener = new NotificationListener(ForegroundEvent.class)
  {
    @Override
    public final void onEvent(Object event)
    {
      ((NotificationManager)MainApplication.getInstance().getSystemService("notification")).cancel(321);
    }
  };
  /**
   * Toast events are re-sent as message 113 so the toast is built on the handler's looper thread.
   * Events that arrive after onDestroy nulled the handler are dropped.
   */
  private NotificationListener<ToastEvent> toastListener = new NotificationListener(ToastEvent.class)
  {
    @Override
    public final void onEvent(Object event)
    {
      ToastEvent toastEvent = (ToastEvent)event;
      if (VideoLiveRoomFragment.this.messageHandler != null) {
        VideoLiveRoomFragment.this.messageHandler.obtainMessage(113, toastEvent).sendToTarget();
      }
    }
  };
  /**
   * Time of the last accepted click, used by onClick for its 500 ms debounce.
   */
  private long lastClickTime = 0L;
  private int extraState = 0;

  /**
   * Shows the error text, or a fixed fallback when errorMsg is null. Then either offers a retry or
   * closes the page, depending on the code.
   */
  static void handleEnterRoomFailed(VideoLiveRoomFragment fragment, int errorCode, String errorMsg)
  {
    UiUtil.showToast(errorMsg == null ? "\u8fdb\u623f\u5931\u8d25" : errorMsg, true);
    // these codes close the room page, all others offer a retry
    if ((errorCode != 5002) && (errorCode != 5203) && (errorCode != 5207) && (errorCode != 5205) && (errorCode != 5209) && (errorCode != 52011))
    {
      // Retry path: leaves the room with false, swaps the loading view for the failure view, and
      // clears retrying so the next tap on the failure view starts a new attempt.
      VideoLiveRoomActionHelper.checkToExitRoom(false);
      fragment.loadFailView.setVisibility(View.VISIBLE);
      fragment.loadingView.setVisibility(View.GONE);
      fragment.retrying = false;
    }
    else
    {
      // Closing path: leaves the room with true and finishes the hosting activity.
      VideoLiveRoomActionHelper.checkToExitRoom(true);
      fragment.getActivity().finish();
    }
  }

  /**
   * Pushes a room session to all blocks, the chat controller, the badge service and the tabs.
   * Message 10 and message 15 without obj pass null, and then only those updates happen. With room
   * info present it also reports, hands the info to the red-packet and guardian managers, and
   * loads or queries the anchor avatar.
   */
  static void handleRoomInfo(VideoLiveRoomFragment fragment, RoomSession session, boolean alreadyInRoom)
  {
    LiveRoomUIBlock[] blocks = fragment.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.onAnchorUpdated(session, alreadyInRoom);
    }
    RoomInfo roomInfo;
    if (session == null) {
      roomInfo = null;
    } else {
      roomInfo = session.anchor;
    }
    // A null session passes null room info to the chat controller as well, so it never keeps stale
    // info from an earlier room.
    fragment.chatController.setRoomInfo(roomInfo);
    BadgeManager levelService = (BadgeManager)ServiceRegistry.getInstance().get("level_info_service");
    if (levelService != null) {
      levelService.reset();
    }
    if (fragment.tabLayout != null) {
      fragment.tabLayout.refreshTabs();
    }
    // Everything below needs the anchor info. Without it the method ends after refreshing the
    // tabs.
    if (roomInfo != null)
    {
      new DataReporter.ActionBuilder().setAction("room_in").putString("result", "0").putLong("roomid", roomInfo.startTime)
          .putLong("sub_room_id", roomInfo.endTime).putLong("anchor", roomInfo.anchorUin).report();
      // The red-packet manager keeps this RoomInfo reference. handleEnterRoomSuccess later
      // replaces it with the room context's copy.
      HongbaoManager.getInstance().roomInfo = roomInfo;
      GuardianGiftManager.getInstance().loadGuardList(roomInfo.anchorUin);
      GuardianGiftManager.getInstance().loadGuardConfig(roomInfo.anchorUin);
      if (roomInfo != null)
      {
        if (roomInfo.anchorAvatar == null)
        {
          if (roomInfo != null)
          {
            Logger2.debug(TAG, "queryAnchorLogo, anchorUin:" + roomInfo.anchorUin);
            long[] uins = { roomInfo.anchorUin };
            UserInfoService userService = (UserInfoService)ServiceRegistry.getInstance().get("user_service");
            if (userService != null)
            {
              // Registers before sending the query so a fast reply cannot be missed. If
              // queryUserInfos reports false, no reply is expected, and unregistering keeps the
              // listener from waiting forever.
              NotificationCenter.Holder.getInstance().register(fragment.accountListener);
              RoomContext.getInstance();
              if (!userService.queryUserInfos(RoomContext.getSubRoomId(), uins)) {
                NotificationCenter.Holder.getInstance().unregister(fragment.accountListener);
              }
            }
          }
        }
        else {
          // Known avatar: loaded straight away at size 80, with the default anchor head as
          // placeholder.
          ImageLoader.getInstance().displayImage(ImageUrlUtils.getLogoUrl(roomInfo.anchorAvatar, 80, roomInfo.timestamp), fragment.anchorBgView,
              DisplayOptions.getDisplayOptions(R.drawable.anchor_default_head));
        }
      }
    }
  }

  /**
   * Runs on message 14 once the join succeeded. It starts the toolbar timer, sets the red-packet
   * room, calls each block's hook, builds the chat pipeline and gift panel links, starts the combo
   * animations and gift service, queries the online count, resets the room user list, registers
   * the network and toast listeners, and asks the container layer to pull the "room" and
   * "interact_panel" containers. Finally it hides the loading and failure views.
   */
  static void handleEnterRoomSuccess(VideoLiveRoomFragment fragment)
  {
    // Starts the five-second timer that posts message 100, which slides the anchor bar away.
    fragment.scheduleToolbarHide();
    HongbaoManager hongbaoManager = HongbaoManager.getInstance();
    long currentRoomId = RoomContext.getInstance().getRoomId();
    RoomContext.getInstance();
    hongbaoManager.setRoom(currentRoomId, RoomContext.getSubRoomId());
    HongbaoManager hongbaoRoomHolder = HongbaoManager.getInstance();
    RoomContext.getInstance();
    hongbaoRoomHolder.roomInfo = RoomContext.getRoomInfo();
    fragment.sideController.onEnterRoom();
    // Each block's entry hook: the listeners of the room (reward notices, page links, calls).
    LiveRoomUIBlock[] blocks = fragment.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.unregisterListener();
    }
    GiftChatController chatController = fragment.chatController;
    View rootView = fragment.rootView;
    // A fresh adapter is made on every entry so messages from an earlier room are not shown. It is
    // registered for badge uin lists here, and onStop unregisters it.
    chatController.chatAdapter = new ChatAdapter(MainApplication.getInstance().getApplicationContext());
    ChatAdapter chatAdapter = chatController.chatAdapter;
    NotificationCenter.Holder.getInstance().register(BadgeManager.UinList.class, chatAdapter);
    ChatterService chatterService = (ChatterService)ServiceRegistry.getInstance().get("chatter_service");
    if (chatterService != null) {
      // Chat events reach the fragment through this listener and come back as message 102.
      chatterService.addChatListener(chatController.chatListener);
    }
    HummerHelper.init(MainApplication.getInstance().getApplicationContext(), 1);
    VideoLiveRoomFragment ownerFragment = chatController.getFragment();
    if (ownerFragment != null)
    {
      LiveBottomBarController controller = ownerFragment.getBottomBarController();
      // The gift panel hooks are set only when the bottom bar fragment already holds a gift
      // fragment; otherwise sending and panel show/hide callbacks stay unset.
      if ((controller != null) && (controller.giftFragment != null))
      {
        chatController.giftPanel = controller.giftFragment;
        chatController.giftPanel.onSendListener = new GiftChatController.SendGiftListener(chatController);
        chatController.giftPanel.onShowListener = new GiftChatController.PanelShowListener(chatController);
        chatController.giftPanel.onHideListener = new GiftChatController.PanelHideListener(chatController);
        new DataReporter.ActionBuilder().setAction("room").putString("res1", "init_chat_message")
            .putLong("timestr", ElapsedTimer.getInstance().getElapsedSinceStart()).report();
      }
    }
    VideoLiveRoomFragment tabOwner = chatController.getFragment();
    if (tabOwner != null)
    {
      LiveRoomTabLayout tabLayout = tabOwner.tabLayout;
      tabLayout.setChatAdapter(chatController.chatAdapter);
      // Tab 1 receives the new chat adapter and is selected so the chat list is what the user sees
      // after entry.
      tabLayout.selectTab(1);
    }
    // Screen level from ChatUtil. Message 102 copies it into each message's nickMaxLength.
    chatController.chatStyle = ChatUtil.getScreenLevel(MainApplication.getInstance().getApplicationContext());
    new DataReporter.ActionBuilder().setAction("room").putString("res1", "init_chat")
        .putLong("timestr", ElapsedTimer.getInstance().getElapsedSinceStart()).report();
    NotificationCenter.Holder.getInstance().register(chatController.comboNotifier);
    ComboGiftController comboController = chatController.comboController;
    RoomContext.getInstance();
    // started makes the combo setup run once per controller, and onDestroy clears it. The root
    // view is cast to FrameLayout, so the layout's root must be one. The two lanes bind the top
    // and bottom animation views.
    if (!comboController.started)
    {
      comboController.started = true;
      comboController.enabled = true;
      NotificationCenter.Holder.getInstance().register(comboController.giftListener);
      NotificationCenter.Holder.getInstance().register(comboController.comboListener);
      comboController.container = (FrameLayout)rootView;
      ComboGiftManager comboManager = comboController.manager;
      if (rootView != null)
      {
        ComboGiftAimationCtrl topView = (ComboGiftAimationCtrl)rootView.findViewById(R.id.combo_gift_animation_top);
        ComboGiftAimationCtrl bottomView = (ComboGiftAimationCtrl)rootView.findViewById(R.id.combo_gift_animation_bottom);
        comboManager.primaryLane.bind(topView, "top");
        comboManager.secondaryLane.bind(bottomView, "bom");
      }
      // Cancels any previous ticker before making a new one, so only one ticker drives the combo
      // manager.
      if (comboManager.ticker != null) {
        comboManager.ticker.cancel();
      }
      comboManager.ticker = new ComboTicker(comboManager.tickHandler);
    }
    if (GiftService.getInstance() != null)
    {
      GiftService.getInstance().add(chatController.roomGiftListener);
      GiftService giftService = GiftService.getInstance();
      // Room and sub-room ids are narrowed to int for fetchGiftList but passed as long to setRoom.
      int giftRoomId = (int)RoomContext.getInstance().getRoomId();
      RoomContext.getInstance();
      giftService.fetchGiftList(giftRoomId, (int)RoomContext.getSubRoomId(), new GiftChatController.GiftListCallback(chatController));
      GiftService giftRoomService = GiftService.getInstance();
      long giftServiceRoomId = RoomContext.getInstance().getRoomId();
      RoomContext.getInstance();
      giftRoomService.setRoom(giftServiceRoomId, RoomContext.getSubRoomId());
      GiftService.getInstance().start();
    }
    HongbaoManager hongbaoManagerAgain = HongbaoManager.getInstance();
    long hongbaoRoomId = RoomContext.getInstance().getRoomId();
    RoomContext.getInstance();
    hongbaoManagerAgain.setRoom(hongbaoRoomId, RoomContext.getSubRoomId());
    HongbaoManager hongbaoInfoHolder = HongbaoManager.getInstance();
    RoomContext.getInstance();
    hongbaoInfoHolder.roomInfo = RoomContext.getRoomInfo();
    NotificationCenter.Holder.getInstance().register(chatController.customUiNotifier);
    VideoLiveRoomActionHelper actionHelper = fragment.roomQuery;
    long userCountRoomId = RoomContext.getInstance().getRoomId();
    // The count listener is added before the query so the first answer is received. Without the
    // service neither happens, and only the report below is sent.
    RoomActionService roomActionService = (RoomActionService)AppServiceRegistry.getInstance().get("roomaction_service");
    if (roomActionService != null)
    {
      roomActionService.add(actionHelper.roomUserCountListener);
      roomActionService.queryRoomOnlineCount(userCountRoomId);
    }
    new DataReporter.ActionBuilder().setAction("room").putString("res1", "init_room_user_count")
        .putString("timestr", String.valueOf(ElapsedTimer.getInstance().getElapsedSinceStart())).report();
    RoomUserManager userManager = RoomUserManager.getInstance();
    RoomContext.getInstance();
    long subRoomId = RoomContext.getSubRoomId();
    userManager.selfUin = Account.getUin();
    // Lists are reset only when the sub room changed, and the clear runs under the manager's
    // monitor so code that synchronizes on it sees one consistent reset. listLoaded is set false
    // in both cases, so requestRoomUsers always reloads.
    if (subRoomId != userManager.roomId)
    {
      userManager.roomId = subRoomId;
      synchronized (userManager)
      {
        userManager.listLoaded = false;
        userManager.nobleUsers.clear();
        userManager.departedUsers.clear();
        userManager.joinedUins.clear();
      }
    }
    userManager.listLoaded = false;
    ProxyServer proxyServer = (ProxyServer)ServiceRegistry.getInstance().get("proxyserver_service");
    if (proxyServer != null) {
      proxyServer.addListener(userManager);
    }
    // The notice listener is registered only when the user service exists; otherwise a warning is
    // logged.
    if ((UserInfoService)ServiceRegistry.getInstance().get("user_service") == null) {
      Logger2.warn("RoomUserManager", "none userProfile service instance, QueryLoginUserInfo failed");
    } else {
      NotificationCenter.Holder.getInstance().register(BatchQueryResult.class, userManager.noticeListener);
    }
    RoomUserManager.getInstance().requestRoomUsers();
    // These two listeners are registered only after a successful entry. onDestroy unregisters them
    // whether or not entry succeeded.
    NotificationCenter.Holder.getInstance().register(fragment.netListener);
    NotificationCenter.Holder.getInstance().register(fragment.toastListener);
    try
    {
      SealsManager manager = SealsManager.getInstance();
      // Names the interact container as native view "interact", which onDestroyView releases. The
      // ids stored on the manager are the ones the two pull tasks use. The task names match the
      // containers added in onCreateView.
      manager.getJni().nameNativeView("interact", fragment.interactContainer);
      long sealsRoomId = RoomContext.getInstance().getRoomId();
      RoomContext.getInstance();
      long sealsSubRoomId = RoomContext.getSubRoomId();
      RoomContext.getInstance();
      long sealsAnchorUin = RoomContext.getRoomInfoId();
      manager.roomId = sealsRoomId;
      manager.subRoomId = sealsSubRoomId;
      manager.anchorUin = sealsAnchorUin;
      // Processed-task records from an earlier room are cleared so the new room's tasks are not
      // skipped.
      ActSealTask.clearProcessed();
      manager.executor.submit(new PullRoomContainerTask(manager.executor, manager.channel, sealsRoomId, "room"));
      manager.executor.submit(new PullRoomContainerTask(manager.executor, manager.channel, sealsRoomId, "interact_panel"));
      SealsLog.debug("SealsManager", "\u8fdb\u5165\u623f\u95f4\uff1amainRoomId==" + sealsRoomId + " anchorUin==" + sealsAnchorUin);
    }
    catch (SealsManager.NotAvailableException e)
    {
      SealsLog.errorWithThrowable(TAG, "\u7ba1\u7406\u5668\u4e0d\u53ef\u7528", e);
    }
    fragment.loadingView.setVisibility(View.GONE);
    fragment.loadFailView.setVisibility(View.GONE);
    fragment.retrying = false;
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    try
    {
      // Hosts that do not implement HostCallback leave it null, and every block receives null in
      // bind.
      this.hostCallback = ((HostCallback)context);
    }
    catch (ClassCastException e) {}
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Created first because the tab layout and, later, all controllers take this handler. It binds
    // to the looper of the thread running onCreateView.
    this.messageHandler = new RoomMessageHandler();
    this.rootView = inflater.inflate(R.layout.fragment_live_room, container, false);
    View root = this.rootView;
    this.loadingView = root.findViewById(R.id.loadingRoom_ly);
    // Both loading and failure views route clicks to onClick. Only the failure view retries; a tap
    // on the loading view falls into the debounced keyboard-hide branch once in a room.
    this.loadingView.setOnClickListener(this);
    this.loadFailView = root.findViewById(R.id.loadfailRoom_ly);
    this.loadFailView.setOnClickListener(this);
    LiveRoomUIBlock[] blocks = this.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.bind(root, this, this.hostCallback);
    }
    this.anchorBgView = ((BlurImageView)root.findViewById(R.id.iv_interact_bg));
    this.bottomBarContainer = ((ViewGroup)root.findViewById(R.id.rl_video_bottom_bar));
    this.interactContainer = ((FrameLayout)root.findViewById(R.id.fl_interact_block));
    this.tabLayout = ((LiveRoomTabLayout)root.findViewById(R.id.fl_live_room_tab_layout));
    // Two animation views share the "VideoLiveRoomAnimation" key and the application context.
    // onDestroy destroys both.
    this.roomAnimator = new GiftWebAnimationView(getContext().getApplicationContext(), (ViewGroup)root, "VideoLiveRoomAnimation");
    this.loadingAnimator = new WebAnimationView(getContext().getApplicationContext(), (ViewGroup)root, "VideoLiveRoomAnimation");
    this.tabLayout.setFragmentManager(getChildFragmentManager());
    this.tabLayout.setOutsideHandler(this.messageHandler);
    LiveRoomTabLayout tabs = this.tabLayout;
    LiveRoomTabLayout.OnTabChangeListener tabListener = this.tabPageListener;
    tabs.tabListeners.add(tabListener);
    this.roomSealsLayout = ((SealsLayout)root.findViewById(R.id.seals_container_room));
    this.interactPanelSealsLayout = ((SealsLayout)root.findViewById(R.id.seals_container_interact_panel));
    this.roomSealsLayout.setVisibility(View.VISIBLE);
    this.interactPanelSealsLayout.setVisibility(View.VISIBLE);
    try
    {
      SealsJNI jni = SealsManager.getInstance().getJni();
      // Both containers must be added for sealsRegistered to become true. If getJni throws, the
      // layouts stay visible but unregistered.
      jni.addContainer("room", this.roomSealsLayout);
      jni.addContainer("interact_panel", this.interactPanelSealsLayout);
      this.sealsRegistered = true;
    }
    catch (SealsManager.NotAvailableException e)
    {
      SealsLog.errorWithThrowable(TAG, "\u7ba1\u7406\u5668\u4e0d\u53ef\u7528", e);
    }
    // Feeds the keyboard-close detection above through every layout change of the root.
    this.rootView.addOnLayoutChangeListener(this.layoutChangeListener);
    return this.rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Start time that every later "timestr" and "stay_room_ts" report measures from.
    ElapsedTimer.getInstance().startTime = SystemClock.uptimeMillis();
    LiveRoomUIBlock[] blocks = this.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.onViewCreated(this.rootView);
    }
    // The room starts locked to portrait. applyOrientation's landscape branch therefore runs only
    // when a configuration change reports landscape.
    lockPortrait();
    // Controllers must be built before enterRoom, which uses roomQuery, and each receives the
    // shared handler so its results come back as messages.
    this.roomQuery = new VideoLiveRoomActionHelper();
    this.roomQuery.uiHandler = this.messageHandler;
    this.recAnchorBlock.actionHelper = this.roomQuery;
    this.roomController = new VideoPlayController(getFragmentManager());
    this.roomController.playHandler = this.messageHandler;
    this.videoBlock.videoController = this.roomController;
    this.recAnchorBlock.recVideoPlayer = this.roomController;
    this.chatController = new GiftChatController(this);
    this.chatController.messageHandler = this.messageHandler;
    // The contribution rank is shared with the tabs. Message 102 colors chat from users found in
    // it.
    this.tabLayout.setContributionData(this.chatController.contributionRank);
    this.sideController = new SideController(getContext(), (ViewGroup)this.rootView, this.messageHandler, getChildFragmentManager());
    this.sideController.setPanel(this.panel);
    this.globalNotifier = new GlobalNotifyMgr(getActivity());
    // System notifications are used only outside the plugin app, and onDestroy applies the same
    // check when unregistering.
    if (!MainApplication.getInstance().isPluginApp)
    {
      NotificationCenter.Holder.getInstance().register(this.notificationShowListener);
      NotificationCenter.Holder.getInstance().register(this.notificationCancelListener);
    }
    enterRoom(this.roomId, this.anchorUin);
  }

  @Override
  public void onStart()
  {
    // stopped is cleared before the background enable thread starts, so that thread does enable
    // the listener unless onStop ran in between.
    super.onStart();
    this.stopped = false;
    LiveRoomUIBlock[] blocks = this.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.startPlayback();
    }
    if (this.orientationListener == null) {
      this.orientationListener = new RoomOrientationListener(getContext());
    }
    // Enabling happens off the main thread while holding the fragment's monitor. If onStop has
    // already set stopped, the thread skips enabling, so a late thread cannot re-enable the
    // listener after onStop disabled it.
    new Thread(new Runnable()
    {
      @Override
      public final void run()
      {
        synchronized (VideoLiveRoomFragment.this)
        {
          if (!VideoLiveRoomFragment.this.stopped) {
            VideoLiveRoomFragment.this.orientationListener.enable();
          }
        }
      }
    }).start();
    if (this.globalNotifier != null) {
      // Passes false here and true in onStop and in the landscape branch.
      this.globalNotifier.setAppForeground(false);
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    LiveRoomUIBlock[] blocks = this.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.onResume();
    }
    // Re-applies the current orientation after resume because the configuration may have changed
    // while paused. The viewDestroyed check skips it once the view is gone.
    TaskExecutor.getInstance().post(new Runnable()
    {
      @Override
      public final void run()
      {
        if (!VideoLiveRoomFragment.this.viewDestroyed) {
          VideoLiveRoomFragment.this.applyOrientation(VideoLiveRoomFragment.this.getResources().getConfiguration().orientation);
        }
      }
    });
    // Any fragment tagged "dialog" is removed on resume. commitAllowingStateLoss lets the removal
    // go through even if state was already saved.
    Fragment dialogFragment = getFragmentManager().findFragmentByTag("dialog");
    if (dialogFragment != null)
    {
      FragmentTransaction transaction = getFragmentManager().beginTransaction();
      transaction.remove(dialogFragment);
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    LiveRoomUIBlock[] blocks = this.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.onPause();
    }
  }

  @Override
  public void onStop()
  {
    Logger2.info(TAG, " VideoLiveRoomFragment onStop()");
    // Set before super and before the disable below, so the enable thread started in onStart sees
    // it.
    this.stopped = true;
    super.onStop();
    LiveRoomUIBlock[] blocks = this.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.stopPlayback();
    }
    // Hides the soft keyboard only when the activity has a focused view whose window token can be
    // used.
    InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService("input_method");
    if ((inputManager != null) && (getActivity() != null) && (getActivity().getCurrentFocus() != null)) {
      inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }
    if (this.chatController != null)
    {
      GiftChatController controller = this.chatController;
      if (controller.chatAdapter != null)
      {
        ChatAdapter chatAdapter = controller.chatAdapter;
        // Mirrors the register done on entry, so a stopped page no longer receives badge uin
        // lists. The next entry registers a new adapter.
        NotificationCenter.Holder.getInstance().unregister(BadgeManager.UinList.class, chatAdapter);
      }
    }
    // Disables under the same monitor the enable thread in onStart holds, so the two never
    // interleave.
    synchronized (this)
    {
      if (this.orientationListener != null) {
        this.orientationListener.disable();
      }
    }
    if (this.globalNotifier != null) {
      this.globalNotifier.setAppForeground(true);
    }
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    try
    {
      // Clears the support Fragment's private child manager field by reflection once detached. If
      // the field is missing or not writable, the error is logged and detach still completes.
      Field childManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
      childManagerField.setAccessible(true);
      childManagerField.set(this, null);
    }
    catch (NoSuchFieldException e)
    {
      Logger2.error(TAG, e.getMessage());
    }
    catch (IllegalAccessException e)
    {
      Logger2.error(TAG, e.getMessage());
    }
  }

  @Override
  public void onDestroyView()
  {
    try
    {
      // Releases the native view named "interact" at entry. An unavailable manager is ignored.
      SealsManager.getInstance().getJni().releaseNativeView("interact");
    }
    catch (SealsManager.NotAvailableException e) {}
    // Set before super so the orientation task posted from onResume sees it.
    this.viewDestroyed = true;
    super.onDestroyView();
    LiveRoomTabLayout tabs = this.tabLayout;
    LiveRoomTabLayout.OnTabChangeListener tabListener = this.tabPageListener;
    // Removes the tab listener added in onCreateView.
    tabs.tabListeners.remove(tabListener);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Unregisters the fragment's own listeners, including accountListener in case its query never
    // replied.
    NotificationCenter.Holder.getInstance().unregister(this.accountListener);
    NotificationCenter.Holder.getInstance().unregister(this.toastListener);
    NotificationCenter.Holder.getInstance().unregister(this.netListener);
    if (!MainApplication.getInstance().isPluginApp)
    {
      NotificationCenter.Holder.getInstance().unregister(this.notificationShowListener);
      NotificationCenter.Holder.getInstance().unregister(this.notificationCancelListener);
    }
    LiveRoomUIBlock[] blocks = this.uiBlocks;
    for (LiveRoomUIBlock block : blocks) {
      block.clear();
    }
    // Containers are removed only if they were added. If the manager is unavailable now, the
    // layouts are hidden instead, so they stop showing content.
    if (this.sealsRegistered)
    {
      try
      {
        SealsJNI jni = SealsManager.getInstance().getJni();
        jni.removeContainer("room");
        jni.removeContainer("interact_panel");
        this.sealsRegistered = false;
      }
      catch (SealsManager.NotAvailableException e)
      {
        SealsLog.errorWithThrowable(TAG, "\u7ba1\u7406\u5668\u4e0d\u53ef\u7528", e);
        if (this.roomSealsLayout != null)
        {
          this.roomSealsLayout.setVisibility(View.GONE);
          this.interactPanelSealsLayout.setVisibility(View.GONE);
        }
      }
    }
    // Detaches the tab layout from the handler, which is nulled further down.
    this.tabLayout.setOutsideHandler(null);
    if (this.roomAnimator != null) {
      this.roomAnimator.destroy();
    }
    this.roomAnimator = null;
    if (this.loadingAnimator != null) {
      this.loadingAnimator.destroy();
    }
    this.loadingAnimator = null;
    this.touchListener = null;
    this.hostCallback = null;
    LiveRoomService liveRoomService = (LiveRoomService)AppServiceRegistry.getInstance().get("liveroom_service");
    if (liveRoomService != null) {
      liveRoomService.operActivityListener = null;
    }
    // Undoes the chat setup made on entry: handler link, chat listener, gift panel hooks, gift
    // listener, notifiers, combo lanes and ticker, the pending task, and the contribution rank's
    // proxy listener, refresh task and account listener.
    if (this.chatController != null)
    {
      GiftChatController controller = this.chatController;
      controller.messageHandler = null;
      ChatterService chatterService = (ChatterService)ServiceRegistry.getInstance().get("chatter_service");
      if (chatterService != null) {
        chatterService.removeChatListener(controller.chatListener);
      }
      if (controller.giftPanel != null) {
        controller.giftPanel.onHideListener = null;
      }
      controller.giftPanel = null;
      GiftService.getInstance().remove(controller.roomGiftListener);
      NotificationCenter.Holder.getInstance().unregister(controller.comboNotifier);
      NotificationCenter.Holder.getInstance().unregister(controller.customUiNotifier);
      if (controller.comboController != null)
      {
        ComboGiftController comboController = controller.comboController;
        // Clearing started lets a new controller's entry run the combo setup again.
        comboController.started = false;
        comboController.clear();
        ComboGiftManager comboManager = comboController.manager;
        comboManager.primaryLane.reset();
        comboManager.secondaryLane.reset();
        if (comboManager.ticker != null)
        {
          comboManager.ticker.cancel();
          comboManager.ticker = null;
        }
      }
      if (controller.pendingTask != null)
      {
        TaskExecutor.getInstance().cancel(controller.pendingTask);
        controller.pendingTask = null;
      }
      AnchorContributionRank contributionRank = controller.contributionRank;
      ProxyServer proxyServer = (ProxyServer)ServiceRegistry.getInstance().get("proxyserver_service");
      if (proxyServer != null) {
        proxyServer.removeListener(contributionRank);
      }
      TaskExecutor.getInstance().cancel(contributionRank.refreshTask);
      NotificationCenter.Holder.getInstance().unregister(contributionRank.accountListener);
    }
    this.chatController = null;
    // Undoes the action helper: the pending retry task is removed from the handler before the
    // handler reference is dropped. The count listener and the "RoomInfoChange" observer are
    // removed and its caches emptied.
    if (this.roomQuery != null)
    {
      VideoLiveRoomActionHelper actionHelper = this.roomQuery;
      if ((actionHelper.uiHandler != null) && (actionHelper.longListener != null)) {
        actionHelper.uiHandler.removeCallbacks(actionHelper.longListener);
      }
      actionHelper.uiHandler = null;
      RoomActionService roomActionService = (RoomActionService)AppServiceRegistry.getInstance().get("roomaction_service");
      if (roomActionService != null) {
        roomActionService.remove(actionHelper.roomUserCountListener);
      }
      NotificationCenter center = NotificationCenter.Holder.getInstance();
      NotificationObserver<Map<String, Object>> roomInfoObserver = actionHelper.roomInfoObserver;
      center.unregister("RoomInfoChange", center.observerMap, roomInfoObserver);
      actionHelper.roomInfoCache.clear();
      actionHelper.enterStates.clear();
      actionHelper.loadingRoomIds.clear();
    }
    this.roomQuery = null;
    // Stops video and voice, clears the media timer and both receivers, and removes the
    // phone-state listener before the exit report.
    if (this.roomController != null)
    {
      VideoPlayController playController = this.roomController;
      playController.stopVideo(false);
      VideoPlayController.stopVoice();
      playController.playHandler = null;
      MediaTimerManager timerManager = MediaTimerManager.getInstance();
      timerManager.listener = null;
      if (timerManager.timer != null)
      {
        timerManager.timer.cancel();
        timerManager.timer = null;
      }
      ReceiverHolder.getInstance().getReceiver().getVideoReceiver().stop();
      ReceiverHolder.getInstance().getReceiver().getVoiceReceiver().stop();
      ReceiverHolder.getInstance().getReceiver().setOnVoiceReconnectEvent(null);
      NotificationCenter.Holder.getInstance().unregister(playController.phoneStateListener);
      // The report depends on whether a frame was ever shown. Before the first frame it sends
      // "gone_before_video" with started as "1" or "0". After it, it sends "room_out" with
      // milliseconds since the first frame; for example, a first frame at 10000 and a destroy at
      // 70000 report 60000.
      if (!playController.firstFrameShown) {
        new DataReporter.ActionBuilder().setAction("gone_before_video").putLong("timestr", ElapsedTimer.getInstance().getElapsedSinceStart())
            .putString("res1", playController.started ? "1" : "0").enableDebug().report();
      } else {
        new DataReporter.ActionBuilder().setAction("room_out")
            .putString("timestr", String.valueOf(SystemClock.uptimeMillis() - playController.firstFrameTime)).enableDebug().report();
      }
      // The no-WiFi dialog loses its click listeners before dismissal so no callback reaches the
      // destroyed page.
      if (playController.noWiFiDialog != null)
      {
        playController.noWiFiDialog.setClickListeners(null, null);
        playController.noWiFiDialog.dismiss();
      }
      playController.noWiFiDialog = null;
      playController.fragmentManager = null;
    }
    this.roomController = null;
    if (this.globalNotifier != null)
    {
      this.globalNotifier.release();
      this.globalNotifier = null;
    }
    if (this.sideController != null) {
      this.sideController.release();
    }
    this.sideController = null;
    // Red-packet state is cleared and its listener unregistered, so the next room starts empty.
    HongbaoManager hongbaoManager = HongbaoManager.getInstance();
    hongbaoManager.hongbaoQueue.clear();
    hongbaoManager.openedIds.clear();
    hongbaoManager.expiredIds.clear();
    hongbaoManager.pendingHongbao.clear();
    NotificationCenter.Holder.getInstance().unregister(hongbaoManager.hongbaoListener);
    // Pending messages are removed before the handler is nulled, so none run against the torn-down
    // controllers.
    this.messageHandler.removeCallbacksAndMessages(null);
    this.messageHandler = null;
    // Final quit report: room, sub room, anchor id, and time since the start recorded in
    // onActivityCreated.
    DataReporter.ActionBuilder quitReport = new DataReporter.ActionBuilder().setAction("room")
        .putString("res1", "room_quit").putLong("roomid", RoomContext.getInstance().getRoomId());
    RoomContext.getInstance();
    DataReporter.ActionBuilder subRoomReport = quitReport.putLong("sub_room_id", RoomContext.getSubRoomId());
    RoomContext.getInstance();
    subRoomReport.putLong("anchor", RoomContext.getRoomInfoId()).putLong("stay_room_ts", ElapsedTimer.getInstance().getElapsedSinceStart()).report();
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    // Every configuration change goes through applyOrientation, which ignores repeats of the
    // current mode.
    applyOrientation(configuration.orientation);
  }

  public final void lockPortrait()
  {
    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * Does nothing when orientation equals orientationMode. Otherwise it tells the gift panel which
   * mode applies and switches the layout: 1 gives the portrait chat layout and 2 the landscape
   * video layout. Any other value changes no layout but is still stored as orientationMode.
   */
  private void applyOrientation(int orientation)
  {
    if (this.orientationMode != orientation)
    {
      if (this.chatController != null)
      {
        GiftChatController controller = this.chatController;
        if (controller.giftPanel != null)
        {
          GiftPanel giftPanel = controller.giftPanel;
          if (orientation == 1) {
            giftPanel.isPortrait = true;
          } else {
            giftPanel.isPortrait = false;
          }
        }
      }
      if (orientation == 1)
      {
        if (this.chatController != null) {
          // Portrait: chat listeners are registered again, the chat panel and full-screen button
          // come back, and animations are re-enabled.
          this.chatController.registerListeners();
        }
        showChatPanel();
        this.anchorBarBlock.setFullScreenVisible(true);
        if (this.roomAnimator != null) {
          this.roomAnimator.setAnimShowEnabled(true);
        }
        if (this.globalNotifier != null) {
          this.globalNotifier.setAppForeground(false);
        }
        this.loadingAnimator.setAnimShowEnabled(true);
        LiveRoomOperativeUIBlock operativeBlock = this.chatBarBlock;
        operativeBlock.giftRankView.setVisibility(operativeBlock.giftRankVisibility);
        this.sideController.setPortrait(true);
        // The interact area gets weight 3. The video keeps its fixed height when it is at least
        // 240, else it gets weight 2. For example, a height of 600 gives a 600 px video, while 200
        // falls back to the weight split.
        this.interactContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 3.0F));
        LiveRoomVideoAreaUIBlock videoArea = this.videoBlock;
        if (videoArea.videoHeight >= 240) {
          videoArea.setVideoLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoArea.videoHeight));
        } else {
          videoArea.setVideoLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2.0F));
        }
      }
      else if (orientation == 2)
      {
        // Landscape: recommendation tips close, combos stop, chat and side panels hide, and
        // animations are disabled so only the video stays visible.
        this.recAnchorBlock.hideTips();
        if (this.recAnchorBlock.layerOpened) {
          this.recAnchorBlock.hideTipsNow(false);
        }
        if (this.chatController != null) {
          this.chatController.stopCombo();
        }
        hideChatPanel();
        this.anchorBarBlock.setFullScreenVisible(false);
        this.chatBarBlock.setChargeVisible(false);
        this.chatBarBlock.setRewardVisible(false);
        LiveRoomOperativeUIBlock operativeBlock = this.chatBarBlock;
        if (operativeBlock.giftRankView != null) {
          operativeBlock.giftRankView.setVisibility(View.GONE);
        }
        if (this.roomAnimator != null) {
          this.roomAnimator.setAnimShowEnabled(false);
        }
        if (this.loadingAnimator != null) {
          this.loadingAnimator.setAnimShowEnabled(false);
        }
        if (this.sideController != null) {
          this.sideController.setPortrait(false);
        }
        if (this.globalNotifier != null) {
          this.globalNotifier.setAppForeground(true);
        }
        // Any "dialog" fragment and the operation activity popup are dismissed so nothing overlays
        // the landscape video.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment dialogFragment = getFragmentManager().findFragmentByTag("dialog");
        if (dialogFragment != null) {
          transaction.remove(dialogFragment);
        }
        transaction.commitAllowingStateLoss();
        LiveRoomOperativeUIBlock popupOwner = this.chatBarBlock;
        if (popupOwner.popupController != null) {
          popupOwner.popupController.dismissOperaActivity();
        }
        // Landscape weights: interact area 10, video 0.
        this.interactContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 10.0F));
        this.videoBlock.setVideoLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.0F));
      }
      // Stored only after the layout changed, so a later call with the same value is skipped.
      this.orientationMode = orientation;
    }
  }

  final void scheduleToolbarHide()
  {
    if (this.messageHandler != null)
    {
      // Removing the pending 100 first restarts the five-second countdown instead of stacking
      // several hide messages.
      this.messageHandler.removeMessages(100);
      this.messageHandler.sendEmptyMessageDelayed(100, 5000L);
    }
  }

  final void hideAnchorBar()
  {
    // dismissing stays 1 only when the bar was SHOWED, so the bottom bar is hidden only when an
    // animation actually starts.
    int dismissing = 1;
    LiveRoomAnchorBarUIBlock anchorBar = this.anchorBarBlock;
    if (anchorBar.toolbarStatus != LiveRoomAnchorBarUIBlock.ToolbarStatus.SHOWED)
    {
      dismissing = 0;
    }
    else
    {
      // DISMISSING is set before animating, so a second call during the animation finds a state
      // other than SHOWED and does nothing.
      anchorBar.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSING;
      if ((anchorBar.popupWindow != null) && (anchorBar.popupWindow.isShowing())) {
        anchorBar.popupWindow.dismiss();
      }
      // slide the toolbar up while fading it out
      AnimationSet animationSet = new AnimationSet(true);
      // Type 1 is relative-to-self, so the bar moves up by its own full height over 300 ms while
      // fading out in 200 ms. The listener receives the animation end.
      TranslateAnimation slideAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, -1.0F);
      slideAnimation.setDuration(300L);
      animationSet.addAnimation(slideAnimation);
      AlphaAnimation fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
      fadeAnimation.setDuration(200L);
      animationSet.addAnimation(fadeAnimation);
      animationSet.setAnimationListener(new LiveRoomAnchorBarUIBlock.DismissAnimationListener(anchorBar));
      anchorBar.anchorBar.clearAnimation();
      anchorBar.anchorBar.startAnimation(animationSet);
    }
    if (dismissing != 0) {
      this.bottomBarContainer.setVisibility(View.INVISIBLE);
    }
  }

  final void showChatPanel()
  {
    LiveRoomOperativeUIBlock operativeBlock = this.chatBarBlock;
    RoomContext.getInstance();
    // Refreshes the activity entry from the current room info before showing the video-on-demand
    // entry and the tabs.
    operativeBlock.refreshActivity(RoomContext.getRoomInfo());
    this.chatBarBlock.setVodVisible(true);
    if (this.tabLayout != null) {
      this.tabLayout.setVisibility(View.VISIBLE);
    }
  }

  final void hideChatPanel()
  {
    this.chatBarBlock.setVodVisible(false);
    if (this.tabLayout != null) {
      this.tabLayout.setVisibility(View.GONE);
    }
  }

  final void hideKeyboard()
  {
    // Hides the soft input using the bottom bar's window token. If the gift panel is visible, its
    // editor input and the panel are closed too.
    UiUtil.hideSoftInput(getActivity(), this.bottomBarContainer.getWindowToken());
    LiveBottomBarController liveBottomBarFragment = this.tabLayout.getLiveBottomBarFragment();
    if ((liveBottomBarFragment != null) && (liveBottomBarFragment.giftPanel != null) && (liveBottomBarFragment.giftPanel.isVisible()))
    {
      liveBottomBarFragment.giftPanel.inputBar.editor.hideInput();
      liveBottomBarFragment.hideGiftPanel();
    }
    // A visible bottom bar also has its gift selection reset.
    if ((liveBottomBarFragment != null) && (liveBottomBarFragment.isVisible())) {
      liveBottomBarFragment.giftView.resetSelection();
    }
  }

  final void hideInputBar()
  {
    Logger2.verbose(TAG, "hideInputBar()");
    if (this.tabLayout != null)
    {
      LiveBottomBarController liveBottomBarFragment = this.tabLayout.getLiveBottomBarFragment();
      if ((liveBottomBarFragment != null) && (liveBottomBarFragment.fragmentManager != null))
      {
        // Removes the gift fragment through the bottom bar's own fragment manager.
        // commitAllowingStateLoss lets it run after state was saved.
        liveBottomBarFragment.fragmentManager.beginTransaction().remove(liveBottomBarFragment.giftFragment).commitAllowingStateLoss();
        try
        {
          ((LiveRoomActivity)liveBottomBarFragment.getActivity()).liveRoomFragment.resumeComboAnimation();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
    LiveRoomOperativeUIBlock operativeBlock = this.chatBarBlock;
    if (operativeBlock.popupController != null)
    {
      GiftEntryController popupController = operativeBlock.popupController;
      // The gift icon is held by reference. When it is still alive and INVISIBLE, it is made
      // visible again.
      if (popupController.giftIconRef != null)
      {
        ImageView iconView = popupController.giftIconRef.get();
        if ((iconView != null) && (iconView.getVisibility() == View.INVISIBLE)) {
          iconView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  public final LiveBottomBarController getBottomBarController()
  {
    // Null when the tab layout is missing or holds no bottom bar fragment.
    return this.tabLayout == null ? null : this.tabLayout.getLiveBottomBarFragment();
  }

  final int getContentHeight()
  {
    int height;
    if (this.videoBlock != null)
    {
      // Height below the video: root bottom minus the video container's bottom. For example, 1920
      // − 720 = 1200. With no container the whole root height counts, and with no video block half
      // the root height is used.
      int bottom = this.rootView.getBottom();
      LiveRoomVideoAreaUIBlock videoArea = this.videoBlock;
      height = bottom - (videoArea.videoContainer != null ? videoArea.videoContainer.getBottom() : 0);
    }
    else
    {
      height = this.rootView.getBottom() / 2;
    }
    return height;
  }

  public final void pauseComboAnimation()
  {
    if (this.chatController != null)
    {
      GiftChatController controller = this.chatController;
      if ((controller.comboController != null) && (controller.comboController.manager != null))
      {
        // Only the secondary (bottom) lane is paused: animation is disabled and the running one
        // stopped.
        ComboGiftManager.ComboLane lane = controller.comboController.manager.secondaryLane;
        if (lane.view != null)
        {
          ComboGiftAimationCtrl laneView = lane.view;
          laneView.animEnabled = false;
          laneView.stopAnimation();
        }
      }
    }
  }

  public final void resumeComboAnimation()
  {
    if (this.chatController != null)
    {
      GiftChatController controller = this.chatController;
      if ((controller.comboController != null) && (controller.comboController.manager != null))
      {
        ComboGiftManager.ComboLane lane = controller.comboController.manager.secondaryLane;
        if (lane.view != null) {
          // Resume only re-enables the bottom lane. It does not restart the animation that pause
          // stopped.
          lane.view.animEnabled = true;
        }
      }
    }
  }

  public final boolean canShowChat()
  {
    // Chat can show only in portrait and when the gift panel is closed or the chat controller does
    // not exist.
    return (this.orientationMode != 2) && ((this.chatController == null) || (!this.chatController.isGiftPanelShowing()));
  }

  public final void enterRoom(long roomId, long anchorUin)
  {
    // Leaves any current room with true and marks a first entry before preparing the context for
    // roomId.
    VideoLiveRoomActionHelper.checkToExitRoom(true);
    VideoLiveRoomActionHelper.setFirstEnter(true);
    RoomContext.getInstance().prepareRoom(roomId);
    // With no room id but a known anchor, the room is found by the anchor's online state, and
    // message 11 later calls enterRoom again with the found id. Both 0 goes to a join with room 0.
    // The uin is narrowed to int.
    if ((roomId == 0L) && (anchorUin != 0L))
    {
      VideoLiveRoomActionHelper actionHelper = this.roomQuery;
      int uin = (int)anchorUin;
      Logger2.info("VideoLiveRoomActionHelper", "queryRoomidByAnchorUin,anchorUin=" + uin);
      AnchorService anchorService = (AnchorService)ServiceRegistry.getInstance().get("anchor_service");
      // Without the anchor service nothing is queried, yet the loading view is still shown.
      if (anchorService != null)
      {
        RoomIdQueryCallback callback = new RoomIdQueryCallback(actionHelper, uin);
        List<Integer> uins = new ArrayList<>();
        uins.add(Integer.valueOf(uin));
        anchorService.getOnlineAnchors(uins, callback);
      }
    }
    else
    {
      this.roomQuery.requestJoinRoom(roomId, true);
    }
    showLoading();
  }

  public final void requestRoomEntry(long roomId, boolean resetRetries)
  {
    int scheduled = 0;
    VideoLiveRoomActionHelper.checkToExitRoom(false);
    RoomContext.getInstance().prepareRoom(roomId);
    VideoLiveRoomActionHelper actionHelper = this.roomQuery;
    // The retry task is made once per helper with maxRetries 10. A retry from the failure view
    // resets it; message 13 with code 5200 passes false, so its attempts add up.
    if (actionHelper.longListener == null)
    {
      actionHelper.longListener = new JoinRoomRetryTask(actionHelper, actionHelper.uiHandler);
      actionHelper.longListener.maxRetries = 10;
    }
    if (resetRetries) {
      actionHelper.longListener.reset();
    }
    HandlerUtils.RetryTask retryTask = actionHelper.longListener;
    Long roomIdValue = roomId;
    // A new attempt is scheduled only while attempts is at most maxRetries, which is 10 when the
    // task is created here. Removing the pending callback first keeps a single attempt queued. The
    // delay never drops below minDelay.
    if (retryTask.attempts <= retryTask.maxRetries)
    {
      retryTask.pendingKey = roomIdValue;
      retryTask.delay = Math.max(retryTask.minDelay, retryTask.delay);
      retryTask.handler.removeCallbacks(retryTask);
      retryTask.handler.postDelayed(retryTask, retryTask.delay);
      scheduled = 1;
    }
    if (scheduled == 0) {
      // When no retry could be queued, the helper is asked to post 13 with code 5007 and a fixed
      // text. The room id is narrowed to int.
      actionHelper.postUiMessage(roomId, 13, 5007, (int)roomId, "\u670d\u52a1\u5668\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }
    // The loading view is shown even when no retry was scheduled.
    showLoading();
  }

  final void showLoading()
  {
    // Swaps the failure view for the loading view; the reverse swap happens in the entry result
    // handlers.
    this.loadFailView.setVisibility(View.GONE);
    this.loadingView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onClick(View view)
  {
    int clickAllowed = 1;
    if (view == this.loadFailView)
    {
      // Only the first tap retries; later taps wait until success or failure clears retrying. A
      // room id of 0, for example while the anchor lookup is pending, starts nothing but still
      // sets retrying.
      if (!this.retrying)
      {
        this.retrying = true;
        if ((this.roomQuery != null) && (this.roomId != 0L)) {
          requestRoomEntry(this.roomId, true);
        }
      }
    }
    else if (RoomContext.getInstance().isInRoom())
    {
      // Debounce by wall-clock time. A click at 1000 ms accepted, another at 1400 ignored, one at
      // 1600 accepted. Math.abs also treats a clock moved back under 500 ms as too soon.
      long lastClick = this.lastClickTime;
      // ignore clicks within 500 ms of the previous one
      if ((Math.abs(System.currentTimeMillis() - lastClick) <= 500L ? 0 : clickAllowed) != 0)
      {
        this.lastClickTime = System.currentTimeMillis();
        hideKeyboard();
      }
    }
  }

  public interface HostCallback
  {
    /**
     * Hosts implement this to be told the room fragment is ready; the instance is handed to each
     * block's bind.
     */
    void onRoomFragmentReady();
  }

  public final class RoomMessageHandler
    extends Handler
  {
    /**
     * Sub-handlers are tried in this order: video frames first, then room entry. The first one
     * that returns true ends dispatch.
     */
    private ArrayList<MessageHandlerBase> handlers = new ArrayList<>();

    RoomMessageHandler()
    {
      this.handlers.add(new VideoFrameMessageHandler());
      this.handlers.add(new RoomEntryMessageHandler());
    }

    @Override
    public final void handleMessage(Message message)
    {
      if (message != null)
      {
        // Messages 2 (frames) and 105 (online count) are left out of the info log; all others are
        // logged.
        if ((message.what != 2) && (message.what != 105)) {
          Logger2.info(VideoLiveRoomFragment.TAG, "msg: " + message.toString() + " what: " + message.what);
        }
        // Each sub-handler is tried in turn, and null entries are skipped. If one returns true the
        // method ends. Only when all decline does the own switch below run, followed by
        // super.handleMessage.
        Iterator<MessageHandlerBase> iterator = this.handlers.iterator();
        MessageHandlerBase handler;
        do
        {
          if (!iterator.hasNext())
          {
            switch (message.what)
            {
              case 100:
                VideoLiveRoomFragment.this.hideAnchorBar();
                break;
              case 101:
              {
                LiveRoomAnchorBarUIBlock anchorBar = VideoLiveRoomFragment.this.anchorBarBlock;
                // obj must be a non-null Boolean here, since it is unboxed directly.
                boolean checked = (Boolean)message.obj;
                if (anchorBar.popupWindow != null) {
                  anchorBar.popupWindow.videoSwitch.setChecked(checked);
                }
                break;
              }
              case 102:
                if (VideoLiveRoomFragment.this.chatController != null)
                {
                  GiftChatController controller = VideoLiveRoomFragment.this.chatController;
                  ChatEvent chatEvent = (ChatEvent)message.obj;
                  if ((chatEvent != null) && (chatEvent.data != null) && ((chatEvent.data instanceof ChatMessage)))
                  {
                    ChatMessage chatMessage = (ChatMessage)chatEvent.data;
                    Logger2.info(controller.tag, "handleChatEvent() event = " + chatEvent.eventType + "event.event=" + chatEvent.eventType
                        + " isSelf:" + chatMessage.sender.isSelf);
                    switch (chatEvent.eventType)
                    {
                      case 4097:
                      {
                        // Text chat is kept for channel 0, or for channel 1 when it comes from
                        // another user. Other channels, and own messages on channel 1, are
                        // dropped.
                        if (((chatEvent.channel != 1) && (chatEvent.channel != 0)) || ((chatEvent.channel == 1) && (chatMessage.sender.isSelf))) {
                          break;
                        }
                        controller.pendingMessages.add(chatMessage);
                        // Senders found in the contribution rank get the highlight nick and
                        // content color.
                        int fromOthers = chatMessage.sender.isSelf ? 0 : 1;
                        if (controller.contributionRank.containsUin(chatMessage.sender.uin))
                        {
                          chatMessage.nickColor = -1650818;
                          chatMessage.contentColor = -1650818;
                        }
                        // messages of other users are batched and flushed after a short delay
                        if ((controller.pendingMessages.size() < 5) && (fromOthers != 0))
                        {
                          if (!controller.messageHandler.hasMessages(103)) {
                            controller.messageHandler.sendEmptyMessageDelayed(103, 2000L);
                          }
                        }
                        else
                        {
                          controller.flushPendingMessages(chatMessage.sender.isSelf);
                        }
                        chatMessage.nickMaxLength = controller.chatStyle;
                        break;
                      }
                      case 8193:
                        controller.addFreeGiftMessage(chatMessage);
                        break;
                      case 8194:
                        controller.addPayGiftMessage(chatMessage);
                        break;
                      case 8195:
                        if ((controller.messageHandler != null) && (chatMessage != null))
                        {
                          Logger2.info(controller.tag, "\u7ea2\u5305\u6d88\u606f\u5c55\u793a " + chatMessage.hongbaoInfo.toString());
                          chatMessage.nickMaxLength = controller.chatStyle;
                          LiveRoomTabLayout layout = controller.getTabLayout();
                          if (layout != null)
                          {
                            boolean atBottom = layout.isAtBottom();
                            if (controller.chatAdapter != null)
                            {
                              ChatAdapter chatAdapter = controller.chatAdapter;
                              // Only red-packet messages are added. The list is capped at 300 by
                              // dropping the oldest, so the 301st item removes the first.
                              if (chatMessage.type != ChatMessage.Type.hongbao)
                              {
                                Logger2.error("ChatAdapter", "addHongbaoMessage Error! Type Mismatch!");
                              }
                              else
                              {
                                RedPacketMessageItem item = new RedPacketMessageItem(chatMessage);
                                chatAdapter.items.add(item);
                                if (chatAdapter.items.size() > 300) {
                                  chatAdapter.items.removeFirst();
                                }
                                chatAdapter.notifyDataSetChanged();
                              }
                            }
                            // The list scrolls to the newest item only for own red packets or when
                            // the list was already at the bottom, so a user reading older chat is
                            // not moved.
                            if ((!chatMessage.sender.isSelf) && (!atBottom)) {
                              break;
                            }
                            layout.post(new GiftChatController.ScrollToBottomTask(controller, layout));
                          }
                        }
                        break;
                      default:
                        break;
                    }
                  }
                }
                break;
              case 103:
                if (VideoLiveRoomFragment.this.chatController != null) {
                  // Delayed flush from the batching above, treated as messages from others.
                  VideoLiveRoomFragment.this.chatController.flushPendingMessages(false);
                }
                break;
              case 105:
              {
                String onlineCount = String.valueOf(message.arg1);
                // arg1 holds the online count shown in the anchor bar.
                VideoLiveRoomFragment.this.anchorBarBlock.userCountView.setText("\u5728\u7ebf\u4eba\u6570\uff1a" + onlineCount);
                break;
              }
              case 110:
              {
                LiveRoomOperativeUIBlock operativeBlock = VideoLiveRoomFragment.this.chatBarBlock;
                String extra = (String)message.obj;
                if (operativeBlock.popupController != null)
                {
                  GiftEntryController popupController = operativeBlock.popupController;
                  // Opens a page in the operation activity with the current uin, the orientation
                  // mode, room info and the extra string from obj. It runs only while the
                  // controller still holds its fragment reference, and sets state to 1 first.
                  int mode = operativeBlock.fragment.orientationMode;
                  RoomContext.getInstance();
                  RoomInfo roomInfo = RoomContext.getRoomInfo();
                  if (popupController.fragmentRef != null)
                  {
                    popupController.state = 1;
                    popupController.showOperaActivityWithTitle(String.format(Locale.getDefault(), "http://live.example/v2/m/guard-buy.html?fromid=0&uin=%d",
                        Long.valueOf(AccountManager.getInstance().getUin())), mode, roomInfo, extra);
                  }
                }
                break;
              }
              case 111:
              {
                MotionEvent event = (MotionEvent)message.obj;
                // Replays a posted touch through touchListener against the tab layout. A
                // touch-down closes the gift panel and keyboard.
                VideoLiveRoomFragment.this.touchListener.onTouch(VideoLiveRoomFragment.this.tabLayout, event);
                break;
              }
              case 112:
                if (VideoLiveRoomFragment.this.chatController != null) {
                  VideoLiveRoomFragment.this.chatController.addCustomMessage((PushHandler)message.obj);
                }
                break;
              case 113:
              {
                // Builds a custom top toast for non-empty text. The outer vertical layout carries
                // the background plus a full-width spacer. A centered row holds an 18 dp icon and
                // 16 sp white text with 10 dp side padding, and the row has 12 dp padding. At
                // density 3, for example, the icon is 54 px and the row padding 36 px.
                ToastEvent toastEvent = (ToastEvent)message.obj;
                if ((toastEvent != null) && (!TextUtils.isEmpty(toastEvent.text)))
                {
                  Context activity = VideoLiveRoomFragment.this.getActivity();
                  String text = toastEvent.text;
                  int iconRes = R.drawable.info_icon;
                  if (activity != null)
                  {
                    Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    LinearLayout toastLayout = new LinearLayout(activity);
                    toastLayout.setBackgroundResource(R.color.notify_toast_bg);
                    toastLayout.setGravity(Gravity.CENTER);
                    toastLayout.setOrientation(LinearLayout.VERTICAL);
                    float density = activity.getResources().getDisplayMetrics().density;
                    int padding = (int)(12.0F * density);
                    // full-width spacer so the toast spans the screen
                    toastLayout.addView(new View(activity), activity.getResources().getDisplayMetrics().widthPixels, 0);
                    LinearLayout contentLayout = new LinearLayout(activity);
                    contentLayout.setOrientation(LinearLayout.HORIZONTAL);
                    contentLayout.setGravity(Gravity.CENTER_VERTICAL);
                    ImageView iconView = new ImageView(activity);
                    iconView.setImageResource(iconRes);
                    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    contentLayout.addView(iconView, (int)(density * 18.0F), (int)(18.0F * density));
                    TextView textView = new TextView(activity);
                    textView.setText(text);
                    textView.setTextColor(Color.WHITE);
                    textView.setTextSize(16.0F);
                    textView.setPadding((int)(10.0F * density), 0, (int)(10.0F * density), 0);
                    contentLayout.setPadding(padding, padding, padding, padding);
                    contentLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    toastLayout.addView(contentLayout, params);
                    toast.setView(toastLayout);
                    toast.show();
                  }
                }
                break;
              }
              case 114:
              {
                LiveRoomOperativeUIBlock operativeBlock = VideoLiveRoomFragment.this.chatBarBlock;
                if (operativeBlock.popupController != null)
                {
                  GiftEntryController popupController = operativeBlock.popupController;
                  int mode = operativeBlock.fragment.orientationMode;
                  RoomContext.getInstance();
                  RoomInfo roomInfo = RoomContext.getRoomInfo();
                  if (popupController.fragmentRef != null)
                  {
                    popupController.state = 1;
                    // Opens a fixed rule page in the operation activity with no extra data, under
                    // the same conditions as message 110.
                    popupController.showOperaActivityWithTitle("http://live.example/v2/m/fans-group-rule.html", mode, roomInfo, null);
                  }
                }
                break;
              }
              default:
                break;
            }
            // Base handling runs after the own switch, including for codes the switch ignores.
            super.handleMessage(message);
            return;
          }
          handler = iterator.next();
        } while ((handler == null) || (!handler.handle(message)));
      }
    }

    public final class RoomEntryMessageHandler
      extends MessageHandlerBase
    {
      public RoomEntryMessageHandler()
      {
        // The byte argument only selects the delegating constructor.
        super((byte)0);
      }

      @Override
      final boolean handle(Message message)
      {
        RoomSession session = null;
        boolean handled = false;
        // Claims codes 10 to 20. Listed codes return true even when their inner checks drop the
        // message; 16 to 18 return false and fall through to the outer switch.
        if ((message != null) && (message.what >= 10) && (message.what <= 20))
        {
          switch (message.what)
          {
            case 10:
              // Room lookup by anchor failed. It acts only while no room id is set, clearing room
              // info and showing the error with the code from arg1.
              if (RoomContext.getInstance().roomId == 0L)
              {
                VideoLiveRoomFragment.handleRoomInfo(VideoLiveRoomFragment.this, null, false);
                int errorCode = message.arg1;
                VideoLiveRoomFragment.handleEnterRoomFailed(VideoLiveRoomFragment.this, errorCode,
                    message.obj == null ? "\u8fdb\u623f\u5931\u8d25" : (String)message.obj);
              }
              break;
            case 11:
              if (RoomContext.getInstance().roomId == 0L)
              {
                // Room found by anchor: arg1 becomes roomId and entry restarts with it.
                VideoLiveRoomFragment.this.roomId = message.arg1;
                VideoLiveRoomFragment.this.enterRoom(VideoLiveRoomFragment.this.roomId, VideoLiveRoomFragment.this.anchorUin);
              }
              break;
            case 12:
              if ((message.obj != null) && ((message.obj instanceof RoomSession)))
              {
                RoomSession roomSession = (RoomSession)message.obj;
                // Here handled doubles as the alreadyInRoom flag (arg1 non-zero). It is set true
                // again below anyway.
                if (message.arg1 != 0) {
                  handled = true;
                }
                if (RoomContext.getInstance().isSameRoom(roomSession.state.roomId)) {
                  VideoLiveRoomFragment.handleRoomInfo(VideoLiveRoomFragment.this, roomSession, handled);
                }
              }
              break;
            case 13:
              if (RoomContext.getInstance().isSameRoom(message.arg2))
              {
                int errorCode = message.arg1;
                // Code 5200 schedules another join without resetting retries; every other code
                // goes to the failure handling.
                if (errorCode == 5200)
                {
                  VideoLiveRoomFragment.this.requestRoomEntry(message.arg2, false);
                  break;
                }
                VideoLiveRoomFragment.handleEnterRoomFailed(VideoLiveRoomFragment.this, errorCode,
                    message.obj == null ? "\u8fdb\u623f\u5931\u8d25" : (String)message.obj);
              }
              break;
            case 14:
              if (RoomContext.getInstance().isSameRoom(message.arg2))
              {
                RoomContext roomContext = RoomContext.getInstance();
                long enteredRoomId = message.arg2;
                // Stamps the session as active. Only when the context still targets this room and
                // a session exists is the state set to in-room and a RoomEnterEvent posted. The
                // entry setup runs for any matching message.
                RoomSession currentSession = RoomContext.getRoomService();
                if (currentSession != null) {
                  currentSession.lastActiveTime = System.currentTimeMillis();
                }
                if ((roomContext.roomId == enteredRoomId) && (currentSession != null))
                {
                  roomContext.state = RoomContext.RoomState.STATE_IN_ROOM;
                  RoomEnterEvent enterEvent = new RoomEnterEvent();
                  enterEvent.roomId = currentSession.state.roomId;
                  NotificationCenter.Holder.getInstance().post(enterEvent);
                }
                VideoLiveRoomFragment.handleEnterRoomSuccess(VideoLiveRoomFragment.this);
              }
              break;
            case 15:
              // A null obj passes the null session, so blocks receive an empty update.
              VideoLiveRoomFragment.handleRoomInfo(VideoLiveRoomFragment.this,
                  message.obj != null ? (RoomSession)message.obj : session, false);
              break;
            case 19:
              if ((RoomContext.getInstance().isSameRoom(message.arg2)) && (message.obj != null))
              {
                RoomChangeRoomUIBlock changeRoomBlock = VideoLiveRoomFragment.this.recAnchorBlock;
                ArrayList anchorList = (ArrayList)message.obj;
                Logger2.info("RoomChangeRoomUIBlock", new StringBuilder("onGetRecAnchorList, list length:")
                    .append(anchorList == null ? 0 : anchorList.size()).toString());
                // Keeps the current page when it fits the new list, else returns to 0. For
                // example, page 4 with a list of 3 restarts at 0. A paused recommended video is
                // stopped before the list is replaced.
                int currentItem = changeRoomBlock.changeRoomLayout.getCurrentItem();
                if ((anchorList == null) || (currentItem >= anchorList.size())) {
                  currentItem = 0;
                }
                if (changeRoomBlock.isRecVideoPaused()) {
                  changeRoomBlock.stopVideoPlayback();
                }
                changeRoomBlock.changeRoomLayout.setRecAnchorList(anchorList);
                if ((anchorList != null) && (!anchorList.isEmpty())) {
                  changeRoomBlock.changeRoomLayout.setCurrentItem(currentItem);
                }
                changeRoomBlock.roomInfoRequested = false;
              }
              break;
            case 20:
            {
              RoomChangeRoomUIBlock changeRoomBlock = VideoLiveRoomFragment.this.recAnchorBlock;
              int queryAgain = message.arg1 != 0 ? 1 : 0;
              int queriedRoomId = message.arg2;
              if (message.obj != null) {
                session = (RoomSession)message.obj;
              }
              RecAnchorNode curNode = changeRoomBlock.changeRoomLayout.getCurNode();
              Logger2.info("RoomChangeRoomUIBlock", new StringBuilder("onGetRoomInfo, roomid:").append(queriedRoomId)
                  .append(" selectRoomid=").append(curNode == null ? "null" : "" + curNode.roomId).toString());
              // Only the reply for the currently selected node is used; replies for nodes the user
              // has since scrolled past are ignored.
              if ((curNode != null) && (queriedRoomId == curNode.roomId))
              {
                if (session == null)
                {
                  // No session: arg1 non-zero asks for the room info once more without repeating
                  // the follow-up query.
                  if (queryAgain != 0) {
                    changeRoomBlock.queryRoomInfo(curNode.roomId, false);
                  }
                  break;
                }
                LiveRoomChangeRoomLayout changeRoomLayout = changeRoomBlock.changeRoomLayout;
                RecAnchorNode selectedNode = changeRoomLayout.getCurNode();
                if ((selectedNode != null) && (queriedRoomId == selectedNode.roomId))
                {
                  selectedNode.session = session;
                  if ((session != null) && (session.anchor != null))
                  {
                    RoomInfo roomInfo = session.anchor;
                    // The 640 px picture URL is rebuilt only for a different anchor with a known
                    // avatar, so the same anchor keeps its image.
                    if ((roomInfo.anchorAvatar != null) && (selectedNode.anchorUin != roomInfo.anchorUin)) {
                      selectedNode.picUrl = ImageUrlUtils.getLogoUrl(roomInfo.anchorAvatar, 640, roomInfo.timestamp);
                    }
                    selectedNode.anchorUin = roomInfo.anchorUin;
                    selectedNode.anchorName = roomInfo.anchorName;
                    selectedNode.online = true;
                  }
                  else
                  {
                    selectedNode.online = false;
                  }
                  selectedNode.refreshView();
                  changeRoomLayout.updateAnchorDetail(selectedNode);
                  if ((session.anchor != null) && (changeRoomLayout.mLayerAVStausController != null)) {
                    changeRoomLayout.mLayerAVStausController.updateRoomSession(session);
                  }
                  if ((!selectedNode.online) && (changeRoomLayout.mLayerAVStausController != null)) {
                    changeRoomLayout.mLayerAVStausController.release();
                  }
                }
              }
              break;
            }
            default:
              return handled;
          }
          handled = true;
        }
        return handled;
      }
    }

    public final class VideoFrameMessageHandler
      extends MessageHandlerBase
    {
      public VideoFrameMessageHandler()
      {
        super((byte)0);
      }

      @Override
      final boolean handle(Message message)
      {
        boolean handled = false;
        // Claims codes up to 5. While the recommended video is paused, that block handles them all
        // and its result is returned.
        if ((message != null) && (message.what <= 5))
        {
          if (VideoLiveRoomFragment.this.recAnchorBlock.isRecVideoPaused())
          {
            handled = VideoLiveRoomFragment.this.recAnchorBlock.handleVideoMessage(message);
          }
          else
          {
            int messageRoom = message.arg1;
            RoomContext.getInstance();
            // arg1 must match the current room info id. Otherwise the message is logged and
            // declined, and since the outer switch has no case up to 5, it ends in
            // super.handleMessage.
            if (messageRoom != (int)RoomContext.getRoomInfoId())
            {
              String tag = VideoLiveRoomFragment.TAG;
              int loggedRoom = message.arg1;
              RoomContext.getInstance();
              Logger2.info(tag, "VideoMsgHandler receive msg not belongs to curRoom, then return. msg.arg1:" + loggedRoom
                  + " curRoom:" + RoomContext.getRoomInfoId());
            }
            else
            {
              switch (message.what)
              {
                case 2:
                {
                  LiveRoomVideoAreaUIBlock videoArea = VideoLiveRoomFragment.this.videoBlock;
                  VideoImage image = (VideoImage)message.obj;
                  // Draws only non-empty frames, using the size stored on VideoImage. The previous
                  // image is recycled and the new one kept, so one frame is held at a time.
                  if ((image != null) && (image.content != null) && (image.content.length > 0) && (videoArea.videoView != null)) {
                    videoArea.videoView.updateFrame(image.content, VideoImage.width, VideoImage.height);
                  }
                  if (videoArea.pendingImage != null) {
                    videoArea.pendingImage.recycle();
                  }
                  videoArea.pendingImage = image;
                  break;
                }
                case 3:
                {
                  LiveRoomOperativeUIBlock operativeBlock = VideoLiveRoomFragment.this.chatBarBlock;
                  RoomContext.getInstance();
                  operativeBlock.refreshActivity(RoomContext.getRoomInfo());
                  break;
                }
                case 4:
                {
                  LiveRoomVideoAreaUIBlock videoArea = VideoLiveRoomFragment.this.videoBlock;
                  // Video hidden: arg2 non-zero shows the blurred background, 0 the plain one. The
                  // video view turns invisible either way.
                  if ((message.arg2 == 0 ? 0 : 1) != 0) {
                    videoArea.blurBackground.setVisibility(View.VISIBLE);
                  } else {
                    videoArea.videoBackground.setVisibility(View.VISIBLE);
                  }
                  videoArea.videoView.setVisibility(View.INVISIBLE);
                  break;
                }
                case 5:
                  VideoLiveRoomFragment.this.videoBlock.showVideo();
                  break;
                default:
                  return handled;
              }
              handled = true;
            }
          }
        }
        return handled;
      }
    }

    private abstract class MessageHandlerBase
    {
      private MessageHandlerBase() {}

      MessageHandlerBase(byte marker)
      {
        this();
      }

      /**
       * Returns true to stop dispatch; false passes the message to the next handler or the outer
       * switch.
       */
      abstract boolean handle(Message message);
    }
  }

  private final class RoomOrientationListener
    extends OrientationEventListener
  {
    public RoomOrientationListener(Context context)
    {
      super(context);
    }

    @Override
    public final void onOrientationChanged(int degrees)
    {
      // Maps degrees to quadrants: (0,45] and (315,360] give 0, (45,135] gives 1, (135,225] gives
      // 2, (225,315] gives 3. Exactly 0 and any other value also give 0. For example, 100 gives 1
      // and 300 gives 3. Only rotation is written; the screen orientation is not changed here.
      if (((degrees > 0) && (degrees <= 45)) || ((degrees > 315) && (degrees <= 360))) {
        VideoLiveRoomFragment.this.rotation = 0;
      } else if ((degrees > 45) && (degrees <= 135)) {
        VideoLiveRoomFragment.this.rotation = 1;
      } else if ((degrees > 135) && (degrees <= 225)) {
        VideoLiveRoomFragment.this.rotation = 2;
      } else if ((degrees > 225) && (degrees <= 315)) {
        VideoLiveRoomFragment.this.rotation = 3;
      } else {
        VideoLiveRoomFragment.this.rotation = 0;
      }
    }
  }
}
