/*
 * Receives two kinds of server push and turns some of them into on-screen notifications through a
 * WebviewNotification bound to the activity. The constructor registers both push receivers,
 * background/foreground observers and a broadcast receiver for the system-dialog close event.
 * release undoes these and tears down the WebviewNotification's queue and views. Decoded room
 * messages and activity layers are also posted on the shared NotificationCenter for other
 * observers. Pressing Home or recent apps suspends notification display.
 */
package com.tencent.hy.module.mainpage.globalnotify;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.globalnotify.GlobalNotify;
import com.tencent.hy.common.event.BackgroundEvent;
import com.tencent.hy.common.event.ForegroundEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.PacketListener;
import com.tencent.hy.kernel.cs.PushReceiver;
import com.tencent.hy.module.PushPacketParser;
import com.tencent.jungle.huayang.protocol.PushEnterFlashProtos;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.io.IOException;

/**
 * 
 * 全局消息通知框
 *
 */
public final class GlobalNotifyMgr {
	public final String tag = "GlobalNotifyMgr";

	private PushReceiver notifyPushReceiver = null;
	private PushReceiver roomPushReceiver = null;
	private Context context = null;
	WebviewNotification webviewNotification = null;
	private NotificationCenter notificationCenter;
	/**
	 * Both observers only log the switch; they do not change whether notifications are shown.
	 */
	private NotificationObserver<BackgroundEvent> backgroundListener = new
			NotificationObserver() {
				@Override
				public void onNotify(Object data) {
					Logger2.debug("GlobalNotifyMgr", "app is background and notification is forbidden");
				}
			};
	private NotificationObserver<ForegroundEvent> foregroundListener = new
			NotificationObserver() {
				@Override
				public void onNotify(Object data) {
					Logger2.debug("GlobalNotifyMgr", "app is foreground and notification is enabled");
				}
			};
	private HomeKeyReceiver homeKeyReceiver;

	/**
	 * Any exception during setup calls release. release checks each field for null, so whatever
	 * was set up before the failure is undone.
	 */
	public GlobalNotifyMgr(Activity activity) {
		try {
			this.webviewNotification = new WebviewNotification(activity);
			this.context = activity;
			/* 系统 web 消息通知 */
			notifyPushReceiver = new PushReceiver(80).setListener(new PacketListener() {
				@Override
				public void onPacket(byte[] data) {
					Logger2.info("GlobalNotifyMgr", "receive notification push");
					GlobalNotifyMgr.this.recvRinkSource(data);
				}
			}).register();

			/* 房间内全服消息通知 */
			roomPushReceiver = new PushReceiver(48).setListener(new PacketListener() {
				@Override
				public void onPacket(byte[] data) {
					Logger2.info("GlobalNotifyMgr", "receive room notification push");
					GlobalNotifyMgr.this.recvRoomSource(data);
				}
			}).register();

			/* 监听应用前后台的切换 */
			notificationCenter = NotificationCenter.Holder.getInstance();
			notificationCenter.addObserver(BackgroundEvent.class, backgroundListener);
			notificationCenter.addObserver(ForegroundEvent.class, foregroundListener);
			/* 监听Home键 */
			homeKeyReceiver = new HomeKeyReceiver();
			this.context.registerReceiver(homeKeyReceiver, new IntentFilter(Intent
					.ACTION_CLOSE_SYSTEM_DIALOGS));
		} catch (Exception e) {
			this.release();
			Logger2.error(tag, "failed to init globalnotify due to ", e);
		}
	}

	/**
	 * 设置消息通知框是否暂停显示
	 * @param foregound true: 暂停显示; false: 可以显示
	 */
	public void setAppForeground(boolean foregound) {
		if (this.webviewNotification != null) {
			this.webviewNotification.suspended = foregound;
		}
	}

	/**
	 * 资源释放
	 */
	public void release() {
		// Each step checks for null and then clears its field, which lets release run after a
		// constructor that failed part way.
		if (this.notifyPushReceiver != null) {
			this.notifyPushReceiver.unregister();
			this.notifyPushReceiver = null;
		}
		if (this.roomPushReceiver != null) {
			this.roomPushReceiver.unregister();
			this.roomPushReceiver = null;
		}
		if (this.webviewNotification != null) {
			WebviewNotification notification = this.webviewNotification;
			Logger2.info("WebviewNotification", "destroy()");
			// Queued tasks are discarded before the views are destroyed.
			notification.taskQueue.clear();
			if (notification.notifyView != null) {
				// The view was added to the activity's content; if detaching it fails, this is
				// reported and the view is destroyed anyway.
				try {
					((ViewGroup) notification.notifyView.getParent()).removeView(notification.notifyView);
				} catch (Exception e) {
					new ReportBuilder().module("WebviewNotification").action("remove_notification_view").report();
				}
				notification.notifyView.destroy();
				notification.notifyView = null;
			}
			if (notification.webView != null) {
				notification.webView.destroy();
				notification.webView = null;
			}
			// Drops the activity reference held by the notification.
			notification.activity = null;
			this.webviewNotification = null;
		}
		if (this.notificationCenter != null) {
			this.notificationCenter.removeObserver(BackgroundEvent.class, backgroundListener);
			this.notificationCenter.removeObserver(ForegroundEvent.class, foregroundListener);
		}
		if (this.context != null) {
			this.context.unregisterReceiver(homeKeyReceiver);
			this.context = null;
		}
	}

