/*
 * Uploads the log covering a time window as a task on TaskExecutor. Each uploadTrace builds a
 * task, whose constructor normalizes the window, and queues it. run asks WnsLog for the log file
 * and passes it to LogUploader.uploadFile, with traceId in the uin position. The callback, when
 * set, receives false for a missing or empty log and otherwise the upload result.
 */
package com.tencent.wns.service.upload;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.wns.log.WnsLog;

import java.io.File;

public final class TraceUploadTask implements Runnable
{
	private String server;// 上传到哪个服务器
	private String category;// 分类
	private long traceId = 999;
	private long startTime = -1;// 需要上传的日志开始时间
	private long endTime = -1;// 需要上传的日志结束时间
	private int mode = -1;
	private UploadCallback callback;
	private String feedbackTitle;// 反馈标题
	private String feedback;// 反馈描述
	private String categoryName;
	private long batchId = 0;// 批编号
	private String attachInfo;

	/** 上传日志 */
	public static void uploadTrace(long traceId, String server, long startTime
	        , long endTime, int mode, long batId, String attachInfo)
	{
		// This form sets no title, feedback, category name or callback, so those stay null and no
		// result is reported back.
		TraceUploadTask uploadTask = new TraceUploadTask(traceId, server, startTime, endTime, mode, batId, attachInfo);
		TaskExecutor.getExecutor().execute(uploadTask);
	}

	/** 上传日志 */
	public static void uploadTrace(long traceId, String server, long startTime
	        , long endTime, String title, String feedback, String category
	        , long batId, String attachInfo, UploadCallback callback)
	{
		TraceUploadTask uploadTask = new TraceUploadTask(traceId, server, startTime, endTime, title, feedback, category, batId, attachInfo, callback);
		TaskExecutor.getExecutor().execute(uploadTask);
	}

	private TraceUploadTask(long traceId, String server, long startTime
	        , long endTime, int mode, long batId, String attachInfo)
	{
		this.traceId = traceId;
		this.server = server;
		this.category = null;
		this.startTime = startTime;
		this.endTime = endTime;
		this.mode = mode;
		this.batchId = batId;
		this.attachInfo = attachInfo;
		
		normalizeTimeRange();
	}

	private TraceUploadTask(long traceId, String server, long startTime
	        , long endTime, String feedbackTitle, String feedback
	        , String categoryName, long batId, String attachInfo, UploadCallback callback)
	{
		this.traceId = traceId;
		this.server = server;
		this.category = null;
		this.startTime = startTime;
		this.endTime = endTime;
		// Feedback uploads always use mode 0.
		this.mode = 0;
		this.feedbackTitle = feedbackTitle;
		this.feedback = feedback;
		this.callback = callback;
		this.categoryName = categoryName;
		this.batchId = batId;
		this.attachInfo = attachInfo;
		
		normalizeTimeRange();
	}

	/**
	 * Swaps the ends if they are reversed, then replaces a non-positive end with the current time
	 * and a non-positive start with 86,400,000 ms (24 hours) before the end. Example: start 0 and
	 * end 0 give the last day up to now, while start 5000 and end 1000 become 1000 to 5000.
	 */
	private void normalizeTimeRange() {
		if (startTime > endTime) {
			long tmp = startTime;
			startTime = endTime;
			endTime = tmp;
		}
		long now = System.currentTimeMillis();
		if (endTime <= 0) {
			endTime = System.currentTimeMillis();
		}
		if (startTime <= 0) {
			startTime = endTime - 86400000L;
		}
	}
	
	@Override
	public void run()
	{
		WnsLog.i("TraceSender", "BEGIN TraceUpload of " + traceId + " with SERVER = " + server);
		
		// The file is chosen by the end time and the window length; Math.abs keeps the length
		// non-negative.
		File logFile = WnsLog.getLogFile(endTime, Math.abs(endTime - startTime));
		WnsLog.i("TraceSender", String.format("Upload LogTime from [%s] to [%s]", WnsLog.formatTime(endTime), WnsLog.formatTime(startTime)));
		
		// A missing or empty log gives the callback false and sends nothing, not even a feedback
		// report.
		if (null == logFile || !logFile.exists() || logFile.length() == 0)
		{
			WnsLog.e("TraceSender", "END TraceUpload of " + traceId + " With File Error : " + logFile);
			if (null != callback)
			{
				callback.onResult(false);
			}
			return;
		}
		
		// category is always null here and fills uploadFile's encrypted-server slot, so no second
		// server is tried.
		boolean result = LogUploader.uploadFile(traceId, server, logFile, feedbackTitle, feedback, categoryName, category, batchId, attachInfo);
		
		if (null != callback)
		{
			callback.onResult(result);
		}
		
	}
}
