/*
 * Forwards push payloads over Android IPC to a separate service bound by intent action, putting
 * the payload, uid and command into a Message bundle sent through a Messenger. Binding is lazy:
 * handlePush calls ensureBound, which starts bindService and waits on this object's monitor until
 * onServiceConnected notifies or 20 seconds pass. A send failure unbinds, so the next push binds
 * again. handleAsync runs handlePush on the shared executor and invokes the callback only on
 * success.
 */
package com.tencent.wns.data.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.tencent.base.AppContextProvider;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.log.WnsLog;

public final class GroupPushHandler implements PushListener {
	public static final class SingletonHolder {
		private static final GroupPushHandler instance = new GroupPushHandler();

		public static GroupPushHandler getInstance() {
			return instance;
		}
	}

	final Messenger replyMessenger = new Messenger(new ReplyHandler());
	Context context = null;
	/**
	 * Volatile because the binding callbacks write it on another thread while push threads read
	 * it.
	 */
	volatile boolean connected = false;
	final ServiceConnection connection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName className,
				IBinder service) {
			WnsLog.info("GroupPushHandler", "onServiceConnected");
			// The messenger is assigned before the volatile write to connected, so a thread that
			// sees connected as true also sees a non-null messenger.
			GroupPushHandler.this.serviceMessenger = new Messenger(service);
			GroupPushHandler.this.connected = true;
			// notifyAll must hold the same monitor that ensureBound waits on, which is this
			// handler instance.
			synchronized (GroupPushHandler.this) {
				GroupPushHandler.this.notifyAll();
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			WnsLog.info("GroupPushHandler", "onServiceDisconnected");
			GroupPushHandler.this.connected = false;
			GroupPushHandler.this.serviceMessenger = null;
		}
	};

	Messenger serviceMessenger = null;

	private GroupPushHandler() {
		this.context = AppContextProvider.getContext();
	}

	@Override
	public final void handleAsync(final QmfDownstream stream, final Callback callback) {
		TaskExecutor.getExecutor().execute(new Runnable() {
			@Override
			public final void run() {
				if (handlePush(stream))
					if (callback != null)
						callback.onHandled();
			}
		});
	}

	@Override
	public final synchronized boolean handlePush(QmfDownstream stream) {
		if (stream == null) {
			WnsLog.warn("GroupPushHandler", "stream == null");
			return false;
		}

		if (stream.BusiBuff == null) {
			WnsLog.warn("GroupPushHandler", "stream.BusiBuff == null");
			return false;
		}

		if (!ensureBound()) {
			WnsLog.error("GroupPushHandler", "!init()");
			return false;
		}

		Message msg = Message.obtain();
		msg.getData().putByteArray("data", stream.BusiBuff);
		msg.getData().putString("uid", stream.uid);
		msg.getData().putString("cmd", stream.ServiceCmd);
		try {
			this.serviceMessenger.send(msg);
		} catch (Exception e) {
			WnsLog.error("GroupPushHandler", "handlePush() send error. "
					+ e.getMessage());
			// Unbinding only while connected avoids unbinding twice; resetting the flag makes
			// ensureBound bind again on the next push.
			if (this.connected) {
				this.context.unbindService(this.connection);
				this.connected = false;
			}
			WnsLog.warn("GroupPushHandler", "handlePush() ipc cmd="
					+ stream.ServiceCmd);
			return false;
		}
		return true;
	}

	private synchronized boolean ensureBound() {
		if (!this.connected) {
			WnsLog.info("GroupPushHandler", "start bindService");
			this.context.bindService(new Intent(
					"com.tencent.group.service.GroupPushService"),
					this.connection, 1);
			try {
				// wait releases the monitor held through handlePush and ensureBound, letting
				// onServiceConnected enter its synchronized block. Because wait can also end by
				// timeout, the result is read from connected rather than assumed.
				wait(20000L);
			} catch (InterruptedException e) {
				WnsLog.warn("GroupPushHandler", "group handler bind failed", e);
			}
			WnsLog.info("GroupPushHandler", "end bindService mBound = "
					+ this.connected);
		}
		return this.connected;
	}

	static final class ReplyHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// The switch has only a default branch, so every message falls through to the base
			// Handler.
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
