package com.tencent.hy.module.liveroom.ui;

import android.animation.Animator;
import android.view.animation.Animation;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tencent.hy.common.thread.TaskExecutor;

final class HContributionRankView$5 implements Animation.AnimationListener
{
  final HContributionRankView this$0;
   /**
    * duration is in milliseconds. The light starts fading out at half of it and the fade lasts a
    * sixth, so 1200 gives a 600 ms delay and a 200 ms fade.
    */
   final float duration;
  
  HContributionRankView$5(HContributionRankView paramHContributionRankView, float paramFloat)
  {
    this.this$0 = paramHContributionRankView;
    this.duration = paramFloat;
   }
  
  @Override
  public void onAnimationEnd(Animation paramAnimation)
  {
    // Fades animContainer out over 100 ms, then hides it with GONE (8).
    YoYo.with(Techniques.FadeOut).duration(100L).onEnd(new YoYo.AnimatorCallback()
    {
     @Override
     public void call(Animator animator) {
          HContributionRankView.access$5400(HContributionRankView$5.this.this$0);
          HContributionRankView.access$4500(HContributionRankView$5.this.this$0);
         }
      }).onEnd(new YoYo.AnimatorCallback()
    {
      @Override
      public void call(Animator paramAnonymousAnimator)
      {
        HContributionRankView$5.this.this$0.animContainer.setVisibility(8);
      }
    }).playOn(this.this$0.animContainer);
    // These two lines run at once, before the 100 ms fade-out ends, so lightView becomes INVISIBLE
    // (4) and fully transparent right away.
    this.this$0.lightView.setVisibility(4);
    this.this$0.lightView.setAlpha(0.0F);
  }
  
  @Override
  public void onAnimationRepeat(Animation paramAnimation) {}
  
  @Override
  public void onAnimationStart(Animation paramAnimation)
  {
    YoYo.with(Techniques.FadeIn).duration(300L).playOn(this.this$0.lightView);
    // Nothing here cancels this posted fade, so it can still run after the animation has ended.
    TaskExecutor.getInstance().postDelayed(new Runnable()
    {
      @Override
      public void run()
      {
        YoYo.with(Techniques.FadeOut).duration((int)(HContributionRankView$5.this.duration / 6.0F)).playOn(HContributionRankView$5.this.this$0.lightView);
      }
    }, (long) (this.duration / 2.0F));
  }
}
