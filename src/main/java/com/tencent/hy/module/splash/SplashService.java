/*
 * Polls a server for splash-screen settings, keeps the answer as a serialized protobuf in
 * LocalStorage and in a static field, stores the splash images in a cache folder named by URL
 * hash, and serves the screen and bitmap to show at launch. scheduleSplashPolling loads the stored
 * info and sets a repeating alarm that starts this IntentService with the "cache_screen" command.
 * onHandleIntent prunes the image folder, sends a query carrying the cached version, and downloads
 * missing images; SplashWnsCallback then parses the reply and either caches and downloads it or
 * wipes all cached data. getCurrentSplashScreen and decodeBitmap read that cache for display. The
 * static cachedSplashInfo is shared: scheduleSplashPolling and getCurrentSplashScreen overwrite it
 * from storage, while cacheSplashInfo sets it later on the TaskExecutor handler.
 */
package com.tencent.hy.module.splash;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.storage.LocalStorage;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.HashUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.pb.ProtocolSplashScreen;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SplashService extends IntentService {

    private static final String TAG = "SplashService";

    /**
     * Doubles as the LocalStorage key of the serialized SplashScreenInfo, and onResponse only
     * handles replies whose cmd equals it.
     */
    private static final String CMD_PULL_SPLASH_SCREEN = "huayang.commproxy.noauth.0x4023_0x1";

    /**
     * One instance per service object, registered as both the response and the error listener of
     * each request.
     */
    private SplashWnsCallback wnsCallback = new SplashWnsCallback();

    // 缓存闪屏启动页信息
    private static ProtocolSplashScreen.SplashScreenInfo cachedSplashInfo;

    public SplashService() {
        super("SplashService");
    }

    /**
     * Runs on the IntentService worker thread; only the "cache_screen" command does work, and a
     * null intent returns at once.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        Logger2.info(TAG, "onHandleIntent");

        if (intent == null) {
            return;
        }

        // 获取参数
        String intentCmd = intent.getStringExtra("screen_command");

        // Putting the constant first keeps a missing extra (null) from throwing; it simply falls
        // to the "command wrong" branch.
        if ("cache_screen".equals(intentCmd)) {

            // 轮询服务端，获取闪屏信息。
            Logger2.info(TAG, "start command:" + intentCmd);

            // 每次执行都去删除temp image 文件
            deleteTempFiles();

            // 删除不在缓存列表里的图片，保证本地缓存不能太占本地空间。
            deleteInvalidImages();

            ProtocolSplashScreen.QuerySplashScreenReq req = new ProtocolSplashScreen.QuerySplashScreenReq();

            // The version sent comes from the in-memory copy, so a server reply with a non-zero
            // result leaves the local cache untouched (see onResponse).
            if (cachedSplashInfo == null) {
                // 没有缓存，版本号赋值为0
                req.version_code.set(0L);
            } else {
                req.version_code.set(cachedSplashInfo.version_code.get());
            }

            // 赋值为当前渠道ID
            req.channel_id.set(AppConfig.getChannel());

            Logger2.info(TAG, "version code:" + req.version_code.get() + " channel id:" + req.channel_id.get());

            // 发送请求
            WnsRequest builder = new WnsRequest();
            builder.cmd = CMD_PULL_SPLASH_SCREEN;
            builder.responseListener = wnsCallback;
            builder.errorListener = wnsCallback;

            // The listener and cmd fields of the object returned by send are cleared afterwards,
            // dropping its references to the callback; images for the already cached info are
            // fetched next, independent of the reply.
            builder = builder.send(req);
            builder.responseListener = null;
            builder.errorListener = null;
            builder.cmd = null;

            // 下载缓存信息里尚未下载的图片
            downloadSplashImages(cachedSplashInfo);

        } else {
            Logger2.info(TAG, "command wrong here");
        }

    }

    /**
     * saveBitmapToFile writes into "<hash>.tmp" before renaming, so any .tmp left here is an
     * unfinished save and is removed before a new poll starts.
     */
    private static void deleteTempFiles() {

        Logger2.info(TAG, "delete the temp image file");
        File cacheDir = getSplashCacheDir();

        File[] files = cacheDir.listFiles();

        if (files != null && files.length > 0) {

            for (File tempFile : files) {

                if (tempFile.getName().endsWith(".tmp")) {
                    tempFile.delete();
                    Log.i(TAG, "delete tmp file:" + tempFile.getPath());
                }
            }
        }
    }

    /**
     * Acts only when the folder holds more than 5 files. It collects the hashed img_url of every
     * cached screen and deletes each file whose name is not among them; with 7 files and 3
     * matching screens, 4 files go. With 5 or fewer files nothing is pruned, even if stale.
     */
    private static void deleteInvalidImages() {

        // 如果没有缓存信息，退出函数
        if (cachedSplashInfo == null || cachedSplashInfo.screens == null || cachedSplashInfo.screens.size() <= 0) {
            return;
        }

        // URL hash的值作为文件的名
        File cacheDir = getSplashCacheDir();

        File[] files = cacheDir.listFiles();

        // 如果大于5，清理无用缓存图片
        if (files != null && files.length > 5) {

            Map<String, ProtocolSplashScreen.SplashScreen> map = new HashMap<String, ProtocolSplashScreen.SplashScreen>();

            for (ProtocolSplashScreen.SplashScreen screen : cachedSplashInfo.screens.get()) {

                // The key must be made the same way as getImageFile names files, or every image
                // would be seen as unknown and deleted.
                map.put(HashUtils.hash(screen.img_url.get()), screen);
            }

            for (File tempFile : files) {
                /*
                 * 文件个数超过5，并且在缓存列表里面找不到，那么进行删除
                 */
                if (!map.containsKey(tempFile.getName())) {
                    tempFile.delete();
                    Log.i(TAG, "delete invalid image:" + tempFile.getPath());
                }
            }
        }
    }

    /**
     * Removes every entry in the splash folder, not only images, while the folder itself stays.
     */
    private static void deleteAllCachedImages() {

        // 删除所有的缓存图片
        Logger2.info(TAG, "delete cached image file");

        File cacheDir = getSplashCacheDir();
        File[] files = cacheDir.listFiles();

        if (files != null) {

            for (File tempFile : files) {
                tempFile.delete();
            }
        }
    }

    /**
     * The save runs later on the TaskExecutor handler, so the caller returns before storage or the
     * static field change; the field is set only after LocalStorage.save returns.
     */
    private static void cacheSplashInfo(final ProtocolSplashScreen.SplashScreenInfo info) {

        TaskExecutor.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {

                // 存储到本地缓存。
                LocalStorage.save(CMD_PULL_SPLASH_SCREEN, info.toByteArray());
                // 存储完毕后，设置内存缓存
                cachedSplashInfo = info;
                Logger2.info(TAG, "do cache,version:" + info.version_code.get());
            }
        });

    }

    /**
     * Returns null when storage throws, holds no data, or the bytes fail to parse; otherwise a new
     * object is built on each call.
     */
    private static ProtocolSplashScreen.SplashScreenInfo loadCachedSplashInfo() {

        byte[] data = null;

        try {
            data = LocalStorage.load(CMD_PULL_SPLASH_SCREEN);
        } catch (Exception e) {
            Logger2.info(TAG, "no data in local");
        }

        if (data != null) {

            ProtocolSplashScreen.SplashScreenInfo screenInfo = new ProtocolSplashScreen.SplashScreenInfo();

            try {
                screenInfo.mergeFrom(data);
                return screenInfo;
            } catch (InvalidProtocolBufferMicroException e) {
                Logger2.info(TAG, "error when merge from byte data");
            }
        }

        return null;
    }

    /**
     * For each screen without a file on disk and whose end_time (epoch milliseconds, compared with
     * currentTimeMillis) is still ahead, starts an asynchronous ImageLoader fetch; on completion
     * the bitmap is written to the URL-hash file via saveBitmapToFile. Screens whose start_time is
     * still in the future are fetched too, so they are ready when their window opens.
     */
    private void downloadSplashImages(ProtocolSplashScreen.SplashScreenInfo splashInfo) {

        if (splashInfo == null || splashInfo.screens.get().size() <= 0) {
            Logger2.info(TAG, "none image need to download");
            return;
        }

        for (ProtocolSplashScreen.SplashScreen screen : splashInfo.screens.get()) {

            String imageUrl = screen.img_url.get();
            // 先检查本地有没有，如果没有再检查时间
            File imageFile = getImageFile(imageUrl);
            boolean exist = imageFile.exists();

            if (exist) {
                Logger2.info(TAG, "image :" + imageUrl + " has exist, no need to download");
            }

            // 获取播放截止时间，确认需要有效
            long endTime = screen.end_time.get();
            long currentTime = System.currentTimeMillis();

            // Already stored or past the end time means no download; both cases reach the "invalid
            // url" log below.
            if (!exist && endTime > currentTime) {
                // 下载时间没有过期，重新下载图片。
                Log.i(TAG, "download img tasks:" + screen.img_url.get());

                // 启动下载任务下载图片

                final String downloadUrl = screen.img_url.get();
                final File file = getImageFile(downloadUrl);
                DisplayImageOptions.Builder builder;
                if (downloadUrl != null && !"".equals(downloadUrl)) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    builder = new DisplayImageOptions.Builder();
                    // The loader's memory and disk caches are turned off, so the only kept copy is
                    // the file that saveBitmapToFile writes.
                    builder.cacheInMemory(false);
                    builder.cacheOnDisk(false);
                    builder.considerExifParams(false);
                    DisplayImageOptions displayImageOptions = builder.build();
                    imageLoader.loadImage(downloadUrl, displayImageOptions,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    Logger2.info(TAG, "start to download image:" + downloadUrl);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                                    Logger2.warn(TAG, "Get splash image failed: " + failReason.toString());
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    Logger2.info(TAG, "start to download image success");
                                    saveBitmapToFile(loadedImage, file);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                } else {
                    Logger2.info(TAG, "no image url");
                }

                Logger2.info(TAG, "show time,start:" + screen.start_time.get() + ",end:" + screen.end_time.get()
                        + ",interval;" + screen.interval_hour.get());
            } else {
                Logger2.info(TAG, "invalid url, passed" + screen.img_url.get());
            }
        }

    }

    // 将下载的bitmap写入文件
    static boolean saveBitmapToFile(Bitmap bitmap, File targetFile) {

        // 先写临时文件。
        if (bitmap != null) {
            // Writing to "<target>.tmp" and renaming only after compress succeeded means the
            // target name never points at a partly written file; true is returned only on that
            // path, false for a null bitmap, failed compress or any exception.
            File temp = new File(targetFile.getPath() + ".tmp");
            BufferedOutputStream bos = null;
            try {
                // 创建文件
                File parent = temp.getParentFile();
                // The splash folder is never created elsewhere, so the first save creates it here.
                if (!parent.exists()) {
                    parent.mkdirs();
                }

                // createNewFile returns false when the temp file already exists; it is deleted and
                // created again so writing starts from an empty file.
                if (!temp.createNewFile()) {
                    temp.delete();
                    temp.createNewFile();
                }

                bos = new BufferedOutputStream(new FileOutputStream(temp), 8 * 1024);
                // Stored as JPEG at quality 80 through an 8 KB buffer, whatever format the server
                // image had.
                boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                bos.flush();
                // Closed before the rename so all bytes are on disk; the finally block closes it
                // again on every path.
                bos.close();

                if (compressed && temp.exists()) {
                    // 文件写入完毕，把临时文件重命名为正式文件
                    FileUtils.rename(temp.getPath(), targetFile.getPath());
                    Logger2.info(TAG, "save image to local path:" + targetFile.getPath());
                    // 重命名完毕，返回保存成功
                    return true;
                }
            } catch (Exception e) {
                Logger2.error(TAG, "save image to loacal cache expection:" + e.toString());
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        Logger2.warn(TAG, "close image stream error:" + e.toString());
                    }
                }
            }
        }

        return false;
    }

    /**
     * The file name is HashUtils.hash(url) inside the splash folder; deleteInvalidImages and
     * decodeBitmap rely on this same naming.
     */
    private static File getImageFile(String url) {

        File cacheDir = getSplashCacheDir();
        File file = new File(cacheDir, HashUtils.hash(url));

        return file;
    }

    /**
     * Returns "splashscreen" under the app cache folder without creating it; listFiles on a
     * missing folder returns null, which every caller checks.
     */
    private static File getSplashCacheDir() {

        File cacheDir = MainApplication.getInstance().getCacheDir();

        return new File(cacheDir, "splashscreen");
    }

    /*
     * 定时轮询服务端获取启动页信息，间隔取自上次缓存的启动页信息
     */
    public static void scheduleSplashPolling(Context context) {

        // 取消上次的定时任务
        AlarmManager cancelAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The cancel PendingIntent must match the scheduled one: same component, action and
        // request code 0; extras do not count in that match, so the earlier alarm is found and
        // dropped.
        Intent cancelIntent = new Intent(context, SplashService.class);

        // 设置一个固定的不变Action，相同的意图，取消上一个预定的定时任务
        cancelIntent.setAction("com.tencent.huayang.screen");
        cancelIntent.putExtra("screen_command", "cache_screen");

        PendingIntent cancelPending = PendingIntent.getService(context, 0, cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        cancelAlarmManager.cancel(cancelPending);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, SplashService.class);

        // 设置相同的固定Action
        intent.setAction("com.tencent.huayang.screen");
        intent.putExtra("screen_command", "cache_screen");

        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The first run is due now, so the service starts almost at once; ELAPSED_REALTIME does
        // not wake the device, so a run due during sleep waits for the next wake.
        long scheduleTime = SystemClock.elapsedRealtime();

        // 默认每两个小时执行一次
        long interval = 7200000L;

        // Also refreshes the static cache from storage before the interval is read from it.
        cachedSplashInfo = loadCachedSplashInfo();

        // The server interval counts only above 100 seconds: 600 gives 600,000 ms, while 50 keeps
        // the default 7,200,000 ms (two hours).
        if (cachedSplashInfo != null && cachedSplashInfo.interval_second.get() > 100) {
            interval = cachedSplashInfo.interval_second.get() * 1000;
        }

        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, scheduleTime, interval, pendingIntent);

    }

    /**
     * Reloads from storage and returns the first screen whose start_time and end_time, both
     * inclusive, enclose now, or null if none does. The returned screen may have its start_time
     * pushed forward, and the whole info is saved again asynchronously.
     */
    public static ProtocolSplashScreen.SplashScreen getCurrentSplashScreen() {

        long startTime = System.currentTimeMillis();

        // 首先取本地数据，如果本地没有，没必要继续向下执行
        cachedSplashInfo = loadCachedSplashInfo();

        if (cachedSplashInfo == null || cachedSplashInfo.screens == null || cachedSplashInfo.screens.size() <= 0) {
            Logger2.info(TAG, "no valid image need show here");
            return null;
        }

        long currentTime = System.currentTimeMillis();

        for (int i = 0; i < cachedSplashInfo.screens.size(); i++) {

            ProtocolSplashScreen.SplashScreen screen = cachedSplashInfo.screens.get(i);

            int interval = screen.interval_hour.get();

            // Entries not yet started are skipped in the same way as finished ones, although the
            // log calls both expired.
            if (currentTime < screen.start_time.get() || currentTime > screen.end_time.get()) {
                Logger2.info(TAG, "expired splash screen info");
                continue;
            }

            Logger2.info(TAG, "display interval time:" + interval);

            // 修改开始时间，间隔interval小时后再展示
            if (interval > 0 && interval > 0 && interval < 24) {
                // For 1 to 23 hours the start moves to now plus that many hours, so later calls
                // skip this screen until then; 3 gives 10,800,000 ms, and the largest, 23, gives
                // 82,800,000, which fits in int arithmetic.
                screen.start_time.set(System.currentTimeMillis() + interval * 1000 * 3600);
                cachedSplashInfo.screens.get(i).set(screen);
            }

            // 更新缓存数据
            cacheSplashInfo(cachedSplashInfo);

            long endTime = System.currentTimeMillis();
            Logger2.info(TAG, "getCurrentSplashScreen:" + (endTime - startTime));

            return screen;
        }

        return null;

    }

    /**
     * Reads the image stored for this URL; returns null when the file is missing
     * (FileNotFoundException is caught), when BitmapFactory cannot decode it, or when decoding
     * runs out of memory.
     */
    public static Bitmap decodeBitmap(String imageUrl) {

        long startTime = System.currentTimeMillis();

        Bitmap bitmap = null;

        File imageFile = getImageFile(imageUrl);

        BufferedInputStream bufferedInputStream = null;
        FileInputStream fis = null;

        Logger2.info(TAG, "decode file into bitmap from path:" + imageFile.getPath());

        try {
            fis = new FileInputStream(imageFile);
            bufferedInputStream = new BufferedInputStream(fis, 8 * 1024);
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
        } catch (OutOfMemoryError e) {
            Logger2.warn(TAG, "some thing wrong with decoding screen bitmap leak of meemory");
        } catch (Exception e) {
            Logger2.warn(TAG, "bitmap file may be deleted");
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        long endTime = System.currentTimeMillis();
        Logger2.info(TAG, "get bitmap time:" + (endTime - startTime));
        return bitmap;
    }

    /**
     * 用来处理接收到server 响应结果的接口
     */
    public final class SplashWnsCallback implements ErrorListener, WnsResponseListener {

        public SplashWnsCallback() {
        }

        /**
         * Only replies for the splash command are handled. A result of 0 with at least one screen
         * caches the info and downloads its images; a result of 0 with no screens deletes all
         * cached images and the stored record, so the next loadCachedSplashInfo returns null.
         */
        @Override
        public void onResponse(final String cmd, final byte[] data) {

            Logger2.info(TAG, "wns data arrived：" + cmd);
            Logger2.info(TAG, "handle response cmd:" + cmd);

            if (CMD_PULL_SPLASH_SCREEN.equals(cmd)) {

                // 处理拉取闪屏启动页的返回
                ProtocolSplashScreen.QuerySplashScreenRsp rsp = new ProtocolSplashScreen.QuerySplashScreenRsp();

                try {

                    rsp.mergeFrom(data);

                    // A non-zero result is taken as no newer version on the server, and nothing
                    // local changes.
                    if (rsp.result.get() == 0) {

                        ProtocolSplashScreen.SplashScreenInfo info = rsp.splash_screen;
                        Logger2.info(TAG, "polled splash info success from server");
                        Logger2.info(TAG, "splash screen size:" + info.screens.size());
                        Logger2.info(TAG, "cache splash info version:" + info.version_code.get());

                        if (info != null && info.screens.get() != null
                                && info.screens.size() > 0) {

                            cacheSplashInfo(info);

                            // Downloads work from the reply itself, because cacheSplashInfo has
                            // not yet set the static field at this point.
                            downloadSplashImages(info);

                        } else {
                            Logger2.info(TAG, "no splash screen need to display , delete all native cache data");
                            // 如果拉取到的是空数据
                            // 清除闪图缓存
                            deleteAllCachedImages();
                            Logger2.info(TAG, "delete cached splash info");
                            // 清除缓存档案
                            LocalStorage.remove(CMD_PULL_SPLASH_SCREEN);
                        }

                    } else {
                        Logger2.info(TAG, "no new data in server (same version code)");
                    }

                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.info(TAG, "error when merge from byte data");
                }

            } else {
                Logger2.warn(TAG, "unkonwn cmd:" + cmd);
            }

        }

        @Override
        public final void onError(int errCode) {
            Logger2.info(TAG, "polling splash info errors:" + errCode);
        }
    }

}
