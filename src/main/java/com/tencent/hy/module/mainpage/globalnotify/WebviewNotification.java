/*
 * Shows queued web notifications in a transparent full-screen web view laid over an activity.
 * showNotification sends each payload as a script to a hidden pre-rendering view, webView. Its
 * "animation"/"start" messages reach animationListener, which queues the parameters and posts
 * playNextTask. playNextTask picks the highest-priority task and loads its url into notifyView at
 * the given size and position. An "onFinshed" message from notifyView, or a 15-second timeout,
 * clears playing so the next task can run; playing, taskQueue, sequence and lastPlayTime are
 * shared by all these callbacks.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils2;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.common.widget.offlineweb.TouchGatedWebView;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WebviewNotification {
	public final String tag = "WebviewNotification";
	
	/**
	 * 播放时间超时阀值(毫秒) 
	 */
	private final static long TIMEOUT_STEP = 15 * 1000;
	
	private String url = "http://notify.example/mgift/route.html?type=global&_bid=2285";

	TouchGatedWebView notifyView;
	OfflineWebView webView;
	
	/* 消息队列 */
	LinkedList<NotifyTask> taskQueue = new LinkedList<>();

	/* 是否正在播放 */
	boolean playing = false;
	/* 为 true 时暂停显示通知 */
	boolean suspended;
	/**
	 * Screen size in dp, sent to the page with every notification.
	 */
	private int heightDp;
	private int widthDp;
	/**
	 * Incremented on each show and on each finish; HideNotificationTask receives the value set
	 * when its show started.
	 */
	long sequence;
	/**
	 * Start time of the current show, which animationListener uses to detect a play that never
	 * finished.
	 */
	long lastPlayTime = 0;

	/* 当前对象绑定的Activity */
	Activity activity;
	
	Runnable playNextTask = new Runnable() {
		@Override
		public void run() {
			// Only one task plays at a time, so a run while playing does nothing.
			if (playing) {
				return;
			}
			playing = true;
			if (!taskQueue.isEmpty()) {
				Logger2.info(tag, "Task Queue NOT Empty(%d)! Do Task", taskQueue.size());
				// 每次都要取出priority最高的notification
				int maxPriorityIndex = 0;
				NotifyTask curTask = null;
				{
					// Picks the first task with the highest priority. The comparison is a strict
					// <, so a later equal priority does not win: priorities 1, 3, 3 pick index 1.
					// The chosen task is removed even if it is then not shown.
					int index = 0;
					for (NotifyTask iter : taskQueue) {
						if (curTask == null ||  curTask.priority < iter.priority) {
							curTask = iter;
							maxPriorityIndex = index;
						}
						index++;
					}
					if (maxPriorityIndex < taskQueue.size()) {
						taskQueue.remove(maxPriorityIndex);
					}
				}
				// While suspended, or with no view, the removed task is dropped and the view is
				// blanked and hidden. Nothing is reposted, so the rest of the queue waits for the
				// next post.
				if (suspended || notifyView == null || curTask == null) {
					Logger2.info(tag, "hide webview");
					if (notifyView != null) {
						notifyView.loadUrl("about:blank");
						notifyView.setVisibility(View.GONE);
					}
					playing = false;
					return;
				}
				WebviewNotification self = WebviewNotification.this;
				Map<String, String> map = curTask.params;
				// A task without parameters, or below without a url, is skipped, and the next run
				// is posted.
				if (map == null) {
					playing = false;
					TaskExecutor.main().post(playNextTask);
					return;
				}
				String height = map.get("height");
				String width = map.get("width");
				String left = map.get("left");
				String top = map.get("top");
				String urlParam = map.get("url");
				String needClickStr = map.get("needClick");
				boolean needClick = needClickStr != null &&
						needClickStr.equalsIgnoreCase("true");
				// Missing dimensions stay at 0 px; present ones are dp values converted for the
				// activity. The margins place the view at left and top from the parent's corner.
				int heightPx = 0;
				int widthPx = 0;
				int leftPx = 0;
				int topPx = 0;
				if (height != null) {
					heightPx = DensityUtils.dp2px(self.activity, Integer.valueOf
							(height));
				}
				if (width != null) {
					widthPx = DensityUtils.dp2px(self.activity,
							Integer.valueOf(width));
				}
				if (left != null) {
					leftPx = DensityUtils.dp2px(self.activity, Integer.valueOf(left));
				}
				if (top != null) {
					topPx = DensityUtils.dp2px(self.activity, Integer.valueOf(top));
				}
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) self
						.notifyView.getLayoutParams();
				lp.height = heightPx;
				lp.width = widthPx;
				lp.setMargins(leftPx, topPx, 0, 0);
				if (urlParam == null || self.notifyView == null) {
					playing = false;
					TaskExecutor.main().post(playNextTask);
					return;
				}
				try {
					self.notifyView.setLayoutParams(lp);
					self.notifyView.setVisibility(View.VISIBLE);
					self.notifyView.bringToFront();
					// lastPlayTime and a new sequence value mark this show; HideNotificationTask
					// runs TIMEOUT_STEP (15000 ms) later with that value.
					self.lastPlayTime = System.currentTimeMillis();
					self.notifyView.setNeedClick(needClick);
					self.notifyView.loadUrlViaBridge(urlParam);
					self.sequence += 1;
					long from = self.sequence;
					TaskExecutor.main().postDelayed(new HideNotificationTask(self, from), TIMEOUT_STEP);
				} catch (Exception e) {
					// On failure playing is cleared, but no next run is posted, so the queue waits
					// for the next start message.
					playing = false;
					new ReportBuilder().module(tag).action("update_notification_view").report();
				}
			} else {
				Logger2.info(tag, "hide webview");
				if (notifyView != null) {
					notifyView.loadUrl("about:blank");
					notifyView.setVisibility(View.GONE);
				}
				playing = false;
			}
		}
	};

	/**
	 * 播放动画返回接口
	 */
	private IJsBridgeListener animationListener = new IJsBridgeListener() {
		@Override
		public void onJsMessage(String cmd, String subcmd, Map<String, String> params) {
			// Only "animation"/"start" messages are queued. queueType falls back to 0 when it is
			// missing or not a number and is passed to NotifyTask.
			if (!StringUtils2.equalsNullSafe(cmd, "animation") || !StringUtils2.equalsNullSafe(subcmd, "start")) {
				return;
			}
			Logger2.debug(tag, "onJsBridge cdm=%s subcmd=%s params=%s", cmd, subcmd, params);
			int queueType = 0;
			String queueTypeStr = params.get("queueType");
			if (queueTypeStr != null) {
				try {
					queueType = Integer.parseInt(queueTypeStr);
				} catch (NumberFormatException e) {
					queueType = 0;
				}
			}
			NotifyTask task = new NotifyTask(queueType, params);
			taskQueue.add(task);
			// If a show started 15000 ms or more ago and no finish has arrived, playing is forced
			// off so the new task can start.
			if (playing && System.currentTimeMillis() - lastPlayTime >= TIMEOUT_STEP) {
				Logger2.info(tag, "Play time out!");
				playing = false;
			}
			if (!playing) {
				TaskExecutor.main().post(playNextTask);
			}
		}
	};

	/**
	 * 播放结束返回接口
	 */
	private IJsBridgeListener finishListener = new IJsBridgeListener() {
		@Override
		public void onJsMessage(String cmd, String subcmd, Map<String, String> params) {
			Logger2.debug(tag, "onJsBridge cdm=%s subcmd=%s params=%s", cmd, subcmd, params);
			if (!StringUtils2.equalsNullSafe(cmd, "animation") ||
					!StringUtils2.equalsNullSafe(subcmd, "onFinshed")) {
				return;
			}
			// A finish ends the current show and moves sequence past the value the pending hide
			// task holds, then starts the next task.
			playing = false;
			sequence += 1;
			TaskExecutor.main().post(playNextTask);
		}
	};

	/**
	 * 构造函数
	 *
	 * @param activity 当前的Activity页
	 */
	public WebviewNotification(Activity activity) {
		this.activity = activity;

		/* 系统 web 消息通知 */
		this.notifyView = new TouchGatedWebView(activity.getApplicationContext());
		// notifyView is the visible view, kept hidden until a task plays; finishListener ends each
		// show. If adding it to the activity fails, this is reported and construction goes on.
		this.notifyView.loginWithAccount();
		this.notifyView.setVisibility(View.GONE);
		this.notifyView.setBackgroundColor(Color.TRANSPARENT);
		this.notifyView.setJsBridgeListener(finishListener);
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		try {
			activity.addContentView(this.notifyView, lp);
		} catch (Exception e) {
			new ReportBuilder().module(tag).action("add_notification_view").report();
		}

		/* 预渲染 */
		this.webView = new OfflineWebView(activity.getApplicationContext());
		// webView only pre-renders: it loads url once, and its bridge messages go to
		// animationListener.
		this.webView.loginWithAccount();
		this.webView.setVisibility(View.GONE);
		this.webView.setJsBridgeListener(animationListener);
		this.webView.loadUrl(url);

		/* 屏幕大小(dp) */
		this.heightDp = DensityUtils.px2dp(activity, DensityUtils.getScreenHeight(activity));
		this.widthDp = DensityUtils.px2dp(activity, DensityUtils.getScreenWidth(activity));
	}

	/**
	 * 触发事件
	 */
	public void showNotification(NotifyInfo data) {
		// After release webView is null and nothing happens.
		if (this.webView != null) {
			try {
				/* 拼出标准数据结构 */
				JSONObject size = new JSONObject();
				size.put("height", this.heightDp);
				size.put("width", this.widthDp);
				// paras must parse as a JSON object; otherwise the JSONException below reports the
				// raw text and nothing is sent.
				JSONObject paras = new JSONObject(data.getParas());
				// Builds {"action":"url","data":{"height","width"},"para":paras}, quotes it as a
				// JavaScript string literal and passes it to __clientToWeb in webView.
				JSONObject playData = new JSONObject();
				playData.put("action", "url");
				playData.put("data", size);
				playData.put("para", paras);
				/* 触发渲染 */
				String script = "javascript:__clientToWeb(" + JSONObject.quote(playData.toString()) + ")";
				this.webView.loadUrl(script);

				String roomid = paras.optString("roomid");
				// A "juewei_upgrade" notification whose roomid is "0" is still sent, but is also
				// reported as a caught exception.
				if ("juewei_upgrade".equals(paras.optString("type"))) {
					if ("0".equals(roomid)) {
						CrashReport.postCatchedException(new Throwable("Notification error：roomid is 0，" +
								data.getParas()));
					}
				}
			} catch (JSONException e) {
				CrashReport.postCatchedException(new Exception("Notification error：JSONException" +
						data.getParas()));
				Logger2.error(tag, "failed to process json :" + data.getParas() +
						e.getMessage());
			}
		}
	}
}
