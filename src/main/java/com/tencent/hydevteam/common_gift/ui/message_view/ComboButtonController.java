package com.tencent.hydevteam.common_gift.ui.message_view;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
                    new ComboButtonController$6(ComboButtonController.this).run();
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
}
