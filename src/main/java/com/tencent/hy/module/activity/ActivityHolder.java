/*
 * Pairs the home activity view with a weak reference to the Activity, so the holder never keeps
 * the Activity alive; a null activity leaves contextRef null.
 */
package com.tencent.hy.module.activity;

import android.app.Activity;

import com.tencent.hy.module.mainpage.widget.HomeOperaView;

import java.lang.ref.WeakReference;

/**
 * 首页运营活动功能模块
 */
public final class ActivityHolder {

    public HomeOperaView activeView = null; //首页点赞控件

    public WeakReference<Activity> contextRef = null;

    public ActivityHolder(Activity activity) {
        if(activity != null) {
            contextRef = new WeakReference<Activity>(activity);
        }
    }
}