	/**
	 * 接收并处理推送过来的信息
	 *
	 * @param data 推送数据
	 */
	private void recvRinkSource(byte[] data) {
		GlobalNotify.NotifyInfo info = new GlobalNotify.NotifyInfo();
		try {
			/* 去掉末尾一个字节后再解析 */
			byte[] bodyData = new byte[data.length - 1];
			// Copies every byte but the last, so a 10-byte push gives 9 bytes to the parser.
			for (int i = 0; i < bodyData.length; i++) {
				bodyData[i] = data[i];
			}

			info.mergeFrom(bodyData);
			// Type 1 carries activity layers: their activityExt is posted on NotificationCenter
			// and no notification is shown. Other types show a notification only when para is
			// present, with para's UTF-8 text as the JSON parameters.
			if (info.type.get() == 1) {
				byte[] layersData = info.body.get().toByteArray();
				try {
					pbactivitylayer.ActivityLayersRsp activityLayersRsp = new pbactivitylayer.ActivityLayersRsp();
					activityLayersRsp.mergeFrom(layersData);

					NotificationCenter.Holder.getInstance().post(activityLayersRsp.activityExt);
				} catch (IOException e) {
					// The outer catch covers only the NotifyInfo parse; a failed parse of the
					// layers is reported here on its own.
					new ReportBuilder().module(tag).action("parse_room_nofity_fail").report();
				}
			} else if (info.para.has()) {
				NotifyInfo item = new NotifyInfo();
				item.setParas(info.para.get().toStringUtf8());
				Logger2.info(tag, "receive the notification: paras = " + item.getParas());
				if (this.webviewNotification != null) {
					this.webviewNotification.showNotification(item);
				}
			}
		} catch (InvalidProtocolBufferMicroException e) {
			new ReportBuilder().module(tag).action("parse_global_nofity_fail").report();
		}
	}

	/**
	 * 接收并处理推送过来的房间内的信息
	 *
	 * @param data 推送数据
	 */
	private void recvRoomSource(byte[] data) {
		Object message = PushPacketParser.parsePushMessage(data);
		// PushPacketParser picks the message type; null leaves nothing to show or post.
		if (message == null) {
			return;
		}
		if (message instanceof pbactivitylayer.ActivityExt) {
			pbactivitylayer.ActivityExt activityExt = (pbactivitylayer.ActivityExt) message;
			// Only type 5 activity extensions show a notification, with ex as parameters; an
			// enter-flash push uses its data field instead.
			if (activityExt.type.has() && activityExt.type.get() == 5) {
				NotifyInfo item = new NotifyInfo();
				item.setParas(activityExt.ex.get().toStringUtf8());
				Logger2.info(tag, "receive the notification: paras = " + item.getParas());
				if (this.webviewNotification != null) {
					this.webviewNotification.showNotification(item);
				}
			}
		} else if (message instanceof PushEnterFlashProtos.PushEnterFlash) {
			NotifyInfo item = new NotifyInfo();
			item.setParas(((PushEnterFlashProtos.PushEnterFlash) message).data.get());
			Logger2.info(tag, "receive the enter room animation push: data = " + item.getParas());
			if (this.webviewNotification != null) {
				this.webviewNotification.showNotification(item);
			}
		}
		// Every non-null message, whether shown or not, is posted for other observers.
		NotificationCenter.Holder.getInstance().post(message);
	}

	/**
	 * 监听Home键
	 */
	private final class HomeKeyReceiver extends BroadcastReceiver {
		/* 系统 Home 键  */
		String reasonKey =  "reason";
		String homeKeyValue = "homekey";
		String recentAppsValue = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(reasonKey);
				// The home-key and recent-apps reasons both suspend display; any other reason is
				// ignored.
				if (TextUtils.equals(reason, homeKeyValue)) {
					// 短按Home键
					GlobalNotifyMgr.this.setAppForeground(true);
				} else if (TextUtils.equals(reason, recentAppsValue)) {
					// 长按Home键 或者 activity切换键
					GlobalNotifyMgr.this.setAppForeground(true);
				}
			}
		}
	}
}
