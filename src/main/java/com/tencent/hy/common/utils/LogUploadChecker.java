/*
 * Polls a task server on the given looper for pending log-upload requests and hands the first task
 * returned to LogUploader as a time-range upload. init must run before setTargetId, which stores
 * the id and schedules the query. The delay doubles on failure up to two hours and halves on
 * success down to ten minutes. Each parsed response schedules the next poll.
 */
package com.tencent.hy.common.utils;

import com.tencent.qt.framework.network.DebugServer;
import android.app.AlarmManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LogUploadChecker {
	static private LogUploadChecker instance = null;
	
	long targetId = 0L;
	long taskType = 0L;
	long businessType = 0L;
	
	private Handler handler = null;
	/**
	 * Created once and reused. A non-null value means polling has already started.
	 */
	private Runnable retryTask = null;
	private long retryDelay = 0;
	
	private LogUploadChecker(Looper looper) {
		businessType = 0;		
		handler = new Handler(looper);
	}
	
	public static void init(Looper looper) {
		instance = new LogUploadChecker(looper);
	}
	
	static public void setTargetId(long targetId){
		instance.targetId = targetId;
		instance.scheduleQuery();
	}
	
	private void scheduleQuery(){
		if(retryTask == null) {
			retryTask = new TaskQueryRunnable();
			// The first query goes out with retryDelay 0, at once. Later schedules start from the
			// ten-minute base.
			handler.postDelayed(retryTask, retryDelay);
			retryDelay = AlarmManager.INTERVAL_HOUR / 6;
		} else {
			// Removing first keeps a second setTargetId call from leaving an extra pending query.
			handler.removeCallbacks(retryTask);
			handler.postDelayed(retryTask, retryDelay);
		}
	}
	
	final class TaskQueryRunnable implements Runnable {
		@Override
		final public void run() {
			OkHttpClient okHttpClient = new OkHttpClient();
			okhttp3.Callback callback = new okhttp3.Callback() {			
				@Override
				public void onFailure(okhttp3.Call call, IOException e) {
					// Example: 10 min becomes 20, 40, 80, then 120, and stays capped at two hours.
					retryDelay = Math.min(retryDelay << 1, 2 * AlarmManager.INTERVAL_HOUR);
					handler.removeCallbacks(TaskQueryRunnable.this);
					handler.postDelayed(TaskQueryRunnable.this, retryDelay);
				}
				
				@Override
				public void onResponse(okhttp3.Call call, Response response) {
					try {
						final String respString = response.body().string();
						Logger2.verbose("LogUploadChecker", "Response: " + respString);
						final JSONObject result = new JSONObject(respString);
						// Example: from 120 min, successive successes give 60, 30, 15, then the
						// 10-minute floor.
						retryDelay = Math.max(retryDelay / 2, AlarmManager.INTERVAL_HOUR / 6);
						try {
							final JSONArray task = result.getJSONObject("result").getJSONArray("tasks");
							if(task.length() > 0){
								final JSONObject pendingTask = task.getJSONObject(0);
								final JSONObject targetTask = pendingTask.getJSONObject("data");
								// Only the first task is handled per poll. Its dates are read as
								// yyyyMMddHHmmss.
								LogUploader.enqueueTimeRangeUpload(pendingTask.getString("taskUuid"),parseTime(targetTask.getString("startDate")),parseTime(targetTask.getString("endDate")));
							}
						} catch (JSONException e) {
							Logger2.error("LogUploadChecker", "Error when handle response "+e.toString());
						}
						// Reached even when the result or tasks fields are missing, so polling
						// goes on after a malformed but parseable body.
						scheduleQuery();
					} catch (IOException e) {
						onFailure(call, e);
					} catch (JSONException e) {
						// A body that is not JSON backs off the same way as a network failure.
						onFailure(call, new IOException(e));
					}
				}
			};		
			// The placeholder query values in the template are overwritten by setQueryParameter
			// with the current fields.
			HttpUrl url = 
					HttpUrl.parse(DebugServer.url("http://logs.example/cgi-bin/querytask?platform=android&targetId=targetId&taskType=$TASK_TYPE&businessType=$BUSINESS_TYPE")).newBuilder()
					      .setQueryParameter("targetId", String.valueOf(targetId))
					      .setQueryParameter("taskType", String.valueOf(taskType))
					      .setQueryParameter("businessType", String.valueOf(businessType)).build();
			okHttpClient.newCall(new Request.Builder().url(url).method("GET", null).build()).enqueue(callback);
		}
		
	};
	
	/**
	 * An unparseable date falls back to the current time, so a bad bound becomes "now" rather than
	 * failing the task.
	 */
	final private static long parseTime(String date){
		long time = System.currentTimeMillis();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		try {
			time = dateFormat.parse(date).getTime();
		} catch (ParseException e) {
			Logger2.error("LogUploadChecker", "Parse Datetime error date: "+date);
		}
		return time;
	}
}
