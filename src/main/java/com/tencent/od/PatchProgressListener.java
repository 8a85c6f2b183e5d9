/*
 * Maps the patcher's 0–100 percent onto the 55–90 band of update progress, posted to the main
 * thread: 50 percent gives 55 + 17.5 = 72.5, reported as 72.
 */
package com.tencent.od;

import android.util.Log;

import com.tencent.od.base.patch.PatchManager;

final class PatchProgressListener
        implements PatchManager.ProgressCallback
{
  final ODChannel.IncUpdater updater;

  PatchProgressListener(ODChannel.IncUpdater updater)
  {
    this.updater = updater;
  }

  @Override
  public final void onProgress(int percent, String message)
  {
    Log.i("IncUpdate", "patch progress:" + percent + " " + message);
    this.updater.postProgress((int)(55.0F + percent / 100.0F * 35.0F));
  }
}
