/*
 * Runs the main screen: a skinned toolbar with the signed-in user's avatar, and a drawer at the
 * end side that lists followed anchors in a two-column grid. FollowedAnchorsPresenter fills that
 * grid through the followedListener callbacks. onCreate registers three notification observers and
 * a broadcast receiver, and onDestroy unregisters the same set, so the two lists must stay paired.
 * Profile query results arrive in accountListener, which either refreshes the user's avatar or
 * shows a five-second "now live" tip for the uin last announced by an AnchorStartEvent. A back
 * press is handled by the drawer first, then the activity holder's view, then a two-press exit.
 */
package com.tencent.hy.module.mainpage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.homepage.homepage;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.event.SessionEvent;
import com.tencent.hy.common.event.TabSwitchEvent;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter.ActionBuilder;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.common.ui.LoadAndRetryView;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.SkinUtils;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BallLoadingView;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.common.widget.ListDividerDecoration;
import com.tencent.hy.common.widget.SpacingItemDecoration;
import com.tencent.hy.kernel.KernelConfig;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.BatchQueryResult;
import com.tencent.hy.kernel.account.UserInfoService;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.module.activity.ActiveChecker;
import com.tencent.hy.module.activity.ActiveInfo;
import com.tencent.hy.module.activity.ActivePickupLogic;
import com.tencent.hy.module.activity.ActivityHolder;
import com.tencent.hy.module.activity.ActivityHolderPickupCallback;
import com.tencent.hy.module.activity.OperaActivityUtil;
import com.tencent.hy.module.mainpage.feed.FollowedAnchorsPresenter;
import com.tencent.hy.module.mainpage.feed.FollowedAnchorsView;
import com.tencent.hy.module.mainpage.logic.AnchorStartEvent;
import com.tencent.hy.module.mainpage.logic.HomepageEvent;
import com.tencent.hy.module.mainpage.widget.RecommendFragment;
import com.tencent.hy.module.mainpage.widget.WidgetState;
import com.tencent.hyodcommon.AppConfig;
import com.tencent.pluginHelper.LoginLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * onClick serves every view that onCreate registers with this, and it dispatches on the view id
 * after a debounce check.
 */
