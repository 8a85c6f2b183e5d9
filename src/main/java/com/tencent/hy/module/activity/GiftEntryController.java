/*
 * Drives an operations-activity entry on the gift button and the dialogs it opens. The constructor
 * reads the config for activity 1. When the activity is live and the gift has not been clicked, it
 * loads the activity icon and schedules ShowTipsIconTask to reveal a tips image. tryShowGiftDialog
 * later opens the activity page once and records that in an account preference. Every dialog goes
 * through showOperaDialog, which adds an OperActivityDialogFragment under a fixed tag that
 * dismissOperaActivity looks up again, while state marks an open dialog for the back-press
 * listeners. refreshChargeTips separately keeps a charge-tips label on the live-room root view in
 * step with activityInfo.
 */
package com.tencent.hy.module.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.data.ChargeTipsInfo;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.hy.module.liveroom.ui.OperActivityDialogFragment;
import com.tencent.hy.module.liveroom.ui.VideoLiveRoomFragment;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;

public final class GiftEntryController {
  /**
   * State is 0 when no dialog is open, 2 after tryShowGiftDialog opens one, and 1 after
   * ChargeTipBackListener opens one. Only dismissOperaActivity resets it to 0, and any nonzero
   * value makes BackPressedListener consume the back press.
   */
  public int state = 0;
  /**
   * Supplies the charge tip, and refreshChargeTips does nothing while this is null.
   */
  public OperActivityInfo activityInfo = null;
  /**
   * These weak references stay null when the constructor got null, so every use checks both the
   * reference and its referent.
   */
  public WeakReference<Fragment> fragmentRef = null;
  public WeakReference<ImageView> giftIconRef = null;
  public WeakReference<ImageView> tipsIconRef = null;
  /**
   * This is cleared when the activity is inactive, already clicked, has no page URL, or has been
   * shown. Once false, tryShowGiftDialog and ShowTipsIconTask return without acting, and nothing
   * here sets it back to true.
   */
  public boolean giftEnabled = true;
  /**
   * Loaded only in the constructor; it stays null without a live fragment, and then
   * tryShowGiftDialog returns false.
   */
  ActiveInfo config;
  /**
   * Charge-tips label created lazily by refreshChargeTips; null means none exists.
   */
  private TextView tipsView;

  public GiftEntryController(Fragment fragment, ImageView giftIcon, ImageView tipsIcon) {
    if (fragment == null) {
      fragmentRef = null;
    } else {
      fragmentRef = new WeakReference<>(fragment);
    }
    if (giftIcon == null) {
      giftIconRef = null;
    } else {
      giftIconRef = new WeakReference<>(giftIcon);
    }
    if (tipsIcon == null) {
      tipsIconRef = null;
    } else {
      tipsIconRef = new WeakReference<>(tipsIcon);
    }

    if (fragmentRef != null) {
      Fragment mFragment = fragmentRef.get();
      if (mFragment != null) {
        // An activeStatus of 0 is the only value treated as live.
        config = OperaActivityUtil.loadActiveInfo(mFragment.getActivity(), 1, false);
        if (!(config == null || config.activeStatus != 0)) {
          if (this.giftIconRef != null) {
            ImageView giftIconView = this.giftIconRef.get();
            if (giftIconView != null) {
              try {
                // A stored "true" keeps the default icon and disables the entry, and the return
                // skips both the tips scheduling and the activity icon below.
                String giftClicked = OperaActivityUtil.getAccountPref(mFragment.getActivity().getApplicationContext(), "KEY_HasGiftBtnClick__1");
                if (giftClicked != null && giftClicked.equals("true")) {
                  giftIconView.setImageResource(R.drawable.gift_input_icon);
                  this.giftEnabled = false;
                  return;
                }
              } catch (Exception e) {
              }
              ImageView tipsIconView;
              // Any exception while checking or posting is swallowed, and the tips icon is then
              // simply never scheduled.
              try {
                // Show the tips icon after a delay unless it has been shown before
                if (!(tipsIconRef == null || (tipsIconView = tipsIconRef.get()) == null || OperaActivityUtil.getAccountPref(tipsIconView.getContext().getApplicationContext(), "KEY_HasGiftBtnTipsShow__1") != null)) {
                  // postDelayed takes milliseconds. The task rechecks giftEnabled when it runs,
                  // because the dialog may have been shown meanwhile.
                  tipsIconView.postDelayed(new ShowTipsIconTask(this), this.config.tipsWaitTime);
                }
              } catch (Exception e) {
              }
              // Falls back to the built-in icon when the config has no icon URL.
              if (!(this.config == null || TextUtils.isEmpty(this.config.activityIconUrl))) {
                ImageLoader.getInstance().displayImage(this.config.activityIconUrl, giftIconView);
              } else {
                giftIconView.setImageResource(R.drawable.gift_input_icon);
              }
            }
          }
        } else {
          // A missing config or a nonzero activeStatus disables the entry for this controller's
          // lifetime.
          this.giftEnabled = false;
        }
      }
    }
  }

