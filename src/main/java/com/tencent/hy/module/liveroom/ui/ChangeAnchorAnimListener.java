/*
 * Animation listener for the anchor-change transition of the change-room drawer. At the start it
 * shows the transition image, and at the end it hides that image again. If the drawer's
 * video-started flag is set when the animation ends, it also reveals the video surface on top.
 */
package com.tencent.hy.module.liveroom.ui;

import android.view.View;
import android.view.animation.Animation;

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
    this.layout.changeAnchorAnimView.setVisibility(View.VISIBLE);
  }
  
  @Override
  public final void onAnimationEnd(Animation animation)
  {
    if (this.layout.mVideoStarted)
    {
      this.layout.anchorVideoView.setVisibility(View.VISIBLE);
      // The surface was made visible just above, so it is raised again to draw over the drawer's
      // other views.
      this.layout.anchorVideoView.setZOrderOnTop(true);
    }
    this.layout.changeAnchorAnimView.setVisibility(View.INVISIBLE);
  }
  
  @Override
  public final void onAnimationRepeat(Animation animation) {}
}
