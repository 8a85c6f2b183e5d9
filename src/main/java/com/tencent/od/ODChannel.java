/*
 * Links the od process with the main process through broadcasts: it sends open-room and
 * load-complete results, listens for a logout notice, and runs incremental APK updates requested
 * by broadcast. IncUpdater keeps at most one UpdateTask. A request starts the patch download with
 * DownloadCallback. Progress is broadcast and re-sent every 7.5 seconds while the task lives.
 * finish then broadcasts the result in the request's own extras and clears the task. init must run
 * before any send, because sendBroadcast uses the context it stores.
 */
package com.tencent.od;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.od.base.patch.PatchManager;
import com.tencent.od.base.c.FileUtils2;
import com.tencent.od.common.ODThreads;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.qt.framework.network.DebugServer;

import java.io.File;

public final class ODChannel
{
  private static int counter = 0;
  private static Context appContext = null;
  private static IncUpdater incUpdater = null;
  
  public static void init(Context context)
  {
    Log.i("ODChannel", "start, context=" + context);
    appContext = context;
    // Creating the updater registers its update receiver on this context, so update requests are
    // handled from this point on.
    incUpdater = new IncUpdater(context);
    // The hy half's logout (a kick or the settings' logout) tells od to stop: its login ends and
    // its account is forgotten, so that the next od login takes the next account's ticket.
    context.registerReceiver(new BroadcastReceiver()
    {
      @Override
      public final void onReceive(Context receiverContext, Intent intent)
      {
        ODCore.logout();
        ODCore.clearSession();
      }
    }, new IntentFilter("NOTIFY_OD_LOGOUT"));
  }
  
  private static void sendBroadcast(String action, Bundle extras)
  {
    Log.i("ODChannel", "od进程向主进程发送广播，action = " + action);
    Intent intent = new Intent(action);
    intent.putExtras(extras);
    appContext.sendBroadcast(intent);
  }
  
  public static void sendOpenRoomResult()
  {
    Bundle bundle = new Bundle();
    bundle.putInt("resultCode", 0);
    sendBroadcast("com.tencent.od.openroomresult", bundle);
  }
  
  /**
   * Tells the hy half's loader screen (ODLoaderActivity) that the od screen it waits for is done
   * loading, so that it closes: resultCode 1 under the action it listens to.
   */
  public static void sendLoadComplete()
  {
    Bundle bundle = new Bundle();
    bundle.putInt("resultCode", 1);
    sendBroadcast("com.huayang.od.message.action", bundle);
  }
  
  public static final class IncUpdater
  {
    /**
     * Last reported percent, kept so progressRunnable can re-send it.
     */
    int progress;
    Context context;
    UpdateTask task;
    PatchManager patcher;
    // Re-sends the last progress periodically while an update is running
    private Runnable progressRunnable = new Runnable()
    {
      @Override
      public final void run()
      {
        // Runs with repeated=true, so updateProgress reschedules it without removing anything;
        // once the task is cleared, updateProgress stops rescheduling and the cycle ends.
        ODChannel.IncUpdater.this.updateProgress(ODChannel.IncUpdater.this.progress, true);
      }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
      @Override
      public final void onReceive(Context receiverContext, Intent intent)
      {
        if ("com.tencent.od.incupdate".equals(intent.getAction()))
        {
          Bundle extras = intent.getExtras();
          // Only one task runs at a time. A request while idle starts a download into
          // tmpDir/patch.zip and reports 5%. A request for a different version during a task ends
          // the current task with code 1 and is not itself started. A repeat of the same version
          // is ignored.
          if (ODChannel.IncUpdater.this.task == null)
          {
            ODChannel.IncUpdater.this.task = new ODChannel.IncUpdater.UpdateTask(extras);
            KernelFacade.reportSimple("IncUpdateStart", 0, "", "");
            IncUpdater updater = ODChannel.IncUpdater.this;
            Context updaterContext = ODChannel.IncUpdater.this.context;
            String patchUrl = ODChannel.IncUpdater.this.task.patchUrl;
            File patchFile = ODChannel.IncUpdater.this.task.patchFile;
            com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
            updater.task.downloadStartTime = System.currentTimeMillis();
            // The start time is stamped just before the GET so the download duration covers the
            // whole request; the patch URL passes through DebugServer.url first.
            httpClient.get(updaterContext, DebugServer.url(patchUrl), new DownloadCallback(updater, patchFile));
            ODChannel.IncUpdater.this.postProgress(5);
          }
          else if (ODChannel.IncUpdater.this.task.version != extras.getInt("version"))
          {
            ODChannel.IncUpdater.this.postComplete(1, "");
          }
        }
      }
    };
    