  /**
   * Removes only the entry for activity 1, so entries stored under other activity ids are kept.
   */
  public static void markGiftClicked(Context context) {
    OperaActivityUtil.removeAccountPref(context, "KEY_HasGiftBtnClick__1");
  }

  /**
   * Reads the per-activity key, so activityId 3 reads "KEY_HasGiftBtnClick__3". The result is true
   * only for the exact string "true", and any exception is reported as clicked.
   */
  public static boolean isGiftClicked(Context context, int activityId) {
    try {
      String giftClicked = OperaActivityUtil.getAccountPref(context.getApplicationContext(), "KEY_HasGiftBtnClick__" + activityId);
      return giftClicked != null && giftClicked.equals("true") ? true : false;
    } catch (Exception e) {
      return true;
    }
  }

  /**
   * Each check in turn either disables the entry and returns false or moves on. Only a full pass
   * sets state to 2, opens the dialog, reports an exposure, disables the entry, stores the clicked
   * flag and hides the tips icon. A null config or context returns false without disabling.
   */
  public final boolean tryShowGiftDialog(Context context, int orientationMode, int actionId, com.tencent.hy.module.room.RoomInfo roomInfo) {

    if (!this.giftEnabled) {
      return false;
    }

    if (this.config != null) {
      if (context != null) {
        if (this.config.activeStatus != 0) {
          this.giftEnabled = false;
          return false;
        }
        // The clicked flag here is keyed by activeType, while the constructor and ShowTipsIconTask
        // use the fixed id 1.
        int activeId = this.config.activeType;
        try {
          String giftClicked = OperaActivityUtil.getAccountPref(context.getApplicationContext(), "KEY_HasGiftBtnClick__" + activeId);
          if (giftClicked != null && giftClicked.equals("true")) {
            this.giftEnabled = false;
            return false;
          }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(this.config.roomActivityUrl)) {
          this.giftEnabled = false;
          return false;
        }
        // Set before opening so that a back press while the dialog is up reaches
        // dismissOperaActivity.
        this.state = 2;
        String activity_url = this.config.roomActivityUrl;
        String activity_extra = this.config.roomWebviewBgColor;
        boolean activity_opaque = this.config.hasLoading;
        int dialogActivityId = this.config.activeType;
        int dialogStyle = R.style.DialogAnimationStyle;
        showOperaDialog(activity_url, activity_extra, activity_opaque, orientationMode, actionId, roomInfo, dialogActivityId, null, dialogStyle);
        DataReporter.ActionBuilder actionBuilder = new DataReporter.ActionBuilder();
        // The exposure event carries the activity type as res1 and "room" as channel.
        actionBuilder.setAction("newgift_exp").putString("res1", String.valueOf(this.config.activeType)).putString("channel", "room").report();

        // The entry is disabled even if the preference write below fails silently, so this
        // controller never opens the dialog twice.
        this.giftEnabled = false;
        try {
          OperaActivityUtil.putAccountPref(context.getApplicationContext(), "KEY_HasGiftBtnClick__" + activeId, "true");
        } catch (Exception ignored) {
        }
        if (this.tipsIconRef != null) {
          ImageView tipsIcon = this.tipsIconRef.get();
          if (tipsIcon != null) {
            // GONE, so the tips icon no longer takes layout space.
            tipsIcon.setVisibility(View.GONE);
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Opens an opaque page with no activity id, and ChargeTipBackListener uses it for charge-tip
   * targets.
   */
  public final void showOperaActivity(String url, int orientationMode, int actionId, com.tencent.hy.module.room.RoomInfo roomInfo) {
    showOperaDialog(url, null, true, orientationMode, actionId, roomInfo, -1, null, R.style.DialogAnimationStyle);
  }

  public final void showOperaActivityWithTitle(String url, int orientationMode, com.tencent.hy.module.room.RoomInfo roomInfo, String title) {
    showOperaDialog(url, null, true, orientationMode, -1, roomInfo, -1, title, R.style.DialogAnimationStyle);
  }

  /**
   * Returns silently for orientationMode 2 or a null URL. Otherwise it passes the dialog the
   * anchor uin (0 without roomInfo) and the current room and sub-room ids (0 when room_service is
   * not registered).
   */
  public final void showOperaDialog(String url, String extraParams, boolean opaque, int orientationMode, int actionId, RoomInfo roomInfo, int activityId, String title, int style) {
    long uid;
    if (orientationMode == 2) {
      return;
    }
    if (url == null) {
      return;
    }

    if (roomInfo != null) {
      uid = roomInfo.anchorUin;
    } else {
      uid = 0;
    }
    long roomId = 0;
    long subRoomId = 0;
    RoomSession tRoomService = (RoomSession) AppServiceRegistry.getInstance().get("room_service");
    if (tRoomService != null) {
      roomId = tRoomService.state.roomId;
      subRoomId = tRoomService.state.subRoomId;
    }

    if (this.fragmentRef != null) {
      Fragment fragment = this.fragmentRef.get();
      if (fragment != null) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
          FragmentTransaction ft = fm.beginTransaction();
          // Uses the fragment's own manager, the same one dismissOperaActivity queries.
          OperActivityDialogFragment dialogFragment = OperActivityDialogFragment.newInstance(url, actionId, extraParams, opaque, uid, roomId, subRoomId, title, style);
          dialogFragment.resourceId = activityId;
          // This tag must match the one dismissOperaActivity searches for.
          dialogFragment.show(ft, "OPER_ACTIVITY_DIALOD");
        }
      }
    }
  }

  public final void dismissOperaActivity() {
    // Reset first, so back presses stop being consumed even when no dialog is found.
    state = 0;
    if (this.fragmentRef != null) {
      Fragment mFragment = this.fragmentRef.get();
      if (mFragment != null) {
        FragmentManager childFragmentMgr = mFragment.getFragmentManager();
        if (childFragmentMgr != null) {
          FragmentTransaction mRoomTransaction = childFragmentMgr.beginTransaction();
          Fragment dialogFrag = childFragmentMgr.findFragmentByTag("OPER_ACTIVITY_DIALOD");
          if (dialogFrag != null) {
            mRoomTransaction.remove(dialogFrag);
            try {
              // commit throws IllegalStateException once the host's state has been saved, and the
              // error is logged with its stack trace instead of propagating.
              mRoomTransaction.commit();
            } catch (IllegalStateException e) {
              StringWriter sw = new StringWriter();
              e.printStackTrace(new PrintWriter(sw));
              Logger2.error("RoomOperaActivityController", "crash catched! dissmissOperaActivity error! " + e.getMessage() + " " + sw.toString());
            }
          }
        }
      }
    }
  }

  /**
   * Takes one of three paths: create a label for an active, unclicked tip; remove the label once
   * the tip is clicked or inactive; otherwise refresh its text. Calling it repeatedly therefore
   * converges on the tip's current status.
   */
  public final void refreshChargeTips() {
    if (this.activityInfo != null) {
      ChargeTipsInfo chargeTips = this.activityInfo.getChargeTipsInfo();
      if (chargeTips != null) {
        VideoLiveRoomFragment liveRoomFragment = getLiveRoomFragment();
        FragmentActivity context = liveRoomFragment == null ? null : liveRoomFragment.getActivity();
        ViewGroup rootView = liveRoomFragment == null ? null : (ViewGroup) liveRoomFragment.rootView;
        boolean chargeClicked = false;
        if (chargeTips != null) {
          chargeClicked = OperaActivityUtil.isChargeClicked(context, chargeTips.getId());
        }
        if (this.tipsView == null) {
          if (!chargeClicked && chargeTips.is_act() && context != null) {
            this.tipsView = new TextView(context);
            this.tipsView.setBackgroundResource(R.drawable.gift_activity_tips_bg);
            this.tipsView.setTextColor(Color.parseColor("#ff4f72"));
            this.tipsView.setTextSize(12.0f);
            this.tipsView.setGravity(Gravity.CENTER);
            this.tipsView.setText(chargeTips.getTips_wording());
            // With a null rootView the label is created but never attached, and later calls then
            // take the refresh branch for it.
            if (rootView != null) {
              // Gives a 76×32 dp label pinned bottom-right, 5 dp from the right edge and 50 dp
              // above the bottom.
              FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dp2px(context, 76.0f), DensityUtils.dp2px(context, 32.0f));
              params.setMargins(0, 0, DensityUtils.dp2px(context, 5.0f), DensityUtils.dp2px(context, 50.0f));
              params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
              rootView.addView(this.tipsView, params);
            }
          }
        } else if (chargeClicked || !chargeTips.is_act()) {
          if (rootView != null) {
            rootView.removeView(this.tipsView);
          }
          this.tipsView = null;
        } else {
          this.tipsView.setText(chargeTips.getTips_wording());
          this.tipsView.setVisibility(View.VISIBLE);
        }
      }
    }
  }

  /**
   * Callers get null for any host that is not a VideoLiveRoomFragment, and then skip their view
   * work.
   */
  public final VideoLiveRoomFragment getLiveRoomFragment() {
    if (fragmentRef != null) {
      Fragment mFragment = fragmentRef.get();
      if (mFragment != null && (mFragment instanceof VideoLiveRoomFragment)) {
        return (VideoLiveRoomFragment) mFragment;
      }
    }
    return null;
  }

  /**
   * Back on the gift panel first closes an open activity dialog.
   */
  public final class BackPressedListener implements com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController.OnBackPressedListener {
    @Override
    public boolean onBackPressed() {
      // While state is 0 the press is not consumed and passes on to other handlers.
      if (state == 0) {
        return false;
      }
      dismissOperaActivity();
      return true;
    }
  }

  public static final class ChargeTipBackListener implements LiveBottomBarController.OnBackPressedListener {
    final GiftEntryController controller;

    public ChargeTipBackListener(GiftEntryController giftEntryController) {
      this.controller = giftEntryController;
    }

    @Override
    public final boolean onBackPressed() {
      FragmentActivity context = null;
      ViewGroup viewGroup = null;
      GiftEntryController giftEntryController = this.controller;
      ChargeTipsInfo chargeTips = giftEntryController.activityInfo.getChargeTipsInfo();
      boolean requested = false;
      if (chargeTips != null && chargeTips.is_act() && !TextUtils.isEmpty(chargeTips.getTarget_url())) {
        VideoLiveRoomFragment liveRoomFragment = giftEntryController.getLiveRoomFragment();
        if (liveRoomFragment != null) {
          context = liveRoomFragment.getActivity();
        }
        if (liveRoomFragment != null) {
          viewGroup = (ViewGroup) liveRoomFragment.rootView;
        }
        OperaActivityUtil.markChargeClicked(context, chargeTips.getId());
        giftEntryController.refreshChargeTips();
        if (!(viewGroup == null || liveRoomFragment == null)) {
          int orientationMode = liveRoomFragment.orientationMode;
          RoomContext.getInstance();
          RoomInfo roomInfo = RoomContext.getRoomInfo();
          String target_url = chargeTips.getTarget_url();
          if (giftEntryController.activityInfo != null) {
            giftEntryController.state = 1;
            giftEntryController.showOperaActivity(target_url, orientationMode, -1, roomInfo);
            requested = true;
          }
        }
      }
      return requested;
    }
  }

  /**
   * Delayed task that shows the tips icon once. activityId is always 1.
   */
  static final class ShowTipsIconTask implements Runnable {
    final GiftEntryController controller;
    final int activityId;

    ShowTipsIconTask(GiftEntryController giftEntryController) {
      this.controller = giftEntryController;
      this.activityId = 1;
    }

    @Override
    public final void run() {
      // Runs on the UI thread after the delay. It rechecks giftEnabled and the clicked flag
      // because tryShowGiftDialog may have run since this was scheduled.
      if (this.controller.giftEnabled && this.controller.fragmentRef != null) {
        Fragment fragment = this.controller.fragmentRef.get();
        try {
          String giftClicked = OperaActivityUtil.getAccountPref(fragment.getActivity().getApplicationContext(), "KEY_HasGiftBtnClick__" + this.activityId);
          if (giftClicked != null && giftClicked.equals("true")) {
            this.controller.giftEnabled = false;
            return;
          }
        } catch (Exception e) {
        }
        if (this.controller.tipsIconRef != null) {
          ImageView tipsIcon = this.controller.tipsIconRef.get();
          // The icon is shown only when the config has a tips image URL. The shown flag is then
          // stored, so the constructor will not schedule this task again.
          if (tipsIcon != null && !TextUtils.isEmpty(this.controller.config.tipsImgUrl)) {
            tipsIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(this.controller.config.tipsImgUrl, tipsIcon);
            try {
              OperaActivityUtil.putAccountPref(fragment.getContext(), "KEY_HasGiftBtnTipsShow__" + this.activityId, "true");
            } catch (Exception e) {
            }
          }
        }
      }
    }
  }
}
