/*
 * Runs the room screen. On creation it reads the room ids from the intent and registers observers
 * on the kernel room's dating and truth-game state. It then builds the title bar, the notice
 * checker, the member count and a full-screen gift web view, and adds the chat, input bar and host
 * seat fragments. The content0 slot holds either the seats fragment or the truth-game fragment,
 * and it is swapped when the dating mode changes. Gift animation URLs play one at a time:
 * giftAnimating guards the web view, and pendingUrls holds the rest until a JavaScript finish call
 * or a handler timeout starts the next. onDestroy undoes the registrations made in onCreate.
 */
package com.tencent.od.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.tencent.hyodcommon.AppConfig;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.jungle.love.proto.nano.SetNoticeReadReq;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.ODApplication;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.fragment.chat.ChatRecyclerAdapter;
import com.tencent.od.app.fragment.chat.ChatFragment;
import com.tencent.od.app.fragment.chat.floatdialog.ChatFloatDialog;
import com.tencent.od.app.fragment.emotion.InputBarFragment;
import com.tencent.od.app.fragment.gift.Refreshable;
import com.tencent.od.app.fragment.memberlist.MemberListActivity;
import com.tencent.od.app.fragment.miniprofilecard.MiniProfileCardFragment;
import com.tencent.od.app.fragment.room.RoomManager;
import com.tencent.od.app.fragment.sign.SignDialog;
import com.tencent.od.app.fragment.truthgame.AuctionSuccessFragment;
import com.tencent.od.app.fragment.truthgame.QuestionActivity;
import com.tencent.od.app.fragment.truthgame.StarringUserView;
import com.tencent.od.app.fragment.truthgame.TruthGameFragment;
import com.tencent.od.app.fragment.truthgame.TruthGameManager;
import com.tencent.od.app.fragment.truthgame.TruthGameUtils;
import com.tencent.od.app.fragment.vipseats.SeatPresenterFactory;
import com.tencent.od.app.fragment.vipseats.VipSeatsFragment;
import com.tencent.od.app.fragment.vipseats.VipSeatsHostFragment;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.app.fragment.wait.WaitingListActivity;
import com.tencent.od.app.gift.SeatPresenter;
import com.tencent.od.app.newloginprocess.HallActivity;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.notice.NoticeChecker;
import com.tencent.od.app.notice.NoticeDialog;
import com.tencent.od.app.notice.NoticeProtocol;
import com.tencent.od.app.qixiactivity.ActivityEntryBar;
import com.tencent.od.app.qixiactivity.ActivityEntryManager;
import com.tencent.od.app.qixiactivity.QixiBannerController;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.base.c.IntentUtils;
import com.tencent.od.base.widget.menu.BasePopupMenu;
import com.tencent.od.base.widget.menu.MenuItem;
import com.tencent.od.base.widget.menu.MenuItemClickListener;
import com.tencent.od.base.widget.menu.RecyclerPopupMenu;
import com.tencent.od.common.IntState;
import com.tencent.od.common.ODServices;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.impl.AVRoom;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.R;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements several host and listener interfaces so that child fragments and managers can call
 * back into the activity. Every fragment lookup below goes through a fixed tag such as
 * ODChatFragment or ODInputBarFragment, so these strings must match the tags used when the
 * fragments are added.
 */
public class ODRoomActivity extends TitleBarActivity implements UserStatusManager.MemberCountListener, InputBarFragment.Host, ChatFloatDialog.ChatFloatListener, ChatRecyclerAdapter.ChatEventListener, Refreshable, StarringUserView.OnStarringUserClickListener, VipSeatsHostFragment.HostListener
{
  /**
   * Gift animation URLs that arrived while another animation was playing. playNextAnimation takes
   * them in arrival order, one per finished animation. A concurrent queue lets adds and polls
   * happen without extra locking.
   */
  private final Queue<String> pendingUrls = new ConcurrentLinkedQueue<String>();
  private View chatAndInputBarPanel;
  private View contentBottomView;
  /**
   * Registered on the room's TruthGameManager in onCreate and removed in onDestroy. Game state 1
   * marks the game active and shows the flag view. Any other state hides the flag and removes the
   * auction tip fragment.
   */
  private TruthGameManager.TruthGameListener truthGameObserver = new TruthGameManager.TruthGameListener()
  {
    @Override
    public final void onPlayUserChanged(TruthActUser playUser)
    {
      ODLog.info("TruthGameRoomActivity", "mTruthGameObserver->onPlayUserInfoUpdate() : playUser == null ? " + (playUser == null));
    }

    @Override
    public final void onGameStateChanged(int newState)
    {
      ODLog.info("TruthGameRoomActivity", "mTruthGameObserver->onGameStateChange(), newState = " + newState);
      if (newState == 1)
      {
        ODRoomActivity.this.truthGameActive = true;
        ODRoomActivity.this.truthGameFlagView.setVisibility(View.VISIBLE);
      }
      else
      {
        ODRoomActivity.this.truthGameActive = false;
        ODRoomActivity.this.truthGameFlagView.setVisibility(View.GONE);
        ODRoomActivity.this.removeAuctionSuccessFragment();
      }
    }

    @Override
    public final void onPlayUsersChanged(TruthActUser[] playUsers)
    {
      // Shows the auction tip while the filtered player list is non-empty and removes it
      // otherwise. Both helpers check by tag, so repeated notifications do not stack copies of the
      // fragment.
      if (TruthGameUtils.filterPlayUsers(playUsers, false, 0L).size() > 0)
        ODRoomActivity.this.showAuctionSuccessFragment();
      else
        ODRoomActivity.this.removeAuctionSuccessFragment();
    }
  };
  /**
   * Registered on the dating room in onCreate and removed in onDestroy. Mode 1 puts the truth-game
   * fragment into content0, and any other mode puts the seats fragment there. Because both helpers
   * use replace, switching modes drops the fragment of the previous mode.
   */
  private DatingRoom.DatingObserver datingModeObserver = new DatingRoom.DatingObserver()
  {
    @Override
    protected final void onDatingStageChanged(DatingRoom room, int stage)
    {
    }

    @Override
    protected final void onDatingModeChanged(int oldMode, int newMode)
    {
      ODLog.info("TruthGameRoomActivity", "收到模式变换通知：newMode = " + newMode + ", oldMode = " + oldMode);
      if (newMode == 1)
        ODRoomActivity.this.showTruthGameFragment();
      else
        ODRoomActivity.this.showVipSeatsFragment();
    }
  };
  /**
   * Set by showGiftAnimation and cleared by the JS finish call or the timeout message. While it is
   * true, new URLs are queued instead of played, and playNextAnimation returns at once.
   */
  private boolean giftAnimating;
  private QixiBannerController qixiHelper;
  /**
   * Cleared in onPause and set at the end of onResume. The sign-tips runnable posted in onResume
   * reads it so the popup is not shown after a pause.
   */
  private boolean resumed = false;
  private View contentRoot;
  private InputBarPanel layoutHelper;
  private View content0Layout;
  /**
   * Mirrors the notice state onto the title bar's red dot and onto the option menu's red point.
   * optionMenu is only built on the first right-button click, hence the null check.
   */
  private NoticeChecker.NoticeListener noticeListener = new NoticeChecker.NoticeListener()
  {
    @Override
    public final void onNoticeChanged(boolean hasNotice)
    {
      ODRoomActivity.this.setRightDotVisible(hasNotice);
      if (ODRoomActivity.this.optionMenu != null)
        ODRoomActivity.this.optionMenu.setRedPointVisible(hasNotice);
    }
  };
  /**
   * The message code used to end a gift animation on timeout. handleMessage compares against it.
   */
  private final int giftTimeoutMessage = 1001;
  /**
   * Null until the first right-button click or options-menu request builds it in onRightClick.
   */
  private RoomOptionMenu optionMenu;
  private OfflineWebView ceremonyBanner;
  private int statusBarHeight;
  /**
   * Registered for ChatInputEvent in onCreate, and only once the gift web view has been set up.
   * The URL plays at once with a 10000 ms timeout, or is queued while another animation is
   * running.
   */
  private final ChatInputListener urlObserver = new ChatInputListener()
  {
    @Override
    protected final void onChatInput(String url)
    {
      if (ODRoomActivity.this.giftAnimating)
      {
        ODRoomActivity.this.pendingUrls.add(url);
        return;
      }
      ODLog.debug("jdoe", "sUrl = " + url);
      ODRoomActivity.this.showGiftAnimation(url, 10000);
    }
  };
  private View truthGameFlagView;

