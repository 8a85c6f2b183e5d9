/*
 * Wraps the congratulation panel found inside a given root view and shows or hides it, either at
 * once or with a slide-and-fade animation. ScoreCongratulationHandler fills its avatar and text
 * views, then calls setPanelVisible to run its show and hide cycle.
 */
package com.tencent.od.app.fragment.score;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

public final class CongratulationView {
    /**
     * Package-visible views and animations that ScoreCongratulationHandler reaches directly.
     */
    AnimationSet hideAnimation;
    private AnimationSet showAnimation;

    View rootView;
    TextView textView;
    ImageView avatarView;

    public CongratulationView(View rootView) {
        this.rootView = rootView.findViewById(ResourceIds.Id.congratulations_layout);
        avatarView = (ImageView) this.rootView.findViewById(ResourceIds.Id.congratulations_avatar);
        textView = (TextView) this.rootView.findViewById(ResourceIds.Id.congratulations_text);
    }

    /**
     * Without animation, the visibility applies at once. Showing sets VISIBLE first and then runs
     * a 600 ms fade-in that slides in from 200 pixels right. Hiding runs a 400 ms fade-out that
     * slides 200 pixels left, and the requested GONE or INVISIBLE is applied only when it ends.
     */
    public final void setPanelVisible(final int visibility, boolean anim) {
        if (!anim) {
            rootView.setVisibility(visibility);
            return;
        }

        // 两个动画一起创建
        if (showAnimation == null || hideAnimation == null) {
            showAnimation = new AnimationSet(true);
            showAnimation.setFillAfter(true);
            showAnimation.setFillBefore(true);
            showAnimation.setInterpolator(new DecelerateInterpolator());
            showAnimation.setDuration(600L);
            showAnimation.addAnimation(new AlphaAnimation(0, 1));
            showAnimation.addAnimation(new TranslateAnimation(200, 0, 0, 0));

            hideAnimation = new AnimationSet(true);
            hideAnimation.setFillAfter(true);
            hideAnimation.setFillBefore(true);
            hideAnimation.setInterpolator(new AccelerateInterpolator());
            hideAnimation.setDuration(400L);
            hideAnimation.addAnimation(new AlphaAnimation(1, 0));
            hideAnimation.addAnimation(new TranslateAnimation(0, -200, 0, 0));
        }

        AnimationSet set;
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            set = hideAnimation;
            // Each hide call installs a listener that captures its own visibility value; the
            // listener clears itself on end so the set keeps no stale reference.
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideAnimation.setAnimationListener(null);
                    rootView.setVisibility(visibility);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            set = showAnimation;
            rootView.setVisibility(View.VISIBLE);
        }
        rootView.startAnimation(set);
    }

    /**
     * Rank type 1 gets the first board name, and every other value gets the second.
     */
    static String getRankName(int rank) {
        switch (rank) {
            case 1:
                return "土豪榜";
            default:
                return "魅力榜";
        }
    }
}
