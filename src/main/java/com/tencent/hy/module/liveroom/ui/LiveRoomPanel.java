package com.tencent.hy.module.liveroom.ui;

import android.view.View;

/**
 * A panel that slides over the room from its right side. isShown tells whether it is open; back
 * closes it first (LiveRoomActivity.onBackPressed). Until a view is bound it stays closed.
 */
public final class LiveRoomPanel {
    private static final long SLIDE_MS = 200L;
    private View view;
    public boolean isShown = false;

    final void bind(View view) {
        this.view = view;
        view.setVisibility(View.GONE);
    }

    final void open() {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        // Before the first layout the width is 0 and the panel simply appears.
        view.setTranslationX(view.getWidth());
        view.animate().translationX(0f).setDuration(SLIDE_MS).start();
    }

    /** Slides the panel out; the caller records the state with setShown(false). */
    public void close() {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        final View closing = view;
        closing.animate().cancel();
        closing.animate().translationX(closing.getWidth()).setDuration(SLIDE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                closing.setVisibility(View.GONE);
            }
        }).start();
    }

    public void setShown(boolean shown) {
        isShown = shown;
    }
}
