/*
 * After a notice's slide-in ends, waits SHOW_MILLIS (3 seconds) on the view's own handler and then
 * starts the controller's hide animation on that same view.
 */
package com.tencent.intervideo.customui;

import android.view.animation.Animation;

/** When a notice has slid in, it stays for SHOW_MILLIS and then slides out. */
final class ShowAnimationListener implements Animation.AnimationListener {
    static final long SHOW_MILLIS = 3000;
    private final LuckDrawNoticeController controller;

    ShowAnimationListener(LuckDrawNoticeController controller) {
        this.controller = controller;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        final NoticeView view = controller.currentView;
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view captured when the slide-in ended must still be current. If it was
                // replaced or cleared during the wait, or there is no hide animation, nothing
                // runs.
                if (controller.currentView == view && controller.hideAnimation != null) {
                    view.startAnimation(controller.hideAnimation);
                }
            }
        }, SHOW_MILLIS);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