  /**
   * Show number taken from the intent. When positive it prefixes the member count in the title,
   * and onCreate uses it to find the room for notices and user status.
   */
  private long roomShowNo;
  private boolean truthGameActive;
  /**
   * Handles the animation page's finish call. Example: for a URL ending in ?id=3&report=abc, the
   * split on '?' yields two parts, the pair report=abc splits into two pieces, and abc is
   * reported. A URL containing a second '?', or a pair such as report=a=b, is skipped without a
   * report.
   */
  private IJsBridgeListener jsBridgeListener = new IJsBridgeListener()
  {
    @Override
    public final void onJsCall(String module, String action, Map<String, String> params)
    {
      if ((module.equals("animation")) && (action.equals("onFinshed")))
      {
        String url = ODRoomActivity.this.giftWebView.getUrl();
        if (url.contains("report="))
        {
          String[] urlParts = url.split("\\?");
          if (urlParts.length == 2)
          {
            for (String param : urlParts[1].split("&"))
            {
              if (param.startsWith("report="))
              {
                String[] keyValue = param.split("=");
                if (keyValue.length == 2)
                  KernelFacade.reportChecked("gift_animation_onFinshed", ODRoomActivity.this.roomId, 0, 0, keyValue[1], "");
              }
            }
          }
        }
        // Hiding and clearing the view and resetting giftAnimating must come before
        // playNextAnimation, which returns immediately while the flag is still set.
        ODRoomActivity.this.giftWebView.setVisibility(View.GONE);
        ODRoomActivity.this.giftWebView.clearView();
        ODRoomActivity.this.giftAnimating = false;
        ODRoomActivity.this.playNextAnimation();
      }
    }
  };
  /**
   * Created with no explicit looper, so it handles messages on the looper of the thread that
   * builds the activity. The timeout message ends the current animation the same way the JS finish
   * call does, then starts the next queued URL.
   */
  private Handler animationHandler = new Handler()
  {
    @Override
    public final void handleMessage(Message msg)
    {
      if ((ODRoomActivity.this.giftWebView != null) && (msg.what == giftTimeoutMessage))
      {
        ODRoomActivity.this.giftAnimating = false;
        ODRoomActivity.this.giftWebView.setVisibility(View.GONE);
        ODRoomActivity.this.giftWebView.clearView();
        ODRoomActivity.this.playNextAnimation();
      }
    }
  };
  private String roomName;
  /**
   * Built the first time the runnable posted in onResume shows it. It is dismissed in onPause, and
   * its view references are released in onDestroy.
   */
  BasePopupMenu signTipsPopup;
  /**
   * Created in onCreate. The option menu reads its hasNotice and noticeContent fields, and
   * onDestroy clears them.
   */
  NoticeChecker notice;
  private int bottomContentHeight;
  /**
   * Set once leaveRoom has started a return screen, so that a second leaveRoom call does not start
   * another one.
   */
  boolean navigatedAway = false;
  private int titleBarHeight2;
  /**
   * Filled from the default display in onCreate. showGiftAnimation uses its height to place the
   * animation at the bottom of the screen.
   */
  Point screenSize = new Point();
  private final float ratio = 0.52F;
  /**
   * Read from the room_true_id extra. It is the key for the kernel room lookup and is passed to
   * every child fragment and report.
   */
  long roomId;

  private final String tag = "ODRoomActivity";
  private OfflineWebView giftWebView;


