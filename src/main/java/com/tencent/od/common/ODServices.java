/*
 * Static shortcuts onto the ODCore singleton for the data directory, the current activity, plugin
 * lookup by class, and event listener registration and dispatch. Each call dereferences ODCore
 * fields, so context, eventCenter and pluginManager must be set first or a NullPointerException
 * follows. getCurrentActivity is the only method that checks for a missing field (the stack).
 * Several methods are aliases that forward to one another.
 */
package com.tencent.od.common;

import android.app.Activity;
import android.content.Context;

import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.stack.ActivityStack;
import com.tencent.od.common.stack.ActivityStack.ActivityRecord;

public final class ODServices {

  public static String getDataDir()
  {
    // Context.getDir creates the private "od" directory if it does not exist yet.
    return ODCore.getInstance().context.getDir("od", Context.MODE_PRIVATE).getPath();
  }

  public static Activity getCurrentActivity() {
    ActivityStack stack = ODCore.getInstance().activityStack;
    Activity activity;
    if (stack == null) {
      activity = null;
    } else if (stack.activityRecords.isEmpty()) {
      activity = null;
    } else {
      ActivityRecord record;
      if ((record = stack.activityRecords.peek()) == null) {
        activity = null;
      } else {
        activity = record.getActivity();
      }
    }

    return activity;
  }

  public static <T extends BaseKernelManager> T getPlugin(Class<T> pluginClass)
  {
    // Unchecked cast: an object of another type stored for pluginClass fails only where the caller
    // uses the result.
    return (T) ODCore.getInstance().pluginManager.get(pluginClass);
  }

  public static void registerEventWithPriority(String eventName, int priority, EventListener listener) {
    ODCore.getInstance().eventCenter.addListener(eventName, priority, listener);
  }

  public static void postEventArgs(String eventName, Object[] obj) {
    ODCore.getInstance().eventCenter.dispatch(eventName, obj);
  }

  public static void postEvent(String eventName, Object obj) {
    ODCore.getInstance().eventCenter.dispatch(eventName, obj);
  }

  // The names that other callers use for the event and plugin calls
  public static void addListener(String eventName, int priority, EventListener listener) {
    // Same as registerEventWithPriority; priority is passed through unchanged.
    registerEventWithPriority(eventName, priority, listener);
  }

  public static void removeListener(String eventName, EventListener listener) {
    ODCore.getInstance().eventCenter.removeListener(eventName, listener);
  }

  public static void unregisterEvent(String eventName, EventListener listener) {
    // Alias of removeListener.
    removeListener(eventName, listener);
  }

  public static <T extends BaseKernelManager> T getService(Class<T> pluginClass) {
    // Alias of getPlugin, including its unchecked cast.
    return getPlugin(pluginClass);
  }
}
