package com.tencent.hy.module.liveroom.ui;

import android.view.animation.Animation;

/**
 * Shows the transition image during the change-anchor animation. The video surface is revealed
 * only if a video started meanwhile.
 */
final class ChangeAnchorAnimListener
  implements Animation.AnimationListener
{
  final LiveRoomChangeRoomLayout layout;
  
  ChangeAnchorAnimListener(LiveRoomChangeRoomLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public final void onAnimationStart(Animation animation)
  {
    this.layout.changeAnchorAnimView.setVisibility(0);
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (this.layout.mVideoStarted)
    {
      this.layout.anchorVideoView.setVisibility(0);
      this.layout.anchorVideoView.setZOrderOnTop(true);
    }
    this.layout.changeAnchorAnimView.setVisibility(4);
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
}
