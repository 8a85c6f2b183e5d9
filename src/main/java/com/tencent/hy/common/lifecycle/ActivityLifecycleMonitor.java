/*
 * Tracks activities through Application lifecycle callbacks. startedCount counts activities
 * between start and stop, so a ForegroundEvent is posted when it goes from 0 to 1 and a
 * BackgroundEvent when it returns to 0. createdActivities keeps weak references to created
 * activities. When the last of them is destroyed, the application exits unless pendingExit is set,
 * keep-alive is enabled, or the destroyed activity is a PluginInitActivity.
 */
package com.tencent.hy.common.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.event.BackgroundEvent;
import com.tencent.hy.common.event.ForegroundEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.od.app.init.PluginInitActivity;
import com.tencent.hy.module.setting.DebugSettings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Example: A starts (1, foreground event), B starts (2), A stops (1), B stops (0, background
     * event).
     */
    private int startedCount = 0;

    private WeakReference<Activity> pendingActivityRef = null;
    public WeakReference<Activity> currentActivity = null;
    public List<WeakReference<Activity>> createdActivities = new ArrayList<WeakReference<Activity>>();

    public boolean pendingExit = false;

    @Override
    public final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        // The check compares by identity, so an activity already in the list is not added a second
        // time.
        for (WeakReference<Activity> wr : this.createdActivities) {
            if (wr.get() == activity) {
                return;
            }
        }
        this.createdActivities.add(new WeakReference<Activity>(activity));
    }

    @Override
    public final void onActivityStarted(final Activity activity) {

        Logger2.info("ActivityLifeCycleMonitor", "onActivityStarted %s", activity.getClass().toString());

        // Both fields point to the most recently started activity; on stop only pendingActivityRef
        // is cleared, and currentActivity keeps its last value.
        currentActivity = pendingActivityRef = new WeakReference<Activity>(activity);
        startedCount++;

        if (startedCount == 1) {
            NotificationCenter.Dispatcher.getInstance().post(new ForegroundEvent());
        }
    }

    @Override
    public final void onActivityResumed(final Activity activity) {}

    @Override
    public final void onActivityPaused(final Activity activity) {}

    @Override
    public final void onActivityStopped(final Activity activity) {

        Logger2.info("ActivityLifeCycleMonitor", "onActivityStopped %s", activity.getClass().toString());

        // The reference is cleared only when the stopped activity is the one most recently
        // started.
        if (pendingActivityRef != null) {
            if (activity == pendingActivityRef.get()) {
                pendingActivityRef = null;
            }
        }

        startedCount--;

        if (startedCount == 0) {
            NotificationCenter.Dispatcher.getInstance().post(new BackgroundEvent());
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public final void onActivityDestroyed(final Activity activity) {
        int index = 0;
        for (WeakReference<Activity> wr : this.createdActivities) {
            // Removal is by identity, and only the first matching entry is removed.
            if (wr.get() == activity) {
                // The loop breaks right after removing, so the for-each loop never advances
                // over the modified list.
                this.createdActivities.remove(index);
                break;
            }
            index++;
        }

        // A public flag set elsewhere; while it is true, destroying activities never triggers
        // exit.
        if (pendingExit) {
            return;
        }

        // The exit check runs only when no tracked activity remains after this removal.
        if (createdActivities.isEmpty()) {

            if (DebugSettings.isKeepAliveEnabled()) {
                return;
            }

            if (activity instanceof PluginInitActivity) {
                return;
            }

            MainApplication.getInstance().exit();

            pendingExit = false;
        }
    }
}
