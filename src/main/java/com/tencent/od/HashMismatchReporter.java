/*
 * Holds the three hashes computed after a failed result check and, when run, sends them in one
 * detailed report together with the task's elapsed, download and patch times and the patch URL.
 */
package com.tencent.od;

import com.tencent.od.kernel.KernelFacade;

final class HashMismatchReporter
        implements Runnable
{
  final String newHash;
  final String oldHash;
  final String preHash;
  final ODChannel.IncUpdater updater;

  HashMismatchReporter(ODChannel.IncUpdater updater, String newHash, String preHash, String oldHash)
  {
    this.updater = updater;
    this.newHash = newHash;
    this.preHash = preHash;
    this.oldHash = oldHash;
  }

  @Override
  public final void run()
  {
    KernelFacade.reportDetailed("IncUpdateHashMismatch", this.updater.task.getElapsed(), this.updater.task.getDownloadDuration(), this.updater.task.patchDuration, 0, this.newHash, this.preHash, this.oldHash, this.updater.task.patchUrl);
  }
}
