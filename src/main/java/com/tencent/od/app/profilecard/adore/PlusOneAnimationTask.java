/*
 * Runs as a posted task that animates the fragment's "+1" label and, when the animation ends,
 * hides the label and, when asked, increments the user's adore count in the adapter. adoreUser
 * positions the label before posting this task, so the animation starts from the tapped view's
 * center. The increment is done here rather than when the request succeeds, so the list's count
 * changes only after the label has vanished.
 */
package com.tencent.od.app.profilecard.adore;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.tencent.od.common.threadpool.StackTraceLogger;

final class PlusOneAnimationTask extends StackTraceLogger.StackRecordingTask
{
    /**
     * Mirrors adoreUser's updateList argument and decides whether the adapter count is changed at
     * the end.
     */
    final boolean increaseLocal;
    final long userId;
    final boolean superAdore;
    final AdoreListFragment fragment;

    PlusOneAnimationTask(AdoreListFragment adoreListFragment, boolean increaseLocal, long userId, boolean superAdore)
    {
        fragment = adoreListFragment;
        this.increaseLocal = increaseLocal;
        this.userId = userId;
        this.superAdore = superAdore;
    }

    @Override
    public final void runImpl()
    {
        // Fade in, float upwards, then fade out the "+1" label
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(300L);
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(alphaAnimation);

        // Type 1 is Animation.RELATIVE_TO_SELF, so the label rises by five times its own height; a
        // label 20 pixels tall moves up 100 pixels.
        TranslateAnimation translateAnimation
                = new TranslateAnimation(1,
                0.0F,
                1,
                0.0F,
                1,
                0.0F,
                1, -5.0F);
        translateAnimation.setDuration(1000L);
        translateAnimation.setStartOffset(600L);
        // fillAfter keeps the raised, faded state until onAnimationEnd sets the label to GONE, so
        // it does not jump back into view.
        translateAnimation.setFillAfter(true);
        animation.addAnimation(translateAnimation);

        alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setStartOffset(1300L);
        alphaAnimation.setDuration(300L);
        animation.addAnimation(alphaAnimation);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public final void onAnimationStart(Animation animation)
            {
            }

            @Override
            public final void onAnimationEnd(Animation animation)
            {
                // GONE takes the label out of layout; adoreUser sets it back to INVISIBLE and
                // moves it before the next animation.
                fragment.plusOneView.setVisibility(View.GONE);
                if (increaseLocal) {
                    fragment.adapter.increaseAdore(userId, superAdore);
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation)
            {
            }
        });
        fragment.plusOneView.startAnimation(animation);
    }
}
