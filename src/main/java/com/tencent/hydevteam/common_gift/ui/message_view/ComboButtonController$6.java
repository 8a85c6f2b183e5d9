package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * The combo button's count down: the ring is swept clockwise over COUNT_DOWN_MS, and the button
 * hides when the sweep ends unless a tap restarted it.
 */
public final class ComboButtonController$6 implements Runnable {
    final ComboButtonController controller;

    public ComboButtonController$6(ComboButtonController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        final RoundColorProgressView view = controller.progressView;
        if (view.animator != null) {
            view.animator.removeAllListeners();
            view.animator.end();
        }
        view.state = 1003;
        view.mode = 2;
        view.animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(ComboButtonController.COUNT_DOWN_MS);
        view.animator.addUpdateListener(new RoundColorProgressView.CountDownUpdateListener(view));
        view.animator.setInterpolator(new LinearInterpolator());
        view.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                controller.hide();
            }
        });
        view.animator.start();
    }
}
