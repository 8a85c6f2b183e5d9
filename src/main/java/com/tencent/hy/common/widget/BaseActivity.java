package com.tencent.hy.common.widget;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's activities. isActive (and allowRelaunch, the same flag under the name the
 * relaunch check reads) is true while one of them is in the foreground, so that work started
 * from the background (a forced logout, a relaunch after the connection is lost) knows whether
 * it may open a page.
 */
public class BaseActivity extends FragmentActivity {

    public static boolean isActive;
    public static boolean allowRelaunch;

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        allowRelaunch = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        allowRelaunch = false;
    }
}
