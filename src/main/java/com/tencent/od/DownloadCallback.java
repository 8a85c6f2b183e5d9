/*
 * Downloads an incremental-update patch into a file, maps byte progress onto the 5–50 band of the
 * updater's progress, and on success starts a named worker thread. That thread checks the patch
 * hash, applies the patch to the old APK, checks the result's hash and moves the result to the new
 * APK path. Each path through the code ends in a finish call with a numeric code: 2 for a failed
 * download, 3 to 8 for the checks and file steps, 9 for an uncaught exception, 0 for success. The
 * worker's reports go through postProgress and postComplete, which hand them to the main thread.
 */
package com.tencent.od;

import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.tencent.od.base.patch.PatchManager;
import com.tencent.od.base.c.FileUtils2;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.file.FileHashUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

final class DownloadCallback
        extends FileAsyncHttpResponseHandler
{
  final ODChannel.IncUpdater updater;
  /**
   * Time of the last forwarded progress report in milliseconds; it starts at 0, so the first
   * callback always passes the one-second check.
   */
  private long lastProgressTime;

  DownloadCallback(ODChannel.IncUpdater updater, File file)
  {
    // The superclass writes the response body into this file, which ODChannel passes in as the
    // task's patch.zip under tmpDir.
    super(file);
    this.updater = updater;
  }

  @Override
  public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable error, File file)
  {
    // Stamps the end time so the download duration in the end report also covers a failed
    // download; finish is called directly on this callback's thread, not through postComplete.
    this.updater.task.downloadEndTime = System.currentTimeMillis();
    this.updater.finish(2, error.toString());
  }

  @Override
  public final void onProgress(long bytesWritten, long totalSize)
  {
    // Report download progress at most once per second
    if (System.currentTimeMillis() - this.lastProgressTime < 1000L) {
      return;
    }
    this.lastProgressTime = System.currentTimeMillis();
    // The download fills the 5–50 band: for example, 512 of 1024 bytes gives 5 + 0.5 × 45 = 27.5,
    // truncated to 27.
    this.updater.updateProgress((int)(5.0F + (float)bytesWritten / (float)totalSize * 45.0F), false);
  }

  @Override
  public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, File file)
  {
    this.updater.task.downloadEndTime = System.currentTimeMillis();
    // A finished download always reports 50; the patch worker continues from here.
    this.updater.updateProgress(50, false);
    Thread patchThread = new Thread(new Runnable()
    {
      @Override
      public final void run()
      {
        ODChannel.IncUpdater incUpdater = DownloadCallback.this.updater;
        if (incUpdater.patcher == null) {
          incUpdater.patcher = new PatchManager();
        }
        try
        {
          // The downloaded patch must match the expected hash, compared ignoring case, before it
          // is applied; a mismatch or a read error ends with code 3.
          String patchHash = FileHashUtil.calcHash(incUpdater.task.patchFile);
          if (!incUpdater.task.patchHash.equalsIgnoreCase(patchHash))
          {
            incUpdater.postComplete(3, "patch hash mismatch:" + patchHash + "!=" + incUpdater.task.patchHash);
            return;
          }
        }
        catch (IOException e)
        {
          e.printStackTrace();
          incUpdater.postComplete(3, e.toString());
          return;
        }
        incUpdater.postProgress(55);
        File tmpDir = new File(incUpdater.task.tmpDir);
        File oldApk = new File(incUpdater.task.oldApkPath);
        long startTime = System.currentTimeMillis();
        // Patching reports the 55–90 band through PatchProgressListener, and its duration in
        // milliseconds is kept for the end report.
        PatchManager.PatchResult patchResult = PatchManager.createPatch(oldApk, incUpdater.task.patchFile, tmpDir, new PatchProgressListener(incUpdater));
        incUpdater.task.patchDuration = ((int)(System.currentTimeMillis() - startTime));
        incUpdater.postProgress(90);
        if (!patchResult.isSuccess())
        {
          incUpdater.postComplete(4, patchResult.toString());
          return;
        }
        // A successful result can still lack its output file, which ends with code 5.
        if (!patchResult.outputFile.exists())
        {
          incUpdater.postComplete(5, "new apk not found:" + patchResult.outputFile.getAbsolutePath());
          return;
        }
        String apkHash;
        try
        {
          apkHash = FileHashUtil.calcHash(patchResult.outputFile);
        }
        catch (IOException e)
        {
          e.printStackTrace();
          incUpdater.postComplete(6, "calc hash fail:" + e.toString());
          return;
        }
        incUpdater.postProgress(95);
        // On a wrong result hash, the intermediate APK (when the patch produced one) and the old
        // APK are hashed as well. A failed hash puts the exception text in place of the hash, and
        // "-1" marks a missing intermediate APK.
        if (!incUpdater.task.apkHash.equalsIgnoreCase(apkHash))
        {
          String preApkHash;
          if (patchResult.preApk != null) {
            try
            {
              preApkHash = FileHashUtil.calcHash(patchResult.preApk);
            }
            catch (IOException e)
            {
              e.printStackTrace();
              preApkHash = e.toString();
            }
          } else {
            preApkHash = "-1";
          }
          String oldApkHash;
          try
          {
            oldApkHash = FileHashUtil.calcHash(oldApk);
          }
          catch (IOException e)
          {
            e.printStackTrace();
            oldApkHash = e.toString();
          }
          // The detailed report is sent on the main thread, while the code 7 description carries
          // the same hashes plus the patch URL.
          ODThreads.runOnMainThread(new HashMismatchReporter(incUpdater, apkHash, preApkHash, oldApkHash));
          StringBuilder builder = new StringBuilder();
          builder.append("hash mismatch,").append(apkHash).append("!=").append(incUpdater.task.apkHash);
          builder.append(";preApkHash=").append(preApkHash);
          builder.append(";oldApkHash=").append(oldApkHash);
          builder.append(";patchUrl=").append(incUpdater.task.patchUrl);
          incUpdater.postComplete(7, builder.toString());
          return;
        }
        File newApk = new File(incUpdater.task.newApkPath);
        // An existing file at the target path is removed first so the rename can take its place;
        // this delete, creating the parent directory and the rename each end with code 8 on
        // failure.
        if (newApk.exists())
        {
          Log.e("IncUpdate", "delete new apk:" + newApk.getAbsolutePath());
          if (!newApk.delete())
          {
            incUpdater.postComplete(8, "newApk.delete fail:" + newApk.getAbsolutePath());
            return;
          }
        }
        if (!FileUtils2.ensureParentDirExists(newApk))
        {
          incUpdater.postComplete(8, "Dir.mkParentDirs fail:" + newApk.getParent());
          return;
        }
        if (!patchResult.outputFile.renameTo(newApk))
        {
          incUpdater.postComplete(8, "rename fail:" + newApk.getAbsolutePath());
          return;
        }
        // Code 0 is reported only once the verified APK has been moved to newApkPath.
        incUpdater.postComplete(0, "");
      }
    });
    // Any exception escaping run becomes code 9 with its stack trace, so the updater still
    // finishes and its task is cleared.
    patchThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
    {
      @Override
      public final void uncaughtException(Thread thread, Throwable e)
      {
        e.printStackTrace();
        DownloadCallback.this.updater.postComplete(9, e.toString() + Arrays.toString(e.getStackTrace()));
      }
    });
    patchThread.setName("IncUpdateThread");
    patchThread.start();
  }
}
