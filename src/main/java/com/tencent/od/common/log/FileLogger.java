/*
 * Echoes app log messages to logcat and also writes them to hourly text files in a log directory,
 * then uploads chosen files as a zip archive. Logging calls queue formatted lines, which are
 * written in batches on a dedicated handler thread; when a new hourly file is created, the oldest
 * files are deleted while the directory exceeds its size budget. After init, a timer asks a server
 * every five minutes for upload tasks; each task, or a manual reportLog call, sets a time range,
 * flushes pending lines, collects matching files from every registered directory, zips them and
 * posts the archive. init must run before logging, flushing or uploading, because those steps post
 * to the handlers it creates.
 */
package com.tencent.od.common.log;

import com.tencent.qt.framework.network.DebugServer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.file.FileUtils2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileLogger extends AbstractLogger {

	/**
	 * Receives both the hourly log files and the zip archives; paths are built by plain string
	 * concatenation, so it needs a trailing separator for files to land inside the directory.
	 */
	private String logDir;
    private int businessType;
    /**
     * Sent both in the task query and with manual reports; set by init.
     */
    private Long targetId;
    /**
     * Upload id that is written by the query callback, restored inside the uploadLogs runnable and
     * replaced by uploadFile for manual reports.
     */
    private String taskUuid;
    /**
     * Hourly file names are this prefix plus a yyyyMMddHH stamp, which collectFiles later reads
     * back from the text after the last underscore.
     */
    private String filePrefix;
    private String logName;
    /**
     * Maps each directory to scan to the ordinal of its report strategy; adding the same directory
     * again replaces its strategy.
     */
    private Map<String, Integer> logDirs = new HashMap<String, Integer>();
    /**
     * startTime and endTime hold 14-digit yyyyMMddHHmmss numbers; a value of 0 means unset, and
     * collectFiles then returns null.
     */
    private long startTime = 0;
    private long endTime = 0;
    /**
     * True for manual reports, in which case uploadFile makes a fresh uuid and adds the task
     * fields itself.
     */
    public boolean reportEnabled = false;

	private final int flushThreshold = 100; 
	/**
	 * Budget for the whole log directory, including zips, not for a single file.
	 */
	private final long maxFileSize = 10 * 1024 * 1024;

    private final Map<Integer, String> levelNames   = new ConcurrentHashMap<Integer, String>();
    /**
     * Used from several threads, so enqueueLine formats under a lock on this object;
     * fileNameFormat is only used on the sub thread and needs none.
     */
    private final SimpleDateFormat timeFormat     = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMddHH");
    /**
     * Synchronized list whose own monitor is also the lock that flush takes for its
     * snapshot-and-clear step.
     */
    private final List<String> pendingLines       = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Keeps archive names distinct; it is only incremented on the sub thread.
     */
    private int zipSeq = 0;

    /**
     * fileThread runs the polling loop and stack-trace logging; subThread serializes file writes,
     * scans, zipping and uploads in posting order.
     */
    private HandlerThread fileThread = null;
    private HandlerThread subThread = null;
    private Handler       fileHandler;
    private Handler       subHandler;

    @Override
	public final void addLogDir(String logDir, ODLog.LogReportStrategy strategy) {
		// Stores the ordinal, which collectFiles compares against the strategy constants.
		this.logDirs.put(logDir, strategy.ordinal());
	}

    public FileLogger(String logName, String logDir) {
		this.logDir = logDir;
        this.logName = logName;
        this.businessType = 1;
        if(!TextUtils.isEmpty(this.logName)) {
            this.filePrefix = logName + "_";
        } else {
            this.filePrefix = "log_";
        }
		// The default directory is always scanned by the stamp in file names.
		this.addLogDir(this.logDir, ODLog.LogReportStrategy.STRATEGY_SELECTFILE_BY_TIME_INNAME);
	}

    @Override
	public final void init(long targetId) {
        // The class-wide lock makes threads and handlers be created once, even across instances
        // racing here; a later init only updates targetId and schedules no extra poll.
        synchronized(FileLogger.class) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            fileNameFormat.setTimeZone(TimeZone.getDefault());

            levelNames.put(0, "V");
            levelNames.put(1, "D");
            levelNames.put(2, "I");
            levelNames.put(3, "W");
            levelNames.put(4, "E");
            levelNames.put(5, "WTF");

            if (fileThread == null) {
                fileThread = new HandlerThread("OD_LOG_FILE_THREAD");
                fileThread.start();
            }
            if (subThread == null) {
                subThread = new HandlerThread("OD_LOG_SUB_THREAD");
                subThread.start();
            }
            if (null == fileHandler) {
                fileHandler = new Handler(fileThread.getLooper());
                // The first task query runs 5 seconds after the handler is first created.
                fileHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryUploadTask();
                    }
                }, 5 * 1000);
            }
            if (null == subHandler) {
                subHandler = new Handler(subThread.getLooper());
            }
        }

        // Assigned outside the lock, but before the delayed first query reads it.
        this.targetId = targetId;
	}

    public final void queryUploadTask() {
        // Rescheduled before the request is built, so polling continues every 5 minutes even if
        // this query fails or throws.
        fileHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryUploadTask();
            }
        }, 5*60*1000);

        AsyncHttpClient client = new AsyncHttpClient();
        String host = "http://upload.example/cgi-bin/querytask?";
        String paramFormat = "targetId=$TARGET_ID&taskType=$TASK_TYPE&businessType=$BUSINESS_TYPE";
        // Fills the placeholders; taskType is always 0 and businessType is fixed at 1 by the
        // constructor.
        paramFormat = paramFormat.replace("$TARGET_ID", String.valueOf(this.targetId));
        paramFormat = paramFormat.replace("$TASK_TYPE", String.valueOf(0));
        paramFormat = paramFormat.replace("$BUSINESS_TYPE", String.valueOf(this.businessType));

        String url = host+paramFormat;
        ODLog.d("ODCommon|ODLogImpl","开始查询上报任务，url = !" + url);
        client.get(null, DebugServer.url(url), new JsonHttpResponseHandler() {
            @Override
            public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                ODLog.d("ODCommon|ODLogImpl","开始查询上报任务成功,开始解析json");
                if (response != null) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        JSONArray tasks = null;
                        if(result != null) {
                            tasks = result.getJSONArray("tasks");
                        }
                        if(tasks != null && tasks.length() > 0) {
                            // Each task overwrites the shared taskUuid and time range before
                            // calling uploadLogs, which captures those values at once, so every
                            // task keeps its own range.
                            for(int i = 0; i < tasks.length(); i++) {
                                JSONObject jsonTask = tasks.getJSONObject(i);
                                if(jsonTask != null) {
                                    taskUuid = jsonTask.getString("taskUuid");
                                    JSONObject jsonData = jsonTask.getJSONObject("data");
                                    if(jsonData != null) {
                                        String startTimeStr = jsonData.getString("startDate");
                                        String endTimeStr = jsonData.getString("endDate");
                                        // The dates are expected as yyyyMMddHHmmss digit strings,
                                        // the same form collectFiles compares against.
                                        startTime = Long.parseLong(startTimeStr);
                                        endTime = Long.parseLong(endTimeStr);
                                        ODLog.d("ODCommon|ODLogImpl","解析json完成, taskuuid = " + taskUuid
                                                +" 起始时间 = " + startTime + " 结束时间 = " + endTime);
                                        uploadLogs(false);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable e, JSONObject errorResponse) {
                ODLog.f("ODCommon|ODLogImpl","query task faid!");
            }
        });
    }

    @Override
    public final void reportLog(Long startTime, long endTime) {
        ODLog.d("ODCommon|ODLogImpl","开始上报log，startTime = " + startTime + " endTime = " + endTime);
        this.startTime = startTime;
        this.endTime = endTime;
        uploadLogs(true);
    }

    public final void uploadLogs(boolean isReportTask)
    {
        // The values are copied into finals now because another task or report may overwrite the
        // fields before the posted runnable runs.
        reportEnabled = isReportTask;
        final long taskStart = startTime;
        final long taskEnd = endTime;
        final String uuid = taskUuid;
        final boolean report = isReportTask;
        // flush posts its write to subHandler first, so pending lines reach disk before the scan
        // below runs on the same thread.
        this.flush();

        subHandler.post(new Runnable() {
            @Override
            public void run() {
                List<File> fileToUpload = new ArrayList<File>();
                Iterator<Map.Entry<String, Integer>> iter = logDirs.entrySet().iterator();
                while(iter.hasNext())
                {
                    Map.Entry<String, Integer> item = iter.next();
                    String logDir = item.getKey();
                    int strategy = item.getValue();
                    if(!TextUtils.isEmpty(logDir))
                    {
                        ODLog.d("ODCommon|ODLogImpl", "开始扫描上报目录：" + logDir);
                        File dir = new File(logDir);
                        if(dir.exists()) {
                            List<File> filesToZip = collectFiles(logDir, strategy,
                                    taskStart,
                                    taskEnd);
                            if(filesToZip != null) {
                                ODLog.d("ODCommon|ODLogImpl", "该目录下有"+filesToZip.size() +"个文件需要上传：");
                                fileToUpload.addAll(filesToZip);
                            }
                            else {
                                ODLog.d("ODCommon|ODLogImpl", "该目录下有没有文件需要上传");
                            }
                        }
                    }
                }

                // All directories feed one archive named after the main logDir; an empty list
                // still reaches zipFiles, and uploadFile skips a missing or empty archive.
                String logZipPath = logDir + "logs_" + (zipSeq++) + ".zip";
                File[] files = new File[fileToUpload.size()];
                fileToUpload.toArray(files);
                try {
                    FileUtils2.zipFiles(files, logZipPath);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Restores the values captured for this upload in case other calls changed them
                // while it waited in the queue.
                taskUuid = uuid;
                reportEnabled = report;
                uploadFile(logZipPath);
            }
        });
    }

    private void uploadFile(final String logPath) {
        final File log = new File(logPath);
        // Nothing is sent if zipping produced no file or an empty one.
        if(!log.exists() || log.length() <=0 ) {
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String url = DebugServer.url("http://upload.example/cgi-bin/uploadfile");
        RequestParams params = new RequestParams();
        try {
            params.put("file", log);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Builds a 30-character string from lowercase letters and digits; it is only used when
        // reportEnabled is true.
        Random rd = new SecureRandom();
        String chars="abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<30;i++)
            sb.append(chars.charAt(rd.nextInt(chars.length())));
        // Manual reports have no server task, so they get a fresh id plus task type, business type
        // and target id; server tasks send only their own uuid.
        if(reportEnabled == true) {
            taskUuid = "qiqi" + sb.toString();
            params.put("taskType", 0);
            params.put("taskBusinessType", this.businessType);
            params.put("taskTargetId", this.targetId);
        }
        params.put("taskUuid", taskUuid);

        ODLog.d("ODCommon|ODLogImpl", "开始上传压缩包 uuid = " + taskUuid+ ",param:"+ params.toString());
        client.post(url, params, new JsonHttpResponseHandler() {

            @Override
            public final void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable e, JSONObject errorResponse) {
                ODLog.f("ODCommon|ODLogImpl", "upload log file failed!!");
                // The archive is deleted on failure as well as success, so it is never retried.
                log.delete();
            }

            @Override
            public final void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                ODLog.d("ODCommon|ODLogImpl", "上传日志文件成功");
                log.delete();
            }
        });
    }

    /**
     * 根据设定策略收集所有需要的文件
     * @return 符合条件的文件列表；时间范围无效、目录不存在或目录为空时为 null
     */
    private static List<File> collectFiles(String path, int strategy, long startTime, long endTime) {
        List<File> filesToUpload = null;
        // Rejects unset or inverted ranges; a start equal to the end also yields null.
        if((startTime == 0) || (endTime == 0) || (startTime >= endTime)) {
            return filesToUpload;
        }

        filesToUpload = new ArrayList<File>();
        File dir = new File(path);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // An empty or unreadable directory gives null, while a directory with no matching file
            // gives an empty list.
            if (files == null || files.length == 0) {
                return null;
            }

            SimpleDateFormat ft =new SimpleDateFormat("yyyyMMddHHmmss");
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                try {
                    if(strategy == ODLog.LogReportStrategy.STRATEGY_SELECTFILE_BY_TIME_INNAME.ordinal()) {
                        String name = file.getName();
                        // Takes the text after the last underscore as the file's time stamp; names
                        // such as "logs_3.zip" fail to parse and are skipped by the catch below.
                        long timeCurFile = Long.parseLong(name.substring(name.lastIndexOf("_")+1, name.length()));
                        ODLog.d("ODCommon|ODLogImpl", "timeCurFile = " + timeCurFile);
                        // Hourly names carry only yyyyMMddHH, so the four minute and second digits
                        // are divided away: 12345678901234 / 10000 gives 1234567890, with both
                        // ends inclusive.
                        if((timeCurFile >= (startTime/10000)) && (timeCurFile <= (endTime/10000))) {
                            ODLog.d("ODCommon|ODLogImpl", "待上传文件：" + file.getAbsolutePath());
                            filesToUpload.add(file);
                        }
                    }
                    else if(strategy == ODLog.LogReportStrategy.STRATEGY_SELECTFILE_BY_MODIFYTIME.ordinal()) {
                        long lastModifyTime = file.lastModified();
                        // Formats the modification time in the default time zone as yyyyMMddHHmmss
                        // so it compares directly against the 14-digit bounds.
                        String stringFormatTime = ft.format(lastModifyTime);
                        long timeCurFile = Long.parseLong(stringFormatTime);
                        ODLog.d("ODCommon|ODLogImpl", "timeCurFile = " + timeCurFile);
                        if((timeCurFile >= startTime) && (timeCurFile <= endTime)) {
                            ODLog.d("ODCommon|ODLogImpl", "待上传文件：" + file.getAbsolutePath());
                            filesToUpload.add(file);
                        }
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
        return filesToUpload;
    }

    @Override
    protected final int printLog(final String tag, final String msg, final int level) {
        int result = 0;
        // Levels 0 to 5 map to V, D, I, W, E and WTF; any other level skips logcat, returns 0 and
        // is still written to file, with "null" as its level name.
        switch (level) {
            case 1:
                result = Log.d(tag, msg);
                break;
            case 4:
                result = Log.e(tag, msg);
                break;
            case 2:
                result = Log.i(tag, msg);
                break;
            case 0:
                result = Log.v(tag, msg);
                break;
            case 3:
                result = Log.w(tag, msg);
                break;
            case 5:
                result = Log.wtf(tag, msg);
                break;
        }

        try {
            // File formatting happens off the caller's thread; a failure to post only loses the
            // file line, not the logcat output.
            ODThreads.postToSubThread(new Runnable() {
                @Override
                public void run() {
                    enqueueLine(tag, msg, level);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        return result;
    }

    @Override
    final void enqueueLine(String tag, String msg, int level) {
        final String time;
        // SimpleDateFormat is not thread-safe, and this method runs on several threads.
        synchronized (timeFormat) {
            time = timeFormat.format(new Date());
        }
        // Lines look like "MM-dd HH:mm:ss.SSS D/tag: message".
        final String line = String.format("%s %s/%s: %s",
                time,
                levelNames.get(level),
                tag,
                msg);

        pendingLines.add(line);
        // Reaching 100 pending lines triggers a write; fewer lines wait for the next flush.
        if (pendingLines.size() >= flushThreshold) {
            flush();
        }
    }

    @Override
    public final void flush() {
        final List<String> pending = new ArrayList<String>();
        // Copy and clear happen under the list's own lock, so a line added in between is neither
        // lost nor written twice.
        synchronized (pendingLines) {
            pending.addAll(pendingLines);
            pendingLines.clear();
        }
        subHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == pending || pending.isEmpty()) {
                    return;
                }
                // Pending lines are dropped, not requeued, when storage is unavailable or no
                // directory is set.
                if (!FileUtils2.isSdCardMounted() || TextUtils.isEmpty(logDir)) {
                    return;
                }
                File fileDirectory = new File(logDir);

                if (!fileDirectory.exists()) {
                    fileDirectory.mkdirs();
                }

                if (!fileDirectory.exists() || !fileDirectory.isDirectory()) {
                    return;
                }

                try {
                    // One file per hour: a new hourly stamp creates a new file, and later flushes
                    // in that hour append to it.
                    File logFile = new File(logDir + filePrefix + fileNameFormat.format(new Date()));

                    boolean isNewFile = false;

                    if (!logFile.exists()) {
                        logFile.createNewFile();
                        isNewFile = true;
                    }


                    if (logFile.exists()) {
                        PrintWriter logWriter = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)), true);

                        for (String line : pending) {
                            logWriter.println(line);
                        }
                        ODLog.d("ODCommon|ODLogImpl", "writeLogToSdCard");
                        logWriter.close();

                        // Trimming runs only when an hour's file is first created, not on every
                        // flush.
                        if (isNewFile) {
                            // 仅当创建新文件时执行一次目录大小检查
                            long folderSize = FileUtils2.getDirSize(fileDirectory);
                            int fileCount   = FileUtils2.countFiles(fileDirectory);

                            // Deletes the oldest file until the directory is within 10 MiB, but
                            // never when only one file remains.
                            while (folderSize > maxFileSize && fileCount > 1) {
                                File fileToDel = FileUtils2.findOldestFile(fileDirectory);

                                if (null == fileToDel || !fileToDel.exists()) {
                                    break;
                                }

                                // Stops when a file cannot be removed, because the size would
                                // never shrink and the loop would spin.
                                if (!fileToDel.delete()) {
                                    break;
                                }

                                folderSize = FileUtils2.getDirSize(fileDirectory);
                                fileCount  = FileUtils2.countFiles(fileDirectory);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected final int printLogWithStack(final String tag, final String msg,
                                    final Throwable stack, final int priority) {

        int result = 0;
        switch (priority) {
            case 1:
                result = Log.d(tag, msg, stack);
                break;
            case 4:
                result = Log.e(tag, msg, stack);
                break;
            case 2:
                result = Log.i(tag, msg, stack);
                break;
            case 0:
                result = Log.v(tag, msg, stack);
                break;
            case 3:
                result = Log.w(tag, msg, stack);
                break;
            case 5:
                result = Log.wtf(tag, msg, stack);
                break;
        }

        // Unlike printLog, this goes through fileHandler, so it requires init; the stack trace is
        // appended to the message after a newline.
        fileHandler.post(new Runnable() {
            @Override
            public void run() {
                enqueueLine(tag, msg + "\n" + android.util.Log.getStackTraceString(stack), priority);
            }
        });

        return result;
    }

}