  /**
   * Releases the seat presenters, asks RoomManager to quit up to five times, clears the stored
   * enter time and finishes. Before finishing, a return screen is opened only when three things
   * hold: BuildConfig.isHuayangBuild is set, nothing has been opened yet, and this is the only
   * activity on the stack. The launcher activity of another package is tried first, and
   * HallActivity is used as a fallback.
   */
  final void leaveRoom()
  {
    SeatPresenterFactory presenterFactory = SeatPresenterFactory.getInstance();
    if (presenterFactory != null)
      presenterFactory.release();
    RoomManager roomManager = RoomManager.obtain(this.roomId, RoomManager.getEnterTime());
    int i = 0;
    boolean quit;
    // retry leaving the room up to five times
    do
    {
      i++;
      quit = roomManager.quitRoom();
    }
    while ((!quit) && (i < 5));
    // Reaching here with quit false means all five quitRoom attempts failed. The room state is
    // still reset and the activity still finishes.
    if (!quit)
      ODLog.error("ODRoomActivity", "退出房间失败");
    RoomManager.setEnterTime(0L);
    // A stack size of 1 means this room is the last activity left, so leaving without starting
    // another screen would empty the stack.
    if ((BuildConfig.isHuayangBuild) && (!this.navigatedAway) && (com.tencent.od.common.ODCore.getInstance().activityStack.size() == 1))
    {
      Intent intent = new Intent();
      intent.setClassName("com.tencent.huayang", "com.tencent.hy.module.startup.LauncherActivity");
      intent.setData(Uri.parse("huayang://openpage/mainpage?tab=od"));
      // FLAG_ACTIVITY_NEW_TASK is needed because the target activity belongs to another package.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      // The current uid travels under ARG_USER_ID, and the fallback intent below passes it the
      // same way.
      intent.putExtra("ARG_USER_ID", ODCore.getUid());
      try
      {
        startActivity(intent);
        this.navigatedAway = true;
      }
      catch (ActivityNotFoundException e)
      {
        ODLog.info(this.tag, "回退到花样大厅时失败：" + e.getMessage());
        // The fallback is posted on contentRoot, so it runs after leaveRoom has returned. When
        // contentRoot is null, no fallback screen is started.
        if (this.contentRoot != null)
          this.contentRoot.post(new Runnable()
          {
            @Override
            public final void run()
            {
              Intent intent = new Intent();
              intent.setClassName("com.tencent.od", HallActivity.class.getName());
              intent.putExtra("ARG_USER_ID", ODCore.getUid());
              ODRoomActivity.this.startActivity(intent);
              ODRoomActivity.this.navigatedAway = true;
            }
          });
      }
    }
    // finish is overridden below to call super.finish 300 ms later, so the activity stays alive
    // briefly after this call.
    finish();
  }

  /**
   * Puts a TruthGameFragment for this room into content0, replacing whatever is there, unless one
   * already exists under its tag. commitAllowingStateLoss keeps the commit from throwing if a mode
   * change arrives after the activity state has been saved.
   */
  private void showTruthGameFragment()
  {
    // Because finish delays super.finish by 300 ms, isFinishing stays false during that delay.
    // This check therefore stops commits only after the delayed call has run.
    if (isFinishing())
      return;
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag("TruthGameFragment");
    ODLog.info("TruthOrDare", "showTruthGameFragment() -> truth game fragment exist ? " + (fragment != null));
    if (fragment == null)
    {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      TruthGameFragment truthGameFragment = TruthGameFragment.newInstance(this.roomId);
      transaction.replace(R.id.content0, truthGameFragment, "TruthGameFragment");
      transaction.commitAllowingStateLoss();
    }
  }

    /**
     * Counterpart of showTruthGameFragment for the seats view. It uses the same content0 container
     * and the same tag check before replacing.
     */
    private void showVipSeatsFragment() {
        if (isFinishing()) return;
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ODVipSeatsFragment");
        if (fragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            VipSeatsFragment vipSeatsFragment =  VipSeatsFragment.newInstance(this.roomId);
            transaction.replace(R.id.content0, vipSeatsFragment, "ODVipSeatsFragment");
            transaction.commitAllowingStateLoss();
        }
    }

  /**
   * Removes the auction tip fragment found by tag. When none is shown nothing happens, which lets
   * callers invoke it on every inactive state.
   */
  private void removeAuctionSuccessFragment() {
    if (isFinishing()) {
        return;
    }

    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag(
            "AuctionSuccessFragment");
    if (fragment != null) {
        fragmentManager
                .beginTransaction()
                .remove(fragment)
                .commitAllowingStateLoss();
    }
  }

  /**
   * Returns the seat presenter of whichever mode fragment is present. The seats fragment is
   * checked first, then the truth-game fragment, and null is returned when neither is found, so
   * callers must handle null.
   */
  @Override
  public final SeatPresenter getObserverRegistry()
  {
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag("ODVipSeatsFragment");
    SeatPresenter seatPresenter;
    if (fragment instanceof VipSeatsFragment)
    {
      seatPresenter = ((VipSeatsFragment)fragment).presenter;
    }
    else
    {
      Fragment truthFragment = fragmentManager.findFragmentByTag("TruthGameFragment");
      seatPresenter = (truthFragment != null) && (truthFragment instanceof TruthGameFragment) ? ((TruthGameFragment)truthFragment).seatPresenter : null;
    }
    return seatPresenter;
  }

  /**
   * Closes the emotion panel, resets the emotion button icon and returns the window to resize mode
   * for the keyboard, then sets the chat fragment's enabled flag to false. Each part runs only if
   * its fragment is found by tag.
   */
  @Override
  public final void hideInputBar() {
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag("ODInputBarFragment");
    if ((fragment instanceof InputBarFragment)) {
      InputBarFragment inputBarFragment = (InputBarFragment)fragment;
      inputBarFragment.emotionPanel.setVisibility(View.GONE);
      // SOFT_INPUT_ADJUST_RESIZE: the window resizes for the keyboard once the emotion panel
      // is hidden.
      inputBarFragment.getActivity().getWindow()
              .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      inputBarFragment.emotionButtonImage
              .setImageResource(R.drawable.emoji);
    }
    fragment = fragmentManager.findFragmentByTag("ODChatFragment");
    if ((fragment instanceof ChatFragment))
      ((ChatFragment)fragment).enabled = false;
  }

  /**
   * Refreshes the floating chat dialog through its listener, but only when the dialog is present
   * and has a listener.
   */
  @Override
  public final void onInputShown() {
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager
            .findFragmentByTag("ODChatFloatDialog");
    if ((fragment instanceof ChatFloatDialog)) {
      ChatFloatDialog chatFloatDialog = (ChatFloatDialog) fragment;
      if (chatFloatDialog.listener != null)
        chatFloatDialog.listener.refresh();
    }
  }

  /**
   * Flips the chat fragment's enabled flag rather than setting it, so the result depends on the
   * value before the call. hideInputBar, by contrast, sets it to false outright.
   */
  @Override
  public final void onInputHidden() {
    Fragment fragment = getFragmentManager().findFragmentByTag(
            "ODChatFragment");
    if ((fragment instanceof ChatFragment)) {
      ChatFragment chatFragment = (ChatFragment) fragment;
      chatFragment.enabled = (!chatFragment.enabled);
    }
  }

