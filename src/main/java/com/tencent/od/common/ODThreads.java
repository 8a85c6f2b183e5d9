/*
 * Routes work through the ThreadManager registered in ODCore's plugin manager and looks it up
 * again on every call. When none is registered, runnables are silently dropped and getHandler
 * returns null.
 */
package com.tencent.od.common;

import android.os.Handler;

import com.tencent.od.common.threadpool.ThreadManager;

public final class ODThreads {
  public static void postToSubThread(Runnable runnable) {
    ThreadManager threadManager = (ThreadManager) ODCore.getInstance().pluginManager.get(ThreadManager.class);
    if (threadManager != null) {
      // Handler.post queues the runnable, so it runs later even when called from the sub thread
      // itself.
      threadManager.getSubThreadHandler().post(runnable);
    }

  }

  public static void runOnMainThread(Runnable runnable)
  {
    ThreadManager threadManager = (ThreadManager)ODCore.getInstance().pluginManager.get(ThreadManager.class);
    if (threadManager != null)
    {
      threadManager.runOnMainThread(runnable);
    }
  }


  public static Handler getHandler()
  {
    ThreadManager threadManager = (ThreadManager)ODCore.getInstance().pluginManager.get(ThreadManager.class);
    if (threadManager != null)
    {
      return threadManager.getMainHandler();
    }
    else
    {
      // Callers must check for null before posting to the returned handler.
      return null;
    }
  }
}
