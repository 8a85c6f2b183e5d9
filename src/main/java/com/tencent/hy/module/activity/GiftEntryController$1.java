package com.tencent.hy.module.activity;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.data.ChargeTipsInfo;
import com.tencent.hy.module.liveroom.ui.VideoLiveRoomFragment;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.RoomInfo;

/**
 * Back-press handler: for an active charge tip with a target URL, marks it clicked, refreshes the
 * label and opens the URL as an activity dialog.
 */
public final class GiftEntryController$1 implements LiveBottomBarController.OnBackPressedListener {
  final GiftEntryController this$0;

  public GiftEntryController$1(GiftEntryController giftEntryController) {
    this.this$0 = giftEntryController;
  }

  @Override
  public final boolean onBackPressed() {
    FragmentActivity context = null;
    ViewGroup viewGroup = null;
    GiftEntryController giftEntryController = this.this$0;
    // activityInfo must be set before back presses reach this listener.
    ChargeTipsInfo chargeTips = giftEntryController.activityInfo.getChargeTipsInfo();
    boolean z = false;
    if (chargeTips != null && chargeTips.is_act() && !TextUtils.isEmpty(chargeTips.getTarget_url())) {
      VideoLiveRoomFragment liveRoomFragment = giftEntryController.getLiveRoomFragment();
      if (liveRoomFragment != null) {
        context = liveRoomFragment.getActivity();
      }
      if (liveRoomFragment != null) {
        viewGroup = (ViewGroup) liveRoomFragment.rootView;
      }
      // Marked before refreshChargeTips so that the refresh removes the label.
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
          z = true;
        }
      }
    }
    // True only when the dialog was requested. Without a live room fragment or root view the tip
    // is still marked clicked, but false is returned.
    return z;
  }
}