  /**
   * Setup order matters here. The room observers are added first. setContentView must precede
   * every findViewById. The chat, input bar and host fragments go into one transaction that is
   * committed near the end, while the mode fragment and the auction tip commit their own
   * transactions before it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    ODLog.trace("ODRoomActivity.onCreate");
    if (EnvironmentConfig.isSdkTest())
      Log.i("ODPerf", "ODRoomActivity onCreate,time = " + System.currentTimeMillis());
    super.onCreate(savedInstanceState);
    KernelFacade.reportSimple("oncreateactivity", 0, "", "");
    Intent intent = getIntent();
    // The extras name the room in two ways. ROOM_SHOW_NO is shown in the title and finds the room
    // for notices and user status. room_true_id is the key for the kernel room and every fragment.
    this.roomShowNo = IntentUtils.getLongExtra(intent, "ROOM_SHOW_NO");
    this.roomName = IntentUtils.getStringExtra(intent, "ROOM_NAME");
    this.roomId = IntentUtils.getLongExtra(intent, "room_true_id");
    String chatRoomId = IntentUtils.getStringExtra(intent, "chatroomid");
    boolean showTruthGame = false;
    OdRoom room = KernelFacade.findRoom(this.roomId);
    long hostId;
    // hostId is the stage-three user's uid, or 0 when there is no dating room or no such user. The
    // same 0 default is used in onHostUserChanged.
    if ((room != null) && (room.getDatingRoom() != null))
    {
      room.getDatingRoom().getObManager().addObserver(this.datingModeObserver);
      // The initial mode decides which fragment goes into content0 below; later changes arrive
      // through datingModeObserver.
      showTruthGame = room.getDatingRoom().getDatingMode() == 1;
      ODLog.info("TruthGameRoomActivity", "RoomActivity->onCreate() : showTruthGame = " + showTruthGame);
      if ((room.getDatingRoom().getStageThreeUser() != null) && (room.getDatingRoom().getStageThreeUser().getUser() != null))
        hostId = room.getDatingRoom().getStageThreeUser().getUser().getUserId().longValue();
      else
        hostId = 0L;
    }
    else
    {
      hostId = 0L;
    }
    TruthGameManager tm;
    if ((room != null) && (room.getTruthGameInfo() != null))
    {
      tm = room.getTruthGameInfo();
      tm.getObManager().addObserver(this.truthGameObserver);
      TruthActUser currentPlayer = tm.currentPlayer;
      // playState 1 marks the game active, the same value that onGameStateChanged treats as
      // active.
      this.truthGameActive = tm.playState == 1;
    }
    else
    {
      tm = null;
    }
    setContentView(R.layout.od_activity_room);
    // Read only here. showGiftAnimation later uses screenSize.y as the screen height.
    getWindowManager().getDefaultDisplay().getSize(this.screenSize);
    // Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when it
    // is absent, and the height then falls back to 0.
    int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (statusBarResId > 0)
    {
        statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
    }else {
        statusBarHeight = 0;
    }

    this.bottomContentHeight = getResources().getDimensionPixelSize(R.dimen.od_activity_room_bottom_content_height);
    this.titleBarHeight2 = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    this.contentRoot = findViewById(R.id.content_root);
    this.content0Layout = findViewById(R.id.content0_layout);
    this.chatAndInputBarPanel = findViewById(R.id.chatAndInputBarPanel);
    this.contentBottomView = findViewById(R.id.content_bottom);
    View mainContentView = findViewById(R.id.content_main);
    // The last argument is the top offset, the title bar height plus the status bar height: for
    // example 48 px + 24 px gives 72 px.
    this.layoutHelper = new InputBarPanel(this.contentBottomView, this.chatAndInputBarPanel, mainContentView, this.bottomContentHeight, this.titleBarHeight2 + this.statusBarHeight);
    this.truthGameFlagView = findViewById(R.id.truthGameOnFlagView);
    this.truthGameFlagView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View v)
      {
        QuestionActivity.launch(ODRoomActivity.this, ODRoomActivity.this.roomId);
      }
    });
    this.ceremonyBanner = (OfflineWebView) findViewById(R.id.annualCeremonyBanner);
    setTitleLayoutVisibility(View.VISIBLE);
    // A missing ROOM_NAME extra gives an empty title instead of null.
    String title = this.roomName;
    if (title == null)
      title = "";
    setTitleTop(title);
    setTitleTopWhite();
    setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
    setTitleBottomWhite();
    showTitleTop();
    setTitleBottomVisibility(View.VISIBLE);
    setTitleBarBackground(getResources().getColor(R.color.app_title_bg_color));
    setRightButtonVisibility(View.VISIBLE);
    setRightIcon(R.drawable.od_room_option_menu_icon);
    setRightIcon2(R.drawable.od_room_sign_icon);
    this.contentRoot.setVisibility(View.VISIBLE);
    ODLog.trace("显示房间内容(mContentRoot set VISIBLE)");
    if (EnvironmentConfig.isSdkTest())
    {
        Log.i("ODPerf", "进入房间成功 显示UI,time = " + System.currentTimeMillis());
    }
    // Finds the room by its show number. Its room id becomes the uid used by the notice checker
    // and the user status manager.
    long roomUid = KernelFacade.getRoomManager().getRoomBySecondId(this.roomShowNo).getRoomId();
    this.notice = new NoticeChecker();
    NoticeChecker noticeChecker = this.notice;
    NoticeChecker.NoticeListener listener = this.noticeListener;
    // The cached notice is cleared only when the checker moves to a different room uid. For the
    // same uid, its hasNotice and content are kept.
    if (noticeChecker.uid != roomUid)
    {
      noticeChecker.uid = roomUid;
      noticeChecker.hasNotice = false;
      noticeChecker.noticeContent = "";
    }
    // The checker receives server pushes at priority 1 and also starts an initial fetch. onDestroy
    // unregisters the push listener and clears noticeListener.
    ODServices.registerEventWithPriority("event_svr_push", 1, noticeChecker.responseListener);
    noticeChecker.noticeListener = listener;
    NoticeChecker fetchChecker = this.notice;
    fetchChecker.protocol.fetchNotice(fetchChecker.uid, new NoticeChecker.FetchNoticeCallback(fetchChecker));
    ODServices.getPlugin(EmotionManager.class).seatId = this.roomId;
    UserStatusManager userStatusManager = UserStatusManager.getInstance(roomUid);
    // The contains check keeps the activity from being added twice to the shared listener list.
    if (!userStatusManager.listeners.contains(this))
      userStatusManager.listeners.add(this);
    // Shows the current count at once instead of waiting for the first change notification.
    updateMemberCount(this.roomShowNo, userStatusManager.memberCount);
    // Any exception while the web view is being built is reported and swallowed. giftWebView can
    // then stay null, urlObserver is not registered, and showGiftAnimation returns early on null.
    try {

      FrameLayout webLayout = (FrameLayout) findViewById(R.id.web_layout);
        // onTouchEvent returns false, so the animation view never consumes a touch, and touches go
        // on to the views beneath it.
        this.giftWebView = new OfflineWebView(this) {

         @Override
         public final boolean onTouchEvent(MotionEvent event){
            return false;
          }
        };

      this.giftWebView.setClickable(false);
      this.giftWebView.setJsBridgeListener(this.jsBridgeListener);
      this.giftWebView.setVisibility(View.GONE);
      // An alpha of 1 out of 255 gives an almost transparent background, so only what the page
      // draws covers the room.
      this.giftWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
      this.giftWebView.getSettings().setDatabaseEnabled(false);
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      webLayout.addView(this.giftWebView, layoutParams);
      ODServices.registerEventWithPriority(ChatInputEvent.eventName, 1, this.urlObserver);
    }catch (Exception e){
      KernelFacade.reportChecked("RoomActivityWebView", this.roomId, 0, 0, null, null);
    }
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Each fragment is added only if its tag is absent, so a recreated activity keeps the
    // fragments the fragment manager restored instead of adding duplicates.
    if (fragmentManager.findFragmentByTag("ODChatFragment") == null)
    {
      ChatFragment chatFragment = ChatFragment.newInstance(this.roomId, chatRoomId, hostId);
      transaction.add(R.id.content1, chatFragment, "ODChatFragment");
    }
    if (fragmentManager.findFragmentByTag("ODInputBarFragment") == null)
    {
      InputBarFragment inputBarFragment = InputBarFragment.newInstance(this.roomId);
      transaction.add(R.id.content_bottom, inputBarFragment, "ODInputBarFragment");
    }
    if (fragmentManager.findFragmentByTag("ODHostSeatFragment") == null)
    {
      VipSeatsHostFragment hostFragment = VipSeatsHostFragment.newInstance(this.roomId);
      transaction.add(R.id.host_zone, hostFragment, "ODHostSeatFragment");
    }

    // These helpers commit their own transactions right away, separately from the pending
    // transaction that holds the chat, input bar and host fragments.
    if (showTruthGame)
      showTruthGameFragment();
    else {
      showVipSeatsFragment();
    }
    // truthGameActive comes from playState above, or stays false when the room has no truth-game
    // info.
    this.truthGameFlagView.setVisibility(this.truthGameActive ? View.VISIBLE : View.GONE);
    if ((tm != null) && (TruthGameUtils.filterPlayUsers(tm.players, false, 0L).size() > 0))
      showAuctionSuccessFragment();
    else
      removeAuctionSuccessFragment();
    transaction.commitAllowingStateLoss();
    KernelFacade.reportSimple("inituifinish", 0, "", "");
    this.qixiHelper = new QixiBannerController(this, this.ceremonyBanner, this.roomId, hostId);
    // Runs the currency transfer check 2 seconds after creation, and only while transfer is
    // enabled and not yet done. requestLogin supplies uin and skey to the callback. When login
    // fails, nothing is shown.
    if ((AppConfig.getInstance().transferEnabled) && (!AppConfig.getInstance().transferDone))
      this.contentRoot.postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
          LoginStatusHelper.LoginCallback loginCallback = new LoginStatusHelper.LoginCallback(){
              @Override
              public final void onResult(boolean success, final String uin, final String skey) {
                  if (success) {
                      // When the balance is positive and balanceSplit is set, the user picks a
                      // side: the first button calls transfer with false and the second with true.
                      // Otherwise transfer runs with false directly, and a dialog appears only
                      // when result.amount is above 0.
                      if ((AppConfig.getInstance().huayangBeans > 0L)
                              && (AppConfig.getInstance().balanceSplit)) {
                          CommonDialog.create(
                                  "花豆余额账户切换",
                                  "花样货币全新升级，安卓手机与苹果手机余额分离，请选择常用手机终端，将所有余额转入其中一方。\n请谨慎操作，选择后不可修改！",
                                  "转安卓手机",
                                  new CommonDialog.OnButtonClickListener() {
                                      @Override
                                      public final void onClick(CommonDialog dialog) {
                                          dialog
                                                  .dismissAllowingStateLoss();
                                          AppConfig.getInstance().transfer(uin,
                                                  skey, false,
                                                  new AppConfig.TransferCallback() {
                                                      @Override
                                                      public final void onTransferResult(
                                                              AppConfig.TransferResult result) {
                                                          // result.success shows the moved amount, result.code
                                                          // 1 shows the already-transferred message, and every
                                                          // other failure shows the retry message. The second
                                                          // button's callback follows the same three cases.
                                                          String toastText = "";
                                                          if (result.success) {
                                                              toastText = "您的"
                                                                      + result.amount
                                                                      + "花豆已转为金豆，存入安卓手机账户！";
                                                          } else if (result.code == 1) {
                                                              toastText = "您已经转换过了，不必再重复操作";
                                                          } else{
                                                              toastText = "账户转入失败，请下次进房重试！";
                                                          }
                                                          Toast.makeText(ODRoomActivity.this, toastText,
                                                                  Toast.LENGTH_SHORT).show();
                                                      }
                                                  });
                                      }
                                  },
                        "转苹果手机",new CommonDialog.OnButtonClickListener() {
                            @Override
                            public final void onClick(CommonDialog dialog) {
                                dialog
                                        .dismissAllowingStateLoss();
                                AppConfig.getInstance().transfer(uin,
                                        skey, true,
                                        new AppConfig.TransferCallback() {
                                            @Override
                                            public final void onTransferResult(
                                                    AppConfig.TransferResult result) {
                                                String toastText = "";
                                                if (result.success) {
                                                    toastText = "您的"
                                                            + result.amount
                                                            + "花豆已转为金豆，存入苹果手机账户！";
                                                } else if (result.code == 1) {
                                                    toastText = "您已经转换过了，不必再重复操作";
                                                } else{
                                                    toastText = "账户转入失败，请下次进房重试！";
                                                }
                                                Toast.makeText(ODRoomActivity.this, toastText,
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }
                        )
                                  .show(ODRoomActivity.this.getFragmentManager(), "AccountTransferDialog");
                      } else{   AppConfig.getInstance().transfer(uin,
                              skey, false,
                              new AppConfig.TransferCallback() {
                                  @Override
                                  public final void onTransferResult(
                                          AppConfig.TransferResult result) {
                                      if (result.success) {
                                          if (result.amount > 0L)
                                              CommonDialog
                                                      .create(
                                                              "货币升级",
                                                              "花样货币全新升级，您的"
                                                                      + result.amount
                                                                      + "花豆已经等比转换为金豆，祝您体验愉快！",
                                                              "我知道了",
                                                              new CommonDialog.OnButtonClickListener() {
                                                                  @Override
                                                                  public final void onClick(
                                                                          CommonDialog dialog) {
                                                                      dialog
                                                                              .dismissAllowingStateLoss();
                                                                  }
                                                              }, null, null)
                                                      .show(ODRoomActivity.this
                                                              .getFragmentManager(), "AccountTransferDialog");
                                      }


                                  }
                              });
                      }
                  }
              }
          };
          new LoginStatusHelper().requestLogin(ODApplication.getInstance(), loginCallback);
      }
    }
            , 2000L);
  }

  /**
   * Undoes the registrations from onCreate. It unregisters the chat input event and resets and
   * unregisters the notice checker. It also drops the member count listener and the sign-tips
   * popup, removes both room observers and the layout listeners, and unregisters the banner
   * refresh listener.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    ODServices.unregisterEvent(ChatInputEvent.eventName, this.urlObserver);
    if (this.notice != null)
    {
      NoticeChecker noticeChecker = this.notice;
      noticeChecker.uid = 0L;
      noticeChecker.hasNotice = false;
      noticeChecker.noticeContent = "";
      ODServices.unregisterEvent("event_svr_push", noticeChecker.responseListener);
      noticeChecker.noticeListener = null;
    }
    UserStatusManager.getInstance(this.roomId).listeners.remove(this);
    if (this.signTipsPopup != null)
    {
      if (this.signTipsPopup.isShowing())
        this.signTipsPopup.dismiss();
      BasePopupMenu popupMenu = this.signTipsPopup;
      // Releases the popup's references to its content view and window.
      popupMenu.contentView = null;
      popupMenu.popupWindow = null;
    }
    OdRoom room = KernelFacade.getRoomManager().getRoomByFirstId(this.roomId);
    if ((room != null) && (room.getTruthGameInfo() != null))
    {
      room.getTruthGameInfo().getObManager().removeObserver(this.truthGameObserver);
    }
    if ((room != null) && (room.getDatingRoom() != null))
      room.getDatingRoom().getObManager().removeObserver(this.datingModeObserver);
    // The layout listeners are removed before the panel's view references are cleared, since
    // removal is called on those views.
    InputBarPanel panel = this.layoutHelper;
    panel.inputBarPanel.removeOnLayoutChangeListener(panel.mainContentListener);
    panel.contentPanel.removeOnLayoutChangeListener(panel.inputBarListener);
    panel.chatPanel = null;
    panel.contentPanel = null;
    panel.inputBarPanel = null;
    if (this.qixiHelper != null) {
      QixiBannerController bannerController = this.qixiHelper;
      ODServices.unregisterEvent(ActivityEntryManager.Constants.TAG,
              bannerController.refreshListener);
      if (bannerController.webView != null)
        bannerController.webView.clearView();
    }
  }

  /**
   * Posts to the main looper so the title update runs on the UI thread, whichever thread reports
   * the count.
   */
  @Override
  public final void onMemberCountChanged(final int count)
  {
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      @Override
      public final void run()
      {
        ODRoomActivity.this.updateMemberCount(ODRoomActivity.this.roomShowNo, count);
      }
    });
  }

    /**
     * The second title-bar button opens the sign dialog. The sign-tips popup from onResume is
     * anchored to this button.
     */
    @Override
    protected final void onRightClick2() {
        new SignDialog(this).open();
    }

    /**
     * Example: showNo 1024 and memberCount 8 give "1024 | " followed by the od_mem_count string
     * formatted with 8. A showNo of 0 or less gives the formatted string alone.
     */
    private void updateMemberCount(long showNo, int memberCount)
  {
    String countStr = getString(R.string.od_mem_count, new Object[] { Integer.valueOf(memberCount) });
    if (showNo > 0L)
      countStr = showNo + " | " + countStr;
    setTitleBottom(countStr);
  }

  /**
   * Marks an animation as running, shows the web view and loads url. It then sets the top margin
   * to the screen height minus the animation height: on a 1920 px screen with an 800 px animation,
   * the margin is 1120 px and the view fills the bottom 800 px.
   */
  protected final void showGiftAnimation(String url, int   timeout){
    if(this.giftWebView==null){
      return ;
    }
    giftAnimating = true;
    this.giftWebView.setVisibility(View.VISIBLE);
    this.giftWebView.loadUrlViaBridge(url);
    int animationHeight = getResources().getDimensionPixelSize(R.dimen.gift_full_screen_animation_height);
    Rect realScreenMargins = new Rect(0, 0, 0, 0);
    realScreenMargins.top = (this.screenSize.y - animationHeight);
    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)giftWebView.getLayoutParams();
      if(layoutParams==null){
          layoutParams= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

      }
    layoutParams.setMargins(realScreenMargins.left, realScreenMargins.top, realScreenMargins.right, realScreenMargins.bottom);
      giftWebView.setLayoutParams(layoutParams);
      // A timeout of 0 sets no timer, leaving only the JS finish call to end the animation.
      // Otherwise any earlier pending timeout is removed first, so only the newest animation's
      // timer can fire.
      if(timeout!=0){
          animationHandler.removeMessages(giftTimeoutMessage);
          Message message = new Message();
          message.what = giftTimeoutMessage;
          animationHandler.sendMessageDelayed(message, timeout);
      }
  }

    /**
     * A request for the system menu opens the room menu instead. Returning false keeps the system
     * options menu from showing.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        onRightClick();
        return false;
    }

    /**
     * Builds the menu once, with item ids 0 for the waiting list, 1 for the member list and 2 for
     * the notice. Each call then toggles it, so a tap while the menu shows dismisses it.
     */
    @Override
    protected final void onRightClick() {

        if (this.optionMenu == null) {
        this.optionMenu = new RoomOptionMenu(this, this.rightButton);
        this.optionMenu.addMenuItem(new MenuItem(0, "候场嘉宾"));
        this.optionMenu.addMenuItem(new MenuItem(1, "房间成员"));
        this.optionMenu.addMenuItem(new MenuItem(2, "房间公告"));
            // The red point starts from the checker's current state; later changes come through
            // noticeListener.
            this.optionMenu.setRedPointVisible(this.notice.hasNotice);
            this.optionMenu.menuItemClickListener = new MenuItemClickListener() {
                @Override
                public final boolean onMenuItemClick(MenuItem menuItem) {
                   switch (menuItem.itemId){
                       case 0:
                           WaitingListActivity.launch(ODRoomActivity.this, roomId);
                           break;
                       case 1:
                       KernelFacade.reportChecked("MemberListButtonClicked", roomId, 0, 0, "", "");
                       Intent intent = new Intent(ODRoomActivity.this, MemberListActivity.class);
                       intent.putExtra("ROOM_ID",roomId);
                        ODRoomActivity.this.startActivity(intent);
                       break;
                       case 2:
                           // Showing the notice marks it read in three steps. hasNotice is cleared
                           // locally, a read request for the checker's uid is sent, and 100 ms
                           // later NotifyAgainTask runs for the same checker.
                           ODRoomActivity activity = ODRoomActivity.this;
                           if(activity.notice!=null){
                               NoticeDialog  noticeDialog = new NoticeDialog(activity,R.style.OD_Notice_Dialog);
                               noticeDialog.setContent(activity.notice.noticeContent);
                               int xOff = activity.getResources().getDimensionPixelSize(R.dimen.od_notice_x_offset);
                               int yOff = activity.getResources().getDimensionPixelSize(R.dimen.od_notice_y_offset);
                               int width = activity.findViewById(android.R.id.content).getMeasuredWidth();
                               noticeDialog.setPosition(xOff,yOff,width);
                               noticeDialog.show();
                                //设置公告为已读
                               NoticeChecker checker = activity.notice;
                               checker.hasNotice= false;
                               NoticeProtocol protocol =  checker.protocol;
                               long noticeRoomId = checker.uid;
                               SetNoticeReadReq readRequest = new SetNoticeReadReq();
                               readRequest.roomId = (int)noticeRoomId;
                               ODCSChannel.sendRequest(MessageNano.toByteArray(readRequest), 1023,
                                       new NoticeProtocol.ReadRequestCallback(protocol));
                               new  Handler(Looper.getMainLooper()).postDelayed(new NoticeChecker.NotifyAgainTask(checker), 100L);
                           }
                           break;
                       default:
                           break;
                   }
                    return false;
                }
            };
        }
        if (this.optionMenu.isShowing()) {
            this.optionMenu.dismiss();
        } else {
            RecyclerPopupMenu popupMenu = this.optionMenu;
            // Shows the menu under its anchor, shifted 4 dp to the left.
            int xOffset = -DensityUtils.dpToPx(this, 4.0F);
            popupMenu.show(popupMenu.anchorView, xOffset, 0);
        }
    }

    /**
     * Starts the oldest queued URL with a 5000 ms timeout, but only when nothing is playing. It
     * plays at most one URL per call; the next one waits for that animation's finish call or
     * timeout.
     */
    protected final void playNextAnimation(){
        if(giftAnimating){
            return;
        }
        if(pendingUrls.isEmpty()){
            return ;
        }
        String url= pendingUrls.poll();
        showGiftAnimation(url,5000);
    }

    /**
     * For request code 61153 with RESULT_OK, the returned name and nonzero uid become the input
     * bar's mention target, provided the input bar fragment is found.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case 61153:
                // A result carrying uid 0 is ignored.
                if (resultCode == RESULT_OK)
                {
                    String name = data.getStringExtra("name");
                    long uid = data.getLongExtra("uid", 0L);
                    if (uid != 0L)
                    {
                        Fragment fragment = getFragmentManager().findFragmentByTag("ODInputBarFragment");
                        if ((fragment instanceof InputBarFragment)) {
                            ((InputBarFragment)fragment).setAtTarget(name, uid);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

  @Override
  protected void onPause()
  {
    // resumed is cleared first so that a sign-tips runnable still in the queue does nothing.
    // Errors while dismissing the popup are reported instead of thrown.
    this.resumed = false;
    try
    {
        if (signTipsPopup != null) {
            signTipsPopup.dismiss();
        }
    }
    catch (Exception e) {
        ErrorReporter.report(e);
    }
    super.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The tip shows only while the display_sign_tips preference is true, which is its default, and
    // on API level 16 or higher. Posting runs the popup after onResume returns, when resumed is
    // true unless onPause came first.
    if ((getSharedPreferences("room", MODE_PRIVATE).getBoolean("display_sign_tips", true)) && (Build.VERSION.SDK_INT > 15))
      new Handler().post(new Runnable()
      {
        @Override
        public final void run()
        {
          if (!ODRoomActivity.this.resumed)
            return;
          try
          {
            if (ODRoomActivity.this.signTipsPopup == null)
            {
              // The popup is built once and then reused. Its close button turns the preference
              // off, so later resumes skip the tip.
              ODRoomActivity.this.signTipsPopup = new BasePopupMenu(ODRoomActivity.this, R.layout.activity_sign_tips_layout)
              {
                @Override
                public final int getPopupWidth()
                {
                  return DensityUtils.dpToPx(this.context, 164.0F);
                }
              };
              ODRoomActivity.this.signTipsPopup.contentView.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener()
              {
                @Override
                public final void onClick(View v)
                {
                  ODRoomActivity.this.getSharedPreferences("room", MODE_PRIVATE).edit().putBoolean("display_sign_tips", false).apply();
                  ODRoomActivity.this.signTipsPopup.dismiss();
                }
              });
            }
            BasePopupMenu popup = ODRoomActivity.this.signTipsPopup;
            View anchor = ODRoomActivity.this.rightButton2;
            int xOffset = -DensityUtils.dpToPx(ODRoomActivity.this, 10.0F);
            int yOffset = -DensityUtils.dpToPx(ODRoomActivity.this, 8.0F);
            // A BadTokenException from show is caught and ignored, and the tip is then not shown
            // on this resume.
            popup.show(anchor, xOffset, yOffset);
          }
          catch (WindowManager.BadTokenException e)
          {
          }
        }
      });
    this.resumed = true;
  }

  /**
   * Every call runs super.finish 300 ms later on the main looper, so isFinishing stays false until
   * then.
   */
  @Override
  public void finish()
  {
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        ODRoomActivity.super.finish();
      }
    }
    , 300L);
  }

  /**
   * Only a user found in a seat of this room opens the mini profile card; a click on any other
   * user does nothing.
   */
  @Override
  public final void onUserClick(long uid)
  {
    Seat seat = UserUtils.findItemInRoom(this.roomId, uid);
    if (seat != null)
    {
      IODUser user = KernelFacade.getUser(uid);
      MiniProfileCardFragment.show(getSupportFragmentManager(), user, this.roomId, seat.getId().intValue(), seat.getDisplayName());
    }
  }

  /**
   * A null user means host id 0, the same default onCreate uses. The banner controller and the
   * chat's entry bar update only when their stored id differs, which avoids redrawing or
   * refreshing for the same host. The chat fragment's hostId is overwritten whenever the fragment
   * exists.
   */
  @Override
  public final void onHostUserChanged(IODUser user)
  {
    long hostId;
    if (user != null)
      hostId = user.getUserId().longValue();
    else
      hostId = 0L;
    if (this.qixiHelper != null)
    {
      QixiBannerController bannerController = this.qixiHelper;
      if (bannerController.activityId != hostId)
      {
        QixiBannerController.log("host change, hostId = " + hostId);
        bannerController.activityId = hostId;
        if (bannerController.currentBanner != null)
          bannerController.showBanner(bannerController.currentBanner, false);
      }
    }
    ChatFragment chatFragment = (ChatFragment)getFragmentManager().findFragmentByTag("ODChatFragment");
    if (chatFragment != null)
    {
      chatFragment.hostId = hostId;
      if (chatFragment.giftPanel != null)
      {
        ActivityEntryBar entryBar = chatFragment.giftPanel;
        if (entryBar.hostId != hostId)
        {
          entryBar.hostId = hostId;
          entryBar.refresh();
        }
      }
    }
  }

  @Override
  public final void onEvent(String name, long uid){
    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag("ODInputBarFragment");
    if ((fragment instanceof InputBarFragment)) {
      ((InputBarFragment) fragment).setAtTarget(name, uid);

      String atStr = "@" + ((InputBarFragment) fragment).atTargetName + " ";
      SpannableStringBuilder editBuilder = new SpannableStringBuilder();
      editBuilder.append(atStr);
      // Color.RED is opaque red (0xFFFF0000). INCLUSIVE_EXCLUSIVE makes text typed before the mention
      // take the colour, while text typed after it does not.
      ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
      editBuilder.setSpan(colorSpan, 0, atStr.length(),
              Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      ((InputBarFragment) fragment).inputText
              .setText(editBuilder);
      ((InputBarFragment) fragment).chatButtonLayout.callOnClick();
    }
  }

  /**
   * Closes the floating chat dialog when it is found by its tag.
   */
  @Override
  public final void onGiftClick()
  {
    Fragment fragment = getFragmentManager().findFragmentByTag("ODChatFloatDialog");
    if ((fragment instanceof ChatFloatDialog))
      ((ChatFloatDialog)fragment).close();
  }

  /**
   * Passes the refresh on to the chat fragment, if one is present.
   */
  @Override
  public final void refresh()
  {
    Fragment fragment = getFragmentManager().findFragmentByTag("ODChatFragment");
    if ((fragment instanceof ChatFragment))
      ((ChatFragment)fragment).refresh();
  }

  /**
   * Adds the tip to its own container rather than content0, so it sits alongside the mode
   * fragment. The tag check prevents a second copy.
   */
  private void showAuctionSuccessFragment(){
    if (isFinishing()) {
        return;
    }

    FragmentManager fragmentManager = getFragmentManager();
    Fragment fragment = fragmentManager.findFragmentByTag(
            "AuctionSuccessFragment");
    if (fragment == null) {
        AuctionSuccessFragment auctionFragment = AuctionSuccessFragment
                .newInstance(roomId);
        fragmentManager
                .beginTransaction()
                .add(R.id.truthGameAuctionSuccessTipsContainer,
                        auctionFragment, "AuctionSuccessFragment")
                .commitAllowingStateLoss();
    }
  }

    /**
     * Back does nothing while the AV room state is 1 or 3. Otherwise, an open emotion panel is
     * closed first and consumes the press. Builds with neither isSpecialBuild nor isHuayangBuild
     * ask for confirmation before leaveRoom, and the others leave straight away.
     */
    @Override
    protected final void handleBack() {
        IntState avState = AVRoom.getInstance();
        if ((avState.state != 1) && (avState.state != 3))
        {
            Fragment fragment = getFragmentManager().findFragmentByTag("ODInputBarFragment");
            if ((fragment instanceof InputBarFragment))
            {
                InputBarFragment inputBar = (InputBarFragment)fragment;
                boolean needIntercep;
                if (inputBar.emotionPanel.getVisibility() == View.VISIBLE)
                {
                    inputBar.hideEmotionPanel();
                    inputBar.setCompactMode(true);
                    needIntercep = true;
                }
                else
                {
                    needIntercep = false;
                }
                if (needIntercep)
                    return;
            }
            if ((!BuildConfig.isSpecialBuild)&&(!BuildConfig.isHuayangBuild))
            {
                CommonDialog.create(getString(R.string.od_notice_leave_room), getString(R.string.od_dialog_negative_confirm), new CommonDialog.OnButtonClickListener()
                {
                    @Override
                    public final void onClick(CommonDialog dialog){
                        // Leaving runs only when the confirm button passes a non-null dialog; the
                        // cancel button only dismisses it.
                        if (dialog != null){
                            dialog.dismiss();
                            ODRoomActivity.this.leaveRoom();
                        }
                    }
                }
                , getString(R.string.od_dialog_negative_cancel), new CommonDialog.OnButtonClickListener()
                {
                    @Override
                    public final void onClick(CommonDialog dialog)
                    {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                }).show(this);
                return;
            }
            leaveRoom();
        }
    }
}
