/*
 * Uploads image files one at a time through a static queue. upload appends a task and starts it
 * only when the queue was empty. Every outcome of doUpload — success, HTTP failure, an empty path
 * or a missing file — calls the task's callback and then uploadNext. uploadNext drops the finished
 * head and starts the task behind it. The queue head is therefore always the task in flight, and
 * any completion path that skipped uploadNext would stall every later upload.
 */
package com.tencent.od.kernel.usermgr;

import com.tencent.qt.framework.network.DebugServer;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.od.base.c.EnvironmentConfig;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.impl.LoginSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.Queue;

public final class ImageUploader {

	/**
	 * Head is the task currently uploading; the rest wait in arrival order.
	 */
	static Queue<UploadTask> pendingQueue = new LinkedList<UploadTask>();

	private static final class UploadTask {

		public String path;
		public int type;
		public UploadCallback callback;

		public UploadTask(String path, int type, UploadCallback callback) {
			this.path = path;
			this.type = type;
			this.callback = callback;
		}
	}

	public interface UploadCallback {

		public void onUploaded(String rpath);
	}

	public ImageUploader() {
	}

	// 当前任务结束后出队，并开始下一个任务
	static void uploadNext() {
		// Removes the head, which must be the task that just finished, before looking at what
		// follows.
		pendingQueue.poll();
		if (pendingQueue.size() > 0) {
			doUpload(pendingQueue.peek());
		}
	}

	public static void upload(String path, int type, UploadCallback callback) {
		UploadTask task = new UploadTask(path, type, callback);
		pendingQueue.offer(task);
		// A size of 1 means nothing was in flight, so this task starts now. Otherwise the running
		// task's completion reaches it through uploadNext.
		if (pendingQueue.size() == 1) {
			doUpload(pendingQueue.peek());
		}
	}

	static void doUpload(UploadTask task) {
		final String path = task.path;
		int type = task.type;
		final UploadCallback callback = task.callback;

		// An empty or null path completes at once with a null result.
		if (TextUtils.isEmpty(path)) {
			callback.onUploaded(null);
			uploadNext();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("uid", ODCore.getUidString());
			// appid and user_sig are read from the LoginSession plugin at send time, so each
			// request carries the session current when it starts.
			params.put("appid", ODServices.getPlugin(LoginSession.class).getAppId());
			params.put("user_sig", ODServices.getPlugin(LoginSession.class).getSessionKey());
			
			try {
				params.put("image", new File(path));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				callback.onUploaded(null);
				uploadNext();
				return;
			}
			
			if(EnvironmentConfig.isSdkTest()) {
				params.put("isTest", 1);
			}
			String url = "https://upload.example/cgi-bin/love/image";
			client.post(DebugServer.url(url), params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
					String content = "";
					try {
					    content = new String(responseBody, 0, responseBody.length, "utf8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
				    String resultPath = null;
				    if (!TextUtils.isEmpty(content)) {
				        try {
				            // The result must be a JSON object with a non-empty path field; a
				            // response of {"path":"p"} yields p. An empty body, invalid JSON or a
				            // missing field all give null.
				            resultPath = new JSONObject(content).getString("path");
				        } catch (JSONException e) {
				            e.printStackTrace();
				        }
				    }
				    
				    if (!TextUtils.isEmpty(resultPath)) {
				        callback.onUploaded(resultPath);
				    } else {
				        callback.onUploaded(null);
				    }
				    uploadNext();
				}
				
				@Override
				public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody,
						Throwable error) {
					callback.onUploaded(null);
					uploadNext();
				}
			});

		}
	}

}