public class MainFragmentActivity extends BaseActivity implements View.OnClickListener,
    RecommendFragment.FragmentSupport {
  /**
   * Tag shared by every log call in this class and its inner classes.
   */
  private static String TAG = "MainFragmentActivity";

  /**
   * 启动花样大厅Activity
   * 
   * @param context Context
   * @param directToAttentionTab 参数为是否直接进入关注页的参数
   */
  public static void start(Context context, boolean directToAttentionTab) {
    Intent intent = new Intent(context, MainFragmentActivity.class);
    intent.putExtra(PARAM_SHOW_OD_TAB, directToAttentionTab);
    context.startActivity(intent);
    isRunning = true;

  }

  /** 启动花样大厅Activity的进入关注页标记字段 */
  private final static String PARAM_SHOW_OD_TAB = "PARAM_SHOW_OD_TAB";

  /** 本页面是否已启动 */
  public static boolean isRunning = false;

  private CircleImageView avatarView;
  private LinearLayout followedContainer;
  private RelativeLayout followedTitle;
  private ImageView
      headBkg,
      huayangTitle,
      followButton,
      closeNav;
  LoadAndRetryView retryView;
  private BallLoadingView loadingView;
  private RecyclerView anchorList;
  private AnchorAdapter adapter;
  private FrameLayout headerLayout;

  private View mainFrame;
  TextView emptyTips;
  private TextView onlineTipsView;

  private DrawerLayout drawer;
  /** 状态栏高度，用于设置沉浸是主题下的头部高度 */
  private int tintHeight = 0;

  private FragmentManager fragmentManager;
  /** 是否为自动隐藏ActionBar的情况 */
  private boolean actionBarHidden = false;
  /**
   * Backing list for AnchorAdapter. showAnchors replaces its contents, and the adapter and the
   * item click handler read it by position.
   */
  private ArrayList<WidgetState> anchorItems =
      new ArrayList<WidgetState>();
  /**
   * hasMore only goes false in showNoMore and stops near-end paging. isLoading blocks duplicate
   * loads from onClick and onBindViewHolder. onlineTipsShowing lets the delayed hide and
   * setActionBarHidden act only on a tip that is still visible.
   */
  boolean hasMore = true, isLoading = false, onlineTipsShowing = false;
  private Toolbar toolbar;
  /**
   * Passed to every SkinUtils.applySkin call. onDestroy recycles any unrecycled bitmap it holds
   * and then empties it.
   */
  private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

  private NotificationObserver<HomepageEvent> noopListener = new NotificationObserver<HomepageEvent>() {

    @Override
    public void onEvent(HomepageEvent event) {

    }
  };
  /**
   * View side of FollowedAnchorsPresenter: it switches between the loading, retry, empty and grid
   * views and keeps isLoading in step.
   */
  FollowedAnchorsView followedListener = new FollowedAnchorsView() {

    @Override
    public void showLoadingMore() {
      // Sets only the flag and leaves the grid visible while a further page loads.
      isLoading = true;
    }

    @Override
    public void showLoading() {
      loadingView.setVisibility(View.VISIBLE);
      retryView.setVisibility(View.GONE);
      isLoading = true;
    }

    @Override
    public void hideLoading() {
      loadingView.setVisibility(View.GONE);
      isLoading = false;
      // The retry view appears only when no items are held. A load that ends with nothing shows a
      // retry option, while a failed page on top of existing items keeps the grid.
      if (anchorItems == null || anchorItems.isEmpty()) 
        retryView.setVisibility(View.VISIBLE);
      else 
        retryView.setVisibility(View.GONE);
    }

    @Override
    public void showAnchors(final List<homepage.AnchorInfo> anchors) {
      retryView.setVisibility(View.GONE);
      
      // A null list is ignored and the previous items stay on screen.
      if (anchors != null) {
        Logger2.verbose(TAG, "anchor list size:"+anchors.size());
        // The clear, the refill and notifyDataSetChanged run together in one posted task. Each
        // delivery replaces all items, so a page delivered alone would drop the earlier ones.
        TaskExecutor.getInstance().post(new Runnable() {

          @Override
          public void run() {
            anchorList.setVisibility(View.VISIBLE);
            emptyTips.setVisibility(View.GONE);
            anchorItems.clear();
            for (homepage.AnchorInfo a : anchors) 
              anchorItems.add(new AnchorItem(a));
            adapter.notifyDataSetChanged();
          }
        });;
      }
    }

    @Override
    public void showEmpty(final String message) {
      emptyTips.setVisibility(View.VISIBLE);
      emptyTips.setText(message);
      anchorList.setVisibility(View.GONE);
      retryView.setVisibility(View.GONE);
    }
    
    @Override
    public void showNoMore() {
      Logger2.warn(TAG, "no more data");
      hasMore = false;
    }
  };
  /**
   * Time of the last back press that showed the exit toast. It opens a 2000 ms window for the
   * second press.
   */
  private long lastBackPressTime = 0;
  /**
   * Time of the last click, used by the debounce in onClick.
   */
  private long lastClickTime = 0;

  /**
   * Built lazily by createDisplayOptions. The avatar and the grid images share it.
   */
  private DisplayImageOptions imageOptions = null;
  FollowedAnchorsPresenter followLoader;
  /**
   * Uin from the latest AnchorStartEvent. accountListener compares incoming profiles against it to
   * decide when to show the live tip.
   */
  private long anchorUin;

  private NotificationObserver<AnchorStartEvent> anchorStartListener = new NotificationObserver<AnchorStartEvent>() {

    @Override
    public void onEvent(AnchorStartEvent event) {
      // A null or empty uin is ignored, and the previous anchorUin stays.
      if (event.uin == null || "".equals(event.uin))
        return;
      String uin = event.uin;
      anchorUin = Long.parseLong(uin);
      Logger2.info(TAG, "on Anchor Start Event with uin:" + uin);
      // The query returns nothing here. Its result arrives later as a BatchQueryResult in
      // accountListener.
      UserInfoService service = (UserInfoService) ServiceRegistry
          .getInstance().get("user_service");
      if (service == null) {
        Logger2.warn(TAG,
            "none userProfile service instance, QueryLoginUserInfo failed");
      } else {
        service.queryUserInfos(0, anchorUin);
      }
    }
  };

  /**
   * Set by any SessionEvent and cleared by queryUserProfile. onResume checks it, so the profile
   * re-query waits until the screen is shown again.
   */
  private boolean needRefresh = false;

  /**
   * Listens for SessionEvent and only marks needRefresh; it does nothing else.
   */
  private NotificationListener<SessionEvent> tabSwitchListener = new NotificationListener<SessionEvent>(
      SessionEvent.class) {

    @Override
    public void onEvent(SessionEvent event) {
      needRefresh = true;
    }
  };

  private NotificationListener<BatchQueryResult> accountListener = new NotificationListener<BatchQueryResult>(
      BatchQueryResult.class) {

    @Override
    public void onEvent(BatchQueryResult event) {
      // Results with a non-zero resultCode are dropped without any change.
      if (event.resultCode == 0) {
        Account account = (Account) ServiceRegistry.getInstance().get(
            "account_service");
        UserProfile loginUser = account.userInfo;
        Iterator<UserProfile> iter = event.profiles.iterator();
        while (iter.hasNext()) {
          UserProfile profile = iter.next();
          // A login-user match copies the head URL and timestamp into the cached account profile,
          // reloads the avatar and breaks the loop. In a batch of [login user, anchor], the anchor
          // tip is therefore not shown.
          if (profile.uin == loginUser.uin) {
            loginUser.headLogoUrl = profile.headLogoUrl;
            loginUser.headTimestamp = profile.headTimestamp;
            String url = ImageUrlUtils.getAvatarUrl(loginUser.headLogoUrl, 80,
                loginUser.headTimestamp);
            ImageLoader.getInstance().displayImage(url, avatarView,
                createDisplayOptions());
            break;
          } else if (profile.uin == anchorUin) {
            Logger2.info(TAG,
                "query online anchor inof successed:" + profile.nickname);
            // Shows the header again first, which also hides any tip already visible, then shows
            // the new tip.
            if (actionBarHidden) 
              setActionBarHidden(false);
            
            Logger2.info(TAG, "show online anchor tips");
            onlineTipsView.setVisibility(View.VISIBLE);
            onlineTipsView.setText("您关注的“" + profile.nickname
                + "”开播啦");
            onlineTipsShowing = true;
            // After 5000 ms the tip is hidden, unless something else has already hidden it.
            TaskExecutor.getInstance().executeDelayed(new Runnable() {

              @Override
              public void run() {
                if (onlineTipsShowing)
                  hideOnlineTips();
              }
            }, 5000);
          }
        }
      }
    }

  };

  private BroadcastReceiver avatarReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Reloads the profile only when the broadcast's uin string equals the logged-in user's uin
      // converted to a string. An empty uin is ignored.
      if ("com.tencent.update.self.avatar".equals(intent.getAction())) {
        Logger2.debug(TAG, "receive update avatar action");
        String uin = intent.getStringExtra("uin");
        if (!TextUtils.isEmpty(uin)
            && uin.equals(""
                + ((Account) ServiceRegistry.getInstance().get(
                    "account_service")).userInfo.uin)) {
          queryUserProfile();
        }
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Observers are registered before the layout is inflated. queryUserProfile runs during toolbar
    // setup, after avatarView is assigned, so the result has a view to load into.
    super.onCreate(savedInstanceState);
    Logger2.info(TAG, "onCreate");
    isRunning = true;

    NotificationCenter.getInstance().registerObserver(AnchorStartEvent.class,
        anchorStartListener);
    NotificationCenter.getInstance().register(accountListener);
    NotificationCenter.getInstance().register(tabSwitchListener);

    Logger2.info("perflog", "花样大厅显示 time = " + System.currentTimeMillis());
    setContentView(R.layout.activity_main);

    headerLayout = (FrameLayout) findViewById(R.id.ll_header);
    // toolbar is still null on first creation, so this block sets up the support action bar, the
    // avatar and the follow button once.
    if (toolbar == null) {
      toolbar = (Toolbar) headerLayout.findViewById(R.id.toolbar_actionbar);
      if (toolbar != null) {
        getDelegate().setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDelegate().getSupportActionBar();
        getDelegate().getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        // The navigation icon is set only so the button exists and can be found. The steps below
        // find that button by its content description and hide it.
        toolbar.setNavigationIcon(SkinUtils.getDefaultHeadRes());
        toolbar.setNavigationContentDescription("icon");
        
        // 找到导航图标对应的View并隐藏
        final Toolbar tb = toolbar;
        CharSequence navDesp = tb.getNavigationContentDescription();
        final boolean isEmpty = TextUtils.isEmpty(navDesp);
        // The description was just set to "icon", so that text is searched for and then kept. A
        // placeholder is used only when the description is empty, and it is cleared again
        // afterwards.
        final CharSequence navDespForLater = !isEmpty ? navDesp : "navigationIcon";
        tb.setNavigationContentDescription(navDespForLater);
        ArrayList<View> potentialViews = new ArrayList<View>();
        tb.findViewsWithText(potentialViews, navDespForLater, 2);
        View navIconView = null;
        if (potentialViews.size() > 0) {
          navIconView = potentialViews.get(0);
        }
        if (isEmpty) {
          tb.setNavigationContentDescription(null);
        }
        navIconView.setVisibility(View.GONE);
        
        avatarView = (CircleImageView) toolbar
            .findViewById(R.id.head);
        // The default head image shows until the profile query loads the real avatar. The border
        // width comes from resources and is drawn transparent.
        avatarView.setImageResource(SkinUtils.getDefaultHeadRes());
        avatarView
            .setBorderWidth(getResources().getDimensionPixelSize(
                R.dimen.head_border_width));
        avatarView.setBorderColor(android.graphics.Color.TRANSPARENT);
        avatarView.setOnClickListener(this);
        queryUserProfile();
        followButton = (ImageView) toolbar
            .findViewById(R.id.iv_open_followed_anchors);
        followButton.setOnClickListener(this);
      }
    }

    // Status bar height. It is used as the skin offset, as the drawer title margin and in the
    // header slide distance.
    tintHeight = UiUtil.getStatusBarHeight(this);

    drawer = (DrawerLayout) findViewById(R.id.dl_root);
    drawer.addDrawerListener(new DrawerLayout.DrawerListener() {

      @Override
      public void onDrawerStateChanged(int newState) {}

      @Override
      public void onDrawerSlide(View drawerView, float slideOffset) {}

      @Override
      public void onDrawerOpened(View drawerView) {}

      @Override
      public void onDrawerClosed(View drawerView) {}
    });
    mainFrame = (View) findViewById(R.id.main_frameLayout);
    headBkg = (ImageView) findViewById(R.id.iv_head_bkg);
    huayangTitle = (ImageView) findViewById(R.id.iv_huayang_title);
    // Skins the background, toolbar, title and follow button. Each call receives the bitmaps list
    // that onDestroy recycles.
    SkinUtils.applySkin("main_bkg", mainFrame, bitmaps, 0);
    SkinUtils.applySkin("main_toolbar_bkg", headBkg, bitmaps, tintHeight,
        UiUtil.getStatusBarHeight(this));
    SkinUtils.applySkin("main_title", huayangTitle, bitmaps, 0);
    SkinUtils.applySkin("main_follow", followButton, bitmaps, 0);
    
    followedContainer = (LinearLayout) findViewById(R.id.ll_followed_container);
    followedTitle = (RelativeLayout) findViewById(R.id.rl_followed_title);
    closeNav = (ImageView) findViewById(R.id.iv_close_nav);
    emptyTips = (TextView) findViewById(R.id.tv_empty_anchor_list);
    loadingView = (BallLoadingView) findViewById(R.id.iv_followed_loading);
    retryView = (LoadAndRetryView) findViewById(R.id.follow_load_retry_view);
    retryView.setOnClickListener(this);
    closeNav.setOnClickListener(this);
    anchorList = (RecyclerView) findViewById(R.id.rv_anchor_list);
    
    // Two-column grid with spacing and divider decorations.
    GridLayoutManager gridManager = new GridLayoutManager(this, 2);
    anchorList.setLayoutManager(gridManager);
    anchorList.addItemDecoration(new SpacingItemDecoration());
    anchorList.addItemDecoration(new ListDividerDecoration());
    anchorList.setHasFixedSize(true);
    adapter = new AnchorAdapter(this);
    anchorList.setAdapter(adapter);
    // Created after the adapter is attached, so the presenter's callbacks always find adapter and
    // anchorList ready.
    followLoader = new FollowedAnchorsPresenter(followedListener);
    
    onlineTipsView = (TextView) findViewById(R.id.tv_anchor_online_tips);

    ((LinearLayout.LayoutParams) followedTitle.getLayoutParams()).topMargin = tintHeight;
    UiUtil.setDrawerFitsSystemWindows(this, drawer);
    Logger2.info(TAG, "tint height:" + tintHeight);

    fragmentManager = getSupportFragmentManager();
    
    // Auto-update is turned on only outside plugin mode and only when an account with user info
    // exists.
    if (!MainApplication.getInstance().isPluginApp) {
      Account account = (Account) ServiceRegistry.getInstance().get(
          "account_service");
      if (account != null && account.userInfo != null) {
        Logger2.info(TAG, "start update...");
        UpdateManager.getInstance().getUpdater().setAutoUpdate(true);
      }
    }

    // The holder keeps this activity's context reference and the current activity view.
    // onBackPressed, onResume and onDestroy all use it.
    activeController = new ActivityHolder(this);
    ActivityHolder holder = activeController;
    // 活动检查，条件不满足时跳出
    checkActive:
    if (holder.contextRef != null) {
      Context context = holder.contextRef.get();
      if (context != null) {
        // When pickup is allowed and an skey exists, the activity package for type 1 is requested
        // with a callback holding the holder and the application context.
        if (OperaActivityUtil.isPickupAllowed(context)) {
          ServiceRegistry.getInstance().get("account_service");
          byte[] skey = AccountManager.getInstance().getSkeyBytes();
          if (skey != null) {
            Context appContext = context.getApplicationContext();
            // The app id switches between the test and the production id according to
            // AppConfig.isTestEnv.
            String appId = AppConfig.getInstance().isTestEnv ? KernelConfig.testAppId
                : KernelConfig.appId;
            new ActivePickupLogic()
                .pickupActivePkg(1, "skey", new String(skey), appId, 0L, new ActivityHolderPickupCallback(holder, appContext));
          }
        }
        // Loads the stored info for activity type 1. A non-zero activeStatus, or a saved displayed
        // flag for that type, ends the block.
        ActiveInfo info = OperaActivityUtil.loadActiveInfo(context, 1, true);
        if (info != null && info.activeType == 1) {
          if (info.activeStatus != 0) {
            new StringBuilder("没有领取资格").append(info.activeStatus);
            break checkActive;
          }
          try {
            // Any exception from reading the preference is swallowed, and the block continues as
            // if nothing had been displayed.
            if (OperaActivityUtil.getAccountPref(context, "ActiveHasDisplayed__" + info.activeType) != null) {
              break checkActive;
            }
          } catch (Exception e) {}
        }
        ServiceRegistry.getInstance().get("account_service");
        byte[] key = AccountManager.getInstance().getSkeyBytes();
        new ActivePickupLogic();
        if (key != null) {
          new String(key);
        }
      }
    }
    
    String pkgname = MainApplication.getProcessName(getApplicationContext());
    // The permission is chosen by the process name prefix. Because the receiver is registered with
    // it, only senders that hold it can deliver the avatar broadcast.
    String perm = pkgname.startsWith("com.tencent.mobileqq") ? 
        "com.tencent.msg.permission.pushnotify" : "com.tencent.hy.permissions.broadcast";
    registerReceiver(avatarReceiver, new IntentFilter("com.tencent.update.self.avatar"), 
        perm, null);
  }

  /**
   * Clears needRefresh only when the user service exists, so a missing service leaves the refresh
   * pending for the next onResume. The result arrives in accountListener.
   */
  private void queryUserProfile() {
    UserInfoService service = (UserInfoService) ServiceRegistry.getInstance()
        .get("user_service");
    if (service == null) {
      Logger2.warn(TAG,
          "none userProfile service instance, QueryLoginUserInfo failed");
    } else {
      needRefresh = false;
      service.queryUserInfos(0,
          ((Account) ServiceRegistry.getInstance().get(
              "account_service")).userInfo.uin);
    }
  }

  @Override
  public void onBackPressed() {
    // 关闭侧边栏
    if (this.drawer.isDrawerOpen(8388613))
      this.drawer.closeDrawers();
    else {
      // An open drawer takes the back press first. Otherwise the holder's activity view, if any,
      // is tried next.
      boolean consumed = false;
      ActivityHolder holder = activeController;
      // An active view consumes the back press only when dismiss() returns true. Either way it is
      // released and dropped.
      if (holder.activeView != null) {
        if (holder.activeView.dismiss()) {
          holder.activeView.destroy();
          holder.activeView = null;
          consumed = true;
        } else {
          holder.activeView.destroy();
          holder.activeView = null;
        }
      }
      
      // Example: a press at t=0 shows the toast, and a press at t=1.5 s exits. A press at t=2.5 s
      // shows the toast again and restarts the window.
      if (!consumed) {
        if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
          // 点击返回按钮退出应用
          UiUtil.showToast(R.string.exit_prompt_wording);
          this.lastBackPressTime = System.currentTimeMillis();
        } else {
          MainApplication.getInstance().exit();
        }
      }
      
    }
  }

  @Override
  public void onDestroy() {
    // Resets the static flag, recycles the skin bitmaps, and then undoes every registration made
    // in onCreate, in the same set.
    super.onDestroy();
    isRunning = false;
    if (bitmaps != null && !bitmaps.isEmpty()) {
      Iterator<Bitmap> iter = bitmaps.iterator();
      while (iter.hasNext()) {
        Bitmap bitmap = iter.next();
        if (bitmap != null && !bitmap.isRecycled()) 
          bitmap.recycle();
      };
      bitmaps.clear();
    }
    
    unregisterReceiver(avatarReceiver);
    NotificationCenter.getInstance().unregisterObserver(AnchorStartEvent.class,
        anchorStartListener);
    NotificationCenter.getInstance().unregister(accountListener);
    NotificationCenter.getInstance().unregister(tabSwitchListener);
    
    ActivityHolder holder = activeController;
    // Any activity view still open is dismissed and destroyed. The context reference is then
    // cleared so the holder stops pointing at this activity.
    if (holder.activeView != null) {
      holder.activeView.dismiss();
      holder.activeView.destroy();
      holder.activeView = null;
    }
    if (holder.contextRef != null) {
      holder.contextRef.clear();
      holder.contextRef = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    
    // Closes an activity view that is still showing once ActiveChecker reports its activity type
    // finished.
    if (activeController != null) {
      ActivityHolder holder = activeController;
      if (holder.activeView != null && holder.activeView.showing) {
        Context context = holder.contextRef.get();
        if (context != null
            && ActiveChecker.isActiveFinished(context, holder.activeView.getActiveType())) {
          holder.activeView.dismiss();
          holder.activeView.destroy();
          holder.activeView = null;
        }
      }
    }
    // Runs the profile re-query that a SessionEvent deferred.
    if (needRefresh)
      queryUserProfile();
    
    // The extra is removed after reading, so later resumes of the same intent do not post the tab
    // switch again.
    if (getIntent().getBooleanExtra(PARAM_SHOW_OD_TAB, false)) {
      getIntent().removeExtra(PARAM_SHOW_OD_TAB);
      // 要求直接进入关注tab页
      TabSwitchEvent event = new TabSwitchEvent(-1);
      NotificationCenter.getInstance().post(event);
    }
  }

  /**
   * Created in onCreate. onResume checks it for null, while onBackPressed and onDestroy expect it
   * to exist.
   */
  private ActivityHolder activeController; // 活动体系

  /**
   * Hides the live tip and clears its flag, so a pending delayed hide does nothing more.
   */
  final void hideOnlineTips() {
    onlineTipsView.setVisibility(View.GONE);
    onlineTipsShowing = false;
  }
  
  /**
   * 隐藏ActionBar
   * 
   * @param hide true隐藏,false显示
   */
  @Override
  public final void setActionBarHidden(boolean hide) {
    // A visible tip is hidden on every call, even when the header state does not change.
    if (onlineTipsShowing)
      hideOnlineTips();
    
    // 状态相同则不处理
    if (actionBarHidden != hide) {
      actionBarHidden = hide;
      Logger2.verbose(TAG, "hideActionBar hide=%b", hide);
      // Example: with a header bottom of 200 px and tintHeight of 60, the header slides up by 140
      // px, leaving a status-bar-high strip. Showing it slides back to 0 over 300 ms.
      int distance = - headerLayout.getBottom() + tintHeight;
      if (!hide) {
        // 显示ActionBar
        headerLayout.animate()
          .translationY(0)
          .setDuration(300)
          .setInterpolator(new DecelerateInterpolator());
      } else {
        headerLayout.animate()
          .translationY(distance)
          .setDuration(300)
          .setInterpolator(new DecelerateInterpolator());
      }
    }
  }

  @Override
  public void onClick(View view) {
  // 防抖
    final long interceptIntervalMills = 500;
    // A click within 500 ms of the last one is ignored and still resets the timer. Taps every 400
    // ms therefore never get through after the first.
    boolean doubleClick = (System.currentTimeMillis() - lastClickTime < interceptIntervalMills);
    if (doubleClick) {
      lastClickTime = System.currentTimeMillis();
      return;
    } else {
      lastClickTime = System.currentTimeMillis();
    }
    
    int id = view.getId();
    if (id == R.id.head) {

      LoginLauncher.startProfile(this, AccountManager.getInstance().getUin());
    } else if (id == R.id.iv_open_followed_anchors) {
      // Loads only when the presenter holds no anchors and no load is running. The drawer opens
      // either way and the click is reported.
      if (followLoader.anchors.isEmpty() && !isLoading) followLoader.loadFollowedAnchors();
      DrawerLayout drawerLayout = drawer;
      // 执行打开抽屉的操作
      drawerLayout.openDrawer(8388613);

      new ActionBuilder().setAction("click_follow").report();
    } else if (id == R.id.iv_close_nav) {
      this.drawer.closeDrawers();
    } else if (id == R.id.follow_load_retry_view) {
      // The retry view is hidden before reloading. hideLoading shows it again if the list is
      // still empty.
      retryView.setVisibility(View.GONE);
      if (followLoader != null) 
        followLoader.loadFollowedAnchors();
    }
  }
  

  /**
   * Binds anchorItems to grid cells and triggers paging when the last cells are bound.
   */
  private final class AnchorAdapter extends RecyclerView.Adapter<AnchorAdapter.BaseViewHolder> {
    
    private Context context;

    public AnchorAdapter(Context ctx) {
      this.context = ctx;
    }
    @Override
    public int getItemCount() {
      return anchorItems.size();
    }


    @Override
    public int getItemViewType(int position) {
      // The view type is the item's WidgetState kind. createItemViewHolder builds a holder only
      // for kind 1.
      return anchorItems.get(position).kind;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseHolder, int pos) {
      switch(getItemViewType(pos)) {
          case 1:
            AnchorItem item = (AnchorItem) anchorItems.get(pos);
            AnchorViewHolder holder = (AnchorViewHolder) baseHolder;
            holder.nameLabel.setText(item.info.string_anchor_name.get());
            // Anchor type 0 gets the live label, and any other type gets the second label.
            if (item.info.uint32_anchor_type.get() == 0)
              holder.typeLabel.setText("正在直播");
            else
              holder.typeLabel.setText("正在交友");
            ImageLoader.getInstance().displayImage(
                item.info.string_anchor_pic.get(), holder.avatar,
                createDisplayOptions());
            break;
          default:
            break;
        }
        
        // Example: with 10 items, binding position 8 gives 2 and position 9 gives 1, so either of
        // the last two cells asks for the next page.
        int reversePos = this.getItemCount() - pos;
        if (reversePos <= 2) {
          // 快到底部，继续拉取
          if (hasMore && !isLoading && followLoader != null) {
            Logger2.verbose(TAG, "load more followed data");
            followLoader.loadFollowedAnchors();
          }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup p, int vtype) {
      BaseViewHolder holder = createItemViewHolder(p, vtype);
      return holder;
    }
    
    private BaseViewHolder createItemViewHolder(ViewGroup p, int kind) {
      BaseViewHolder holder = null;
      switch (kind) {
      case 1:
        View itemView = LayoutInflater.from(p.getContext()).inflate(
            R.layout.listitem_anchor_info, p, false);
        holder = new AnchorViewHolder(itemView);
        break;
      }
      return holder;
    }
    
    final class AnchorViewHolder extends BaseViewHolder implements View.OnClickListener {

      private ImageView avatar;
      private TextView typeLabel, nameLabel;
      private LinearLayout container;
      
      public AnchorViewHolder(View v) {
        super(v);
        container = (LinearLayout) v;
        avatar = (ImageView) v.findViewById(R.id.iv_anchor_avatar);
        typeLabel = (TextView) v.findViewById(R.id.tv_anchor_type);
        nameLabel = (TextView) v.findViewById(R.id.tv_anchor_name);
        container.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
        if (v == container) {
          // getAdapterPosition can be negative while the layout is changing. The bounds check
          // skips such clicks and clicks on stale positions.
          int pos = getAdapterPosition();
          if (pos >= 0 && pos < anchorItems.size()) {
            AnchorItem anchor = (AnchorItem) anchorItems.get(pos);
            // Reports the click with the anchor uin, then hands the item's jump URL to UriRouter.
            String jumpUrl = anchor.info.string_jump_url.get();
            long uin = anchor.info.uint64_anchor_uin.get();
            new ActionBuilder().setAction("click_follow_archor").putLong("anchor", uin).report();
            Logger2.error(TAG, jumpUrl);
            UriRouter.handleUri(jumpUrl);
          }
        }
      } 
    }

    /**
     * Common holder type, so the adapter can hold any kind of cell view.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

      View rootView;

      public BaseViewHolder(View v) {
        super(v);
        rootView = v;
      }
    }

  }

  /**
   * Grid item that wraps one AnchorInfo. Its fields are read through get() when the item is bound
   * or clicked.
   */
  private static final class AnchorItem extends WidgetState {

    homepage.AnchorInfo info;

    public AnchorItem(homepage.AnchorInfo info) {
      this.info = info;
    }
  }

  /**
   * Builds the options on first use and returns the same instance afterwards.
   */
  private DisplayImageOptions createDisplayOptions() {
    if (imageOptions == null) 
      imageOptions = importConfig(new DisplayImageOptions.Builder()).build();
    return imageOptions;
  }
  
  /**
   * Uses the skin's default head for the loading, empty-URI and failure states. Images are cached
   * in memory and on disk and decoded as ARGB_8888, with EXIF ignored.
   */
  private DisplayImageOptions.Builder importConfig(DisplayImageOptions.Builder builder) {
    int defaultImgRes = SkinUtils.getDefaultHeadRes();
    return builder
        .showImageOnLoading(defaultImgRes)
        .showImageForEmptyUri(defaultImgRes)
        .showImageOnFail(defaultImgRes)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(false)
        .bitmapConfig(Bitmap.Config.ARGB_8888);
  }
}
