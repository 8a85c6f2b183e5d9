package com.tencent.hy.common.widget;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * The base of the app's activities. isActive (and allowRelaunch, the same flag under the name the
 * relaunch check reads) is true while one of them is in the foreground, so that work started
 * from the background (a forced logout, a relaunch after the connection is lost) knows whether
 * it may open a page. A subclass that sets fullScreenFlag before onCreate gets a window without
 * the status bar. setActionBar shows an {@link ActionBarBase} as the activity's action bar.
 */
public class BaseActivity extends AppCompatActivity {

    public static boolean isActive;
    public static boolean allowRelaunch;

    protected boolean fullScreenFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreenFlag) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void setActionBar(ActionBarBase bar) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null || bar.getContentView() == null) {
            return;
        }
        actionBar.setCustomView(bar.getContentView(), new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.show();
    }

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
