package com.tencent.hy.module.liveroom.ui;

import android.view.animation.Animation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

/**
 * Starts a 500 ms fade-in of animContainer when the watched animation starts, and calls
 * access$5200 when it ends.
 */
final class HContributionRankView$4 implements Animation.AnimationListener {
  final HContributionRankView this$0;

  HContributionRankView$4(HContributionRankView paramHContributionRankView) {
    this.this$0 = paramHContributionRankView;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
   HContributionRankView.access$5200(this$0);
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation)
  {
    // This fade-in runs at the same time as the watched animation, not after it.
    YoYo.with(Techniques.FadeIn).duration((int)500).playOn(this$0.animContainer);
  }
}
