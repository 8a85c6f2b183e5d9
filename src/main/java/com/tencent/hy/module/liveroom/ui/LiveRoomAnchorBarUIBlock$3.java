package com.tencent.hy.module.liveroom.ui;

import android.view.View;
import android.view.animation.Animation;

final class LiveRoomAnchorBarUIBlock$3 implements Animation.AnimationListener {
    final LiveRoomAnchorBarUIBlock block;

    LiveRoomAnchorBarUIBlock$3(LiveRoomAnchorBarUIBlock block) {
        this.block = block;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        block.anchorBar.setVisibility(View.INVISIBLE);
        block.toolbarStatus = LiveRoomAnchorBarUIBlock.ToolbarStatus.DISMISSED;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
