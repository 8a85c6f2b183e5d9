package com.tencent.hy.module.liveroom.ui;

import android.view.View;
import android.view.animation.Animation;

final class LiveRoomAnchorBarUIBlock$2 implements Animation.AnimationListener {
    final LiveRoomAnchorBarUIBlock block;

    LiveRoomAnchorBarUIBlock$2(LiveRoomAnchorBarUIBlock block) {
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
