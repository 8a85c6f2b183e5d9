package com.tencent.hy.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stands where a list's content will be: a turning ring with "loading" while its owner loads,
 * or a still ring with a tap-to-retry text after a failure. The owner sets state (idle, loading
 * or retry) and starts rotateAnimation on loadingIcon; showRetry switches to the retry face.
 */
public class LoadAndRetryView extends LinearLayout {

    public final int stateIdle = 0;
    public final int stateLoading = 1;
    public final int stateRetry = 2;
    public int state = stateIdle;

    public final ImageView loadingIcon;
    public final TextView tipView;
    public RotateAnimation rotateAnimation;

    public LoadAndRetryView(Context context) {
        this(context, null);
    }

    public LoadAndRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(size / 8, Color.rgb(0xff, 0x42, 0xa2), size / 4f, size / 8f);
        loadingIcon = new ImageView(context);
        loadingIcon.setImageDrawable(ring);
        addView(loadingIcon, new LayoutParams(size, size));
        tipView = new TextView(context);
        tipView.setTextColor(Color.GRAY);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Stops the ring and asks for a tap to try again. */
    public void showRetry() {
        state = stateRetry;
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        loadingIcon.clearAnimation();
        tipView.setText("加载失败，点击重试");
    }
}
