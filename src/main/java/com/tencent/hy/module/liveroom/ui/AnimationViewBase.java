package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Plays the gift animations of a live room inside parentView, one request (a map of the gift's
 * parameters) after another. While showing is disabled, requests are not played.
 */
public abstract class AnimationViewBase {
    protected final Context context;
    protected final ViewGroup parentView;
    protected boolean enableAnimShow = true;

    protected AnimationViewBase(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
    }

    /** Queues one animation request. */
    public abstract void runAnimation(Map<String, String> params);

    public void setAnimShowEnabled(boolean enabled) {
        enableAnimShow = enabled;
    }

    /** Drops what is queued and lets go of the views. */
    public abstract void destroy();
}
