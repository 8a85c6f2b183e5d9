/*
 * Downloads a fixed zip, checks its byte size and MD5 against constants, unpacks it into the
 * delay-load directory and then writes a ready-mark file, so the work is done once. The
 * constructor decides from the flavor, and for a thin flavor from the mark, whether loading is
 * still pending. If it is, the constructor registers a receiver that calls asyncDelayLoad on each
 * BROADCAST_LOAD_SO intent. asyncDelayLoad runs delayLoad on a lazily built one-thread executor
 * and reports the result and elapsed time. After the first success it sets done, unregisters the
 * receiver and shuts the executor down; done is shared between callers and the worker thread.
 */
package com.tencent.pluginHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.base.util.IoUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.utils.BytesUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hyodcommon.delayload.DelayLoadPaths;
import com.tencent.qt.framework.crypt.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.lingala.zip4j.exception.ZipException;

public final class DelayLoader {
    private static String TAG = "HyDelayLoader";
    /**
     * Written by the worker thread and read by callers, hence volatile; once true, asyncDelayLoad
     * submits nothing and returns null.
     */
    private volatile boolean done = false;
    private BroadcastReceiver receiver;
    private ExecutorService executor;

    public DelayLoader(Context context) {
        // Only a flavor containing "thin" consults the ready mark; any other flavor, this one
        // included, counts as already loaded, so no receiver is registered.
        final String flavor = "fat".toLowerCase();
        if (flavor.contains("thin")) {
            done = DelayLoadPaths.getReadyMarkFile(context).exists();
        } else {
            done = true;
        }

        Logger2.info(TAG, "<init>, done=%b", done);

        if (!done) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String ac = intent.getAction();
                    Logger2.info(TAG, "onReceive action=%s", ac);
                    if (ac.equals("BROADCAST_LOAD_SO")) {
                        asyncDelayLoad(context);
                    }
                }
            };

            // Registered only while loading is pending; the success path in asyncDelayLoad is the
            // only place that unregisters it.
            context.registerReceiver(receiver, new IntentFilter("BROADCAST_LOAD_SO"));
        }
    }

    /**
     * Runs the delay load task on a single-thread executor.
     *
     * @return executor's future, or null if done or the task was rejected.
     */
    public final Future<?> asyncDelayLoad(final Context context) {
        Future<?> ro = null;

        Logger2.info(TAG, "asyncDelayLoad done=%b", done);
        if (!done) {
            // Created on the first pending call. One worker and a queue of one allow one running
            // task plus one waiting task, so a third submission is rejected below.
            if (executor == null) {
                executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                        new LinkedBlockingQueue<Runnable>(1));
            }

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    final DataReporter.ActionBuilder actionBuilder = new DataReporter.ActionBuilder()
                            .setOpername(TAG)
                            .setAction("hy_delay_load");
                    final long start = System.nanoTime();

                    try {
                        // An IOException from any step goes to the catch below; other runtime
                        // exceptions leave run and are held in the Future that submit returns.
                        delayLoad(context, actionBuilder);
                        // Elapsed time is in whole milliseconds by integer division, e.g.
                        // 2,500,000 ns of work reports 2.
                        actionBuilder
                                .putInt("result", 0)
                                .putLong("timestr", (System.nanoTime() - start) / 1000000)
                                .report();

                        Logger2.info(TAG, "shutdown done=%b", done);

                        // Only the first successful run tears down. shutdownNow is called from the
                        // worker itself, so it interrupts that thread and drops any task still
                        // queued.
                        if (!done) {
                            done = true;
                            context.unregisterReceiver(receiver);

                            ExecutorService e = executor;
                            executor = null;
                            e.shutdownNow();
                        }
                    } catch (IOException e) {
                        // On failure done stays false and the receiver stays registered, so the
                        // next broadcast retries the whole load.
                        actionBuilder
                                .putString("result", e.toString())
                                .putLong("timestr", (System.nanoTime() - start) / 1000000)
                                .enableDebug()
                                .report();
                        String msg = "hy_delay_load_" + e.toString();
                        CrashReport.postCatchedException(new Exception(msg));
                    }
                }
            };

            try {
                // Rejected when one task is running and another is already queued; the rejection
                // is reported and null is returned.
                ro = executor.submit(task);
            } catch (RejectedExecutionException e) {
                new ReportBuilder().setOpername(TAG)
                        .setAction("executor_submit_fail")
                        .putString("res1", e.toString())
                        .report();
            }
        }

        return ro;
    }

    /**
     * Each step throws an IOException whose message names the failed step. When actionBuilder is
     * non-null, each step also records the milliseconds since start under res2 to res8, so a
     * report shows how far the load got.
     */
    static void delayLoad(Context context, DataReporter.ActionBuilder ab) throws IOException {
        final DataReporter.ActionBuilder actionBuilder = ab;
        final long start = System.nanoTime();
        Logger2.info(TAG, "start");
        String md5 = "CF2BCFAFD265729F70EDC937A17C11B9";
        String url = "https://cdn.example/pc/misc/files/20170309/2ebef60442fd47f198d04b232cd97541.zip";
        long zipSize = 3602999L;
        final File delayLoadDir = DelayLoadPaths.getDelayLoadDir(context);
        final File readyMarkFile = DelayLoadPaths.getReadyMarkFile(context);

        // check ready mark
        if (readyMarkFile.exists()) {
            Logger2.info(TAG, "readyMark exists:%s", readyMarkFile.getAbsolutePath());
            // An existing mark means an earlier run finished every step, so nothing is downloaded
            // again.
            return;
        }
        Logger2.info(TAG, "readyMark not exists");

        // mkdirs returns false when the directory already exists, so only a path that is still not
        // a directory afterwards is an error.
        if (!delayLoadDir.mkdirs() && !delayLoadDir.isDirectory()) {
            throw new IOException("mk_delay_load_folder_fail");
        }
        if (actionBuilder != null)
            actionBuilder.putLong("res2", (System.nanoTime() - start) / 1000000);

        // Named after the expected MD5 inside the target directory; a leftover from a failed run
        // is overwritten by the next download.
        File zip = new File(delayLoadDir, md5 + ".zip");
        try {
            FileDownloader.downloadFile(zip, url);
        } catch (IOException e) {//zipFile is not downloaded
            throw new IOException("down_zip_fail_" + e.toString());
        }
        if (actionBuilder != null)
            actionBuilder.putLong("res3", (System.nanoTime() - start) / 1000000);
        Logger2.info(TAG, "downloaded: %s", zip.getAbsolutePath());

        // check zip size
        long zipLength = zip.length();
        // The byte count must match exactly, so a partial or truncated download fails here, before
        // hashing.
        if (zipLength != zipSize) {
            throw new IOException("check_zip_size_fail_" + zipLength);
        }
        if (actionBuilder != null)
            actionBuilder.putLong("res4", (System.nanoTime() - start) / 1000000);
        Logger2.info(TAG, "checked size");

        // check zip md5
        String zipMD5;
        InputStream input = null;
        try {
            input = new FileInputStream(zip);
            zipMD5 = BytesUtils.toHexString(MD5.encode(input), false);
        } catch (Exception e) {
            throw new IOException("check_md5_fail_" + e.getMessage());
        } finally {
            IoUtils.closeQuietly(input);
        }
        // equals is case-sensitive, so the hex from toHexString must use the same letter case as
        // the expected constant.
        if (!md5.equals(zipMD5)) {
            throw new IOException("check_md5_fail_" + zipMD5);
        }
        if (actionBuilder != null)
            actionBuilder.putLong("res5", (System.nanoTime() - start) / 1000000);
        Logger2.info(TAG, "checked md5");

        // unzip
        try {
            net.lingala.zip4j.core.ZipFile zipArchive = new net.lingala.zip4j.core.ZipFile(zip);
            String outPath = delayLoadDir.getAbsolutePath();
            // Extracts into the delay-load directory itself, beside the zip.
            zipArchive.extractAll(outPath);
        } catch (ZipException e) {
            throw new IOException("unzip_fail_" + e.toString());
        }
        if (actionBuilder != null)
            actionBuilder.putLong("res6", (System.nanoTime() - start) / 1000000);
        Logger2.info(TAG, "unziped");

        // A zip that cannot be deleted is only reported; the load still counts as complete.
        if (!zip.delete()) {
            new ReportBuilder().setOpername(TAG).setAction("delete_delay_load_zip_fail").report();
        }
        if (actionBuilder != null)
            actionBuilder.putLong("res7", (System.nanoTime() - start) / 1000000);
        Logger2.info(TAG, "deleted zip");

        try {
            // The mark is written last, so a run stopped at any earlier step leaves no mark and is
            // redone in full; a false return because the file already exists is ignored.
            readyMarkFile.createNewFile();
            Logger2.info(TAG, "done:%s", readyMarkFile.getAbsolutePath());
        } catch (IOException e) {
            throw new IOException("create_ready_mark_fail_" + e.toString());
        }

        if (actionBuilder != null)
            actionBuilder.putLong("res8", (System.nanoTime() - start) / 1000000);
    }
}
