package com.tencent.hy.module.activity;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Delayed task that shows the tips icon once. val$id is always 1.
 */
final class GiftEntryController$2 implements Runnable {
  final GiftEntryController this$0;
  final int val$id;

  GiftEntryController$2(GiftEntryController giftEntryController) {
    this.this$0 = giftEntryController;
    this.val$id = 1;
  }

  @Override
  public final void run() {
    if (this.this$0.giftEnabled && this.this$0.fragmentRef != null) {
      Fragment fragment = this.this$0.fragmentRef.get();
      try {
        // A null fragment makes this throw. The exception is swallowed and the icon is still
        // shown.
        String giftClicked = OperaActivityUtil.getAccountPref(fragment.getActivity().getApplicationContext(), "KEY_HasGiftBtnClick__" + this.val$id);
        if (giftClicked != null && giftClicked.equals("true")) {
          this.this$0.giftEnabled = false;
          return;
        }
      } catch (Exception e) {
      }
      if (this.this$0.tipsIconRef != null) {
        ImageView tipsIconRef = this.this$0.tipsIconRef.get();
        if (tipsIconRef != null && !TextUtils.isEmpty(this.this$0.config.tipsImgUrl)) {
          tipsIconRef.setVisibility(0);
          ImageLoader.getInstance().displayImage(this.this$0.config.tipsImgUrl, tipsIconRef);
          try {
            // The stored flag stops the constructor from scheduling this again. If storing fails,
            // the tips can show again later.
            OperaActivityUtil.putAccountPref(fragment.getContext(), "KEY_HasGiftBtnTipsShow__" + this.val$id, "true");
          } catch (Exception e) {
          }
        }
      }
    }
  }
}
