package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.tencent.resources.ResourceIds;

/**
 * The combo send button laid over a parent. Its owner shows it after a gift is sent, grows the
 * ring and posts delayedTask, which counts down COUNT_DOWN_MS and hides the button again. A tap
 * sends once more through the callback and restarts the count down; a refused send hides it.
 */
public final class ComboButtonController {
    public interface ComboButtonCallback {
        /** True when the gift went out again. */
        boolean onComboClick();
    }

    static final long COUNT_DOWN_MS = 3000L;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public View rootView;
    public View comboButton;
    public RoundColorProgressView progressView;
    public Runnable delayedTask;
    private final ViewGroup parent;
    private final ComboButtonCallback callback;

    public ComboButtonController(ViewGroup parent, ComboButtonCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    public void init() {
        rootView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.common_gift_layout_combo_gift, parent, false);
        comboButton = rootView.findViewById(ResourceIds.Id.send_frame);
        progressView = (RoundColorProgressView) rootView.findViewById(ResourceIds.Id.send_frame_bkg);
        parent.addView(rootView);
        rootView.setVisibility(View.GONE);
        progressView.setActionUpListener(new RoundColorProgressView.ActionUpListener() {
            @Override
            public void onActionUp() {
                mainHandler.removeCallbacks(delayedTask);
                if (callback.onComboClick()) {
                    new CountDownTask(ComboButtonController.this).run();
                } else {
                    hide();
                }
            }
        });
    }

    void hide() {
        if (progressView.animator != null) {
            progressView.animator.removeAllListeners();
            progressView.animator.cancel();
        }
        progressView.state = 1001;
        rootView.setVisibility(View.GONE);
    }

    /**
     * The combo button's count down: the ring is swept clockwise over COUNT_DOWN_MS, and the button
     * hides when the sweep ends unless a tap restarted it.
     */
    public static final class CountDownTask implements Runnable {
        final ComboButtonController controller;

        public CountDownTask(ComboButtonController controller) {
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
}
