/*
 * Acts as a single uncaught-exception handler that writes a crash log and then passes the
 * exception on. When a crash occurs, uncaughtException gathers system-wide memory figures and this
 * app's per-process memory into infoMap. saveCrashLog then writes those entries, the stack trace
 * and each cause to a timestamped file in the crash directory on external storage. After that, the
 * exception goes to defaultHandler. The callers must set appContext before any crash, because
 * uncaughtException dereferences it. The memory figures must be collected before saveCrashLog
 * runs, because that method reads infoMap.
 */
package com.tencent.hy.common.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;

import com.tencent.hy.common.utils.AppDirectory;
import com.tencent.hy.common.utils.DirType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Context appContext;
    public Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类
    private static CrashHandler instance = null; // CrashHandler实例
    private String crashDir = null;

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
        // The crash directory path is resolved once, when the single instance is built.
        this.crashDir = AppDirectory.getPath(DirType.crash);
        this.infoMap = new HashMap<String, String>();
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        if (CrashHandler.instance == null) {
            CrashHandler.instance = new CrashHandler();
        }
        return CrashHandler.instance;
    }

    /**
     * 当UncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {

        // A null throwable skips all logging but is still forwarded below.
        if (ex != null) {

            ActivityManager am =
                    (ActivityManager) this.appContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);

            this.infoMap.put("memoryInfo.availMem", String.valueOf(memoryInfo.availMem));
            this.infoMap.put("memoryInfo.lowMemory", String.valueOf(memoryInfo.lowMemory));
            this.infoMap.put("memoryInfo.threshold", String.valueOf(memoryInfo.threshold));

            // The boolean result is ignored; if no process matches the package name, the log holds
            // only the three system-wide entries.
            this.collectProcessMemory(am);

            this.saveCrashLog(ex);

            ex.printStackTrace();
        }

        // 如果系统提供了默认的异常处理器，则交给系统去处理
        if (this.defaultHandler != null) {
            // Forwarding after the log is written lets whichever handler was stored in
            // defaultHandler still run; if defaultHandler is null, the exception stops here.
            this.defaultHandler.uncaughtException(thread, ex);
        }
    }

    /** 崩溃时收集的内存信息 */
    private Map<String, String> infoMap;

    // 收集本应用进程的内存信息，找不到本应用进程时返回false
    private boolean collectProcessMemory(ActivityManager am) {
        // The match is by substring, so a process such as "com.a:push" matches package "com.a";
        // only the first matching process is recorded.
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.processName.indexOf(this.appContext.getPackageName()) == -1) {
                continue;
            }
            // The query asks for a single pid, so the returned array has one element, read as
            // mi[0].
            Debug.MemoryInfo[] mi = am.getProcessMemoryInfo(new int[] { info.pid });
            this.infoMap.put("dalvikPrivateDirty", String.valueOf(mi[0].dalvikPrivateDirty));
            this.infoMap.put("dalvikPss", String.valueOf(mi[0].dalvikPss));
            this.infoMap.put("nativePrivateDirty", String.valueOf(mi[0].nativePrivateDirty));
            this.infoMap.put("nativePss", String.valueOf(mi[0].nativePss));
            this.infoMap.put("nativeSharedDirty", String.valueOf(mi[0].nativeSharedDirty));
            this.infoMap.put("otherPrivateDirty", String.valueOf(mi[0].otherPrivateDirty));
            this.infoMap.put("otherPss", String.valueOf(mi[0].otherPss));
            this.infoMap.put("otherSharedDirty", String.valueOf(mi[0].otherSharedDirty));
            this.infoMap.put("TotalPrivateDirty", String.valueOf(mi[0].getTotalPrivateDirty()));
            this.infoMap.put("TotalPss", String.valueOf(mi[0].getTotalPss()));
            this.infoMap.put("TotalSharedDirty", String.valueOf(mi[0].getTotalSharedDirty()));
            return true;
        }
        return false;

    }

    /**
     * 保存错误信息到文件中
     * 
     * @return 是否保存成功
     */
    private boolean saveCrashLog(Throwable ex) {
        // The key=value lines come out in HashMap iteration order, which is unspecified.
        StringWriter errorLog = new StringWriter();
        PrintWriter pw = new PrintWriter(errorLog);
        // write the memory
        // infomation

        for (Map.Entry<String, String> e : this.infoMap.entrySet()) {
            String key = e.getKey();
            String info = e.getValue();
            pw.write(key);
            pw.write("=");
            pw.write(info);
            pw.write("\n");
        }

        ex.printStackTrace(pw);

        // printStackTrace already includes "Caused by" sections; this loop also writes each cause
        // as its own full trace after it.
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }

        pw.close();
        // 保存错误日志文件
        String result = errorLog.toString();
        // 使用时间戳来储存文件
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss.SSS");
        Date curDate = new Date(System.currentTimeMillis());
        String fileName = "crash-" + formatter.format(curDate) + ".log";
        FileOutputStream fos = null;
        try {
            // Nothing is written unless external storage is mounted; in that case the method
            // returns false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File dir = new File(this.crashDir);
                if (!dir.exists()) {
                    if (!dir.mkdirs()) return false;
                }
                fos = new FileOutputStream(this.crashDir + "/" + fileName);
                fos.write(result.getBytes());
            } else return false;
        } catch (Exception e) {
            // Any failure while writing returns false instead of throwing, so the exception is
            // always forwarded to defaultHandler afterwards.
            return false;
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException e) {}
        }
        return true;
    }

}
