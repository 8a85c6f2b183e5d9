package com.tencent.hy.common.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar of an activity whose window is translucent under it: a tint view as tall
 * as the status bar is laid over the top of the window, hidden until it is shown.
 */
public final class StatusBarHelper {

    public static final class Config {
        public final int statusBarHeight;

        Config(int statusBarHeight) {
            this.statusBarHeight = statusBarHeight;
        }
    }

    public final Config config;
    public final boolean statusBarAvailable;
    public boolean statusBarTintEnabled;
    public View statusBarTintView;

    public StatusBarHelper(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        config = new Config(id > 0 ? resources.getDimensionPixelSize(id) : 0);
        Window window = activity.getWindow();
        statusBarAvailable = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        if (statusBarAvailable) {
            statusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.statusBarHeight);
            params.gravity = Gravity.TOP;
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setVisibility(View.GONE);
            ((ViewGroup) window.getDecorView()).addView(statusBarTintView);
        }
    }
}
