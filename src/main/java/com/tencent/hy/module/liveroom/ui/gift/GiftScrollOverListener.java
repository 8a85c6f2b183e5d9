package com.tencent.hy.module.liveroom.ui.gift;

import android.view.View;

import com.tencent.huayang.R;
import com.tencent.hy.common.widget.combo.CommonGiftView;

/**
 * Scrolling the bottom bar's gift strip past its last gift opens the full gift panel, as a tap on
 * the gift button does.
 */
final class GiftScrollOverListener implements CommonGiftView.OnScrollOverListener {
    final LiveBottomBarController controller;

    GiftScrollOverListener(LiveBottomBarController controller) {
        this.controller = controller;
    }

    public final void onScrollOver() {
        View root = controller.getView();
        View giftButton = root == null ? null : root.findViewById(R.id.gift);
        if (giftButton != null) {
            giftButton.performClick();
        }
    }
}
