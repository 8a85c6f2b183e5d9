/*
 * Finishes a notice's slide-out: it removes the shown view from the controller's container, clears
 * the current view and notice, and then asks the controller for the next notice.
 */
package com.tencent.intervideo.customui;

import android.view.animation.Animation;

/** When a notice has slid out, it leaves the container and the next queued notice starts. */
final class HideAnimationListener implements Animation.AnimationListener {
    private final LuckDrawNoticeController controller;

    HideAnimationListener(LuckDrawNoticeController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (controller.container != null && controller.currentView != null) {
            controller.container.removeView(controller.currentView);
        }
        // Both fields are cleared even when there is no container, so no later callback sees the
        // finished notice as current.
        controller.currentView = null;
        controller.currentNotice = null;
        // Without a container the queue is not advanced.
        if (controller.container != null) {
            controller.showNextNotice();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