    public IncUpdater(Context context)
    {
      this.context = context;
      // Only senders holding the named permission can deliver update requests here, and a null
      // scheduler makes onReceive run on the main thread.
      context.registerReceiver(this.receiver, new IntentFilter("com.tencent.od.incupdate"), "com.tencent.msg.permission.pushnotify", null);
    }
    
    /**
     * Used by the patch worker: it hands the update to the main thread instead of changing
     * progress or the handler from the worker.
     */
    final void postProgress(final int newProgress)
    {
      ODThreads.runOnMainThread(new Runnable()
      {
        @Override
        public final void run()
        {
          ODChannel.IncUpdater.this.updateProgress(newProgress, false);
        }
      });
    }
    
    /**
     * Broadcasts the percent and keeps one re-send pending 7.5 seconds later; a fresh report
     * (repeated=false) removes the pending one first, so each report restarts the timer. With no
     * task it only logs.
     */
    final void updateProgress(int newProgress, boolean repeated)
    {
      if (this.task != null)
      {
        Log.i("IncUpdate", "progress:" + newProgress);
        this.progress = newProgress;
        Bundle bundle = new Bundle();
        bundle.putInt("progress", newProgress);
        ODChannel.sendBroadcast("com.tencent.od.incupdateprogress", bundle);
        Handler handler = ODThreads.getHandler();
        if (!repeated) {
          handler.removeCallbacks(this.progressRunnable);
        }
        handler.postDelayed(this.progressRunnable, 7500L);
        return;
      }
      Log.e("IncUpdate", "onProgressSync null param");
    }
    
    final void postComplete(final int code, final String desc)
    {
      ODThreads.runOnMainThread(new Runnable()
      {
        @Override
        public final void run()
        {
          ODChannel.IncUpdater.this.finish(code, desc);
        }
      });
    }
    
    /**
     * Logs and reports the code with the elapsed, download and patch times, and deletes tmpDir
     * with everything under it, including the downloaded patch. It clears the task before
     * broadcasting, so a new request can start and any late progress or completion call only logs.
     * The result goes out in the request's own extras, with resultCode and resultDesc added.
     */
    void finish(int code, String desc)
    {
      if (this.task != null)
      {
        StringBuilder builder = new StringBuilder();
        builder.append("complete:code=").append(code);
        builder.append(";desc=").append(desc);
        builder.append(";duration=").append(this.task.getElapsed());
        builder.append(";downloadDuration=").append(this.task.getDownloadDuration());
        builder.append(";patchDuration=").append(this.task.patchDuration);
        String result = builder.toString();
        Log.e("IncUpdate", result);
        KernelFacade.reportDetailed("IncUpdateEnd", code, this.task.getElapsed(), this.task.getDownloadDuration(), this.task.patchDuration, desc, "", "", "");
        String tmpDir = this.task.tmpDir;
        if (!FileUtils2.deleteRecursively(new File(tmpDir))) {
          Log.e("IncUpdate", "Dir.deleteDir fail:" + this.task.tmpDir);
        }
        this.task.extras.putInt("resultCode", code);
        this.task.extras.putString("resultDesc", result);
        UpdateTask finishedTask = this.task;
        this.task = null;
        ODChannel.sendBroadcast("com.tencent.od.incupdateresult", finishedTask.extras);
        return;
      }
      Log.e("IncUpdate", "onCompleteSync null param");
    }
    
    static final class UpdateTask
    {
      private final long createdTime;
      Bundle extras;
      int version;
      String tmpDir;
      String oldApkPath;
      String newApkPath;
      String patchUrl;
      String patchHash;
      String apkHash;
      long downloadStartTime;
      long downloadEndTime;
      int patchDuration;
      File patchFile;
      
      /**
       * The version, paths, URL and hashes all come from the request extras; the patch is always
       * downloaded to patch.zip inside tmpDir.
       */
      public UpdateTask(Bundle extras)
      {
        this.extras = extras;
        this.createdTime = System.currentTimeMillis();
        this.version = extras.getInt("version");
        this.tmpDir = extras.getString("tmpDir");
        this.oldApkPath = extras.getString("oldApkPathName");
        this.newApkPath = extras.getString("newApkPathName");
        this.patchUrl = extras.getString("patchUrl");
        this.patchHash = extras.getString("patchHash");
        this.apkHash = extras.getString("apkHash");
        this.patchFile = new File(this.tmpDir, "patch.zip");
      }
      
      public final int getElapsed()
      {
        // Milliseconds since the task was created, truncated to int for the reports.
        return (int)(System.currentTimeMillis() - this.createdTime);
      }
      
      public final int getDownloadDuration()
      {
        return (int)(this.downloadEndTime - this.downloadStartTime);
      }
    }
  }
}
