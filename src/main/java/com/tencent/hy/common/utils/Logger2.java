/*
 * Writes to Android logcat and mirrors each line into hourly text files under logDir. Each call
 * logs to logcat at once, then posts formatting to LOG_SUB_THREAD, which appends to pendingLogs.
 * At 100 lines the list is swapped out and written by a LogFlushTask on LOG_FILE_THREAD, so
 * formatting and disk writes stay off the caller's thread and keep their order. packAndUploadLogs
 * takes the same two-thread path to flush what is pending, zip the folder and hand it to
 * LogUploader. init must set logDir before the first flush.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.lingala.zip4j.exception.ZipException;

public class Logger2 {
	
	/**
	 * While false, verbose and debug return 0 without logging. init resets it to false.
	 */
	private static boolean enabled = false;
	private static final int QUEUE_SIZE = 100;
	private static Context context;
	static String logDir;
	static final Map<Integer, String> levelNames = new ConcurrentHashMap<Integer, String>();
	static final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
	static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyy_MM_dd_HH");
	/**
	 * Replaced only on the sub thread, so each swap hands a list to the file thread that the sub
	 * thread no longer touches.
	 */
	static List<String> pendingLogs = Collections.synchronizedList(new ArrayList<String>());
	static {
		synchronized(Logger2.class) {
            timeFormat.setTimeZone(TimeZone.getDefault());
            fileNameFormat.setTimeZone(TimeZone.getDefault());

			// Keys match the level argument of printLog. LogExceptionTask uses level 5.
			levelNames.put(0, "V");
			levelNames.put(1, "D");
			levelNames.put(2, "I");
			levelNames.put(3, "W");
			levelNames.put(4, "E");
			levelNames.put(5, "WTF");
		}
	}

	private static final HandlerThread subThread = new HandlerThread("LOG_SUB_THREAD");
	static {
		subThread.start();
	}
	private static final HandlerThread fileThread = new HandlerThread("LOG_FILE_THREAD");
	static {
		fileThread.start();
	}
	
	/**
	 * Each handler runs its tasks one at a time, so lines reach the file in call order.
	 */
	private static Handler subHandler = new Handler(subThread.getLooper());
	static Handler fileHandler = new Handler(fileThread.getLooper());
	
	public static void init(Context ctx, String baseLogDir) {
		context = ctx;
		logDir = baseLogDir;
		enabled = false;
	}
	
	public static boolean isEnabled() {
		return enabled;
	}
	
	public static final int verbose(String tag, String msg, Object... args) {
		return enabled ? printLog(tag, format(msg, args), 0) : 0;
	}
	public static final int debug(String tag, String msg, Object... args) {
		return enabled ? printLog(tag, format(msg, args), 1) : 0;
	}
	public static final int info(String tag, String msg, Object... args) {
		// info, warn and error ignore enabled and always log.
		return printLog(tag, format(msg, args), 2 );
	}
	public static final int warn(String tag, String msg, Object... args) {
		return printLog(tag, format(msg, args), 3 );
	}
	public static final int error(String tag, String msg, Object... args) {
		return printLog(tag, format(msg, args), 4 );
	}
	public static final int errorIf(boolean condition, String tag, String msg, Object... args) {
		return condition ? printLog(tag, format(msg, args), 4) : 0;
	}

	public static final int logException(Throwable e){
		// logcat gets the stack trace immediately. The file copy is built later by
		// LogExceptionTask on the sub thread.
		int result = Log.wtf("exception", "", e);
		subHandler.post(new LogExceptionTask("exception","",e));
		return result;
	}
	
	private static int printLog(String tag, final String msg, final int level){
		int result = 0;
		
		// A level outside 0 to 5 skips logcat and returns 0, and its file line shows "null" as the
		// level name.
		switch(level) {
		case 0:
			result = Log.v(tag, msg);
			break;
		case 1:
			result = Log.d(tag, msg);
			break;
		case 2:
			result = Log.i(tag, msg);
			break;
		case 3:
			result = Log.w(tag, msg);
			break;
		case 4:
			result = Log.e(tag, msg);
			break;
		case 5:
			result = Log.wtf(tag, msg);
			break;
		}
		
		final String preFix = tag;

		subHandler.post(new Runnable() {
			@Override
			public void run() {
				// Produces lines such as "MM-dd HH:mm:ss.SSS E/tag: msg", using the default time
				// zone set in the static block.
				final String str = String.format(
						"%s %s/%s: %s",
						timeFormat.format(new Date()),
						levelNames.get(level), preFix, msg);
				pendingLogs.add(str);
				if (pendingLogs.size() >= QUEUE_SIZE) {
					final List<String> logs = pendingLogs;
					pendingLogs = Collections.synchronizedList(new ArrayList<String>());
					fileHandler.post(new LogFlushTask(logs));
				}
			}
		});
		
		return result;
	}



	private static String format(String msg, Object... args) {
		// With no arguments the message is used as is, so a literal % in it is not parsed.
		if (args == null || args.length == 0) {
			return msg;
		} else {
			return String.format(msg, args);
		}
	}
	
	public static String packAndUploadLogs() {
		// The id is returned at once, before any zipping or upload has happened.
		final String taskUuid = "qiqi"+UUID.randomUUID().toString().replace("-", "");
		subHandler.post(new Runnable() {
			public void run() {
		// Swapping on the sub thread runs after any lines already queued there, so they are
		// included in this flush.
		final List<String> logs = pendingLogs;
		pendingLogs = Collections.synchronizedList(new ArrayList<String>());
		
		fileHandler.post(new Runnable() {
			public void run() {
				// Same append-and-prune step as LogFlushTask, so pending lines are on disk before
				// the folder is zipped.
				if (logs != null && !logs.isEmpty()) {
					final File logDirF = new File(logDir);
					if (!logDirF.exists()) {
						logDirF.mkdirs();
					}
					
					if (logDirF.exists() && logDirF.isDirectory()) {
						try {
							final File file = new File(logDir + "/" + fileNameFormat.format(new Date()) + ".txt");
							boolean clean = !file.exists();
							if (clean) {
								file.createNewFile();
							}
							
							if (file.exists()) {
								PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)), true);
								
								for (String msg : logs) {
									writer.println(msg);
								}
								writer.close();
								
								if (clean) {
									long footMark = DirectoryUtils.getTotalSize(logDirF);
									int fileRemoved = DirectoryUtils.getFileCount(logDirF);

									while (footMark > 10485760L && fileRemoved > 1) {
										final File removed = DirectoryUtils.findFileToDelete(logDirF);
										if (removed != null && removed.exists() && removed.delete()) {
											footMark = DirectoryUtils.getTotalSize(logDirF);
											fileRemoved = DirectoryUtils.getFileCount(logDirF);
										} else {
											break;
										}
									}
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				// The archive goes into the cache directory, named by the current hour, and holds
				// the whole log folder.
				final String logCompressFilePath = AppDirectory.getPath(DirType.cache) + "/" +  fileNameFormat.format(new Date()) + ".zip";
				final File logCompressFile = new File(logCompressFilePath);
				
				try{
					net.lingala.zip4j.core.ZipFile zipArchive = new net.lingala.zip4j.core.ZipFile(logCompressFile);
					String folderToAdd = logDir;
	
					net.lingala.zip4j.model.ZipParameters params = new net.lingala.zip4j.model.ZipParameters();
					zipArchive.createZipFileFromFolder(folderToAdd, params, false, -1);
	
					LogUploader.enqueueUpload(taskUuid, logCompressFile.getAbsolutePath());
	
				}catch (ZipException e){
					// If zipping fails, the current hour's text file is uploaded on its own
					// instead.
					LogUploader.enqueueUpload(taskUuid,logDir + "/" + fileNameFormat.format(new Date()) + ".txt");
				}
			}
		});
			}
		});
		return taskUuid;
	}
	
}
