/*
 * Decodes a business push from a downstream packet and hands each tagged message to its registered
 * tag handler. Untagged or unclaimed messages are checked against the per-user push time stored in
 * PushTimeFilter: older ones are dropped as duplicates and the rest go to the listener. The server
 * is then acked. The stored time is read synchronously, while individual add times are recorded as
 * seen by tasks on the shared executor. Duplicate and new counts are reported after each batch.
 * Because handlePush is synchronized, batches are processed one at a time.
 */
package com.tencent.wns.data.push;

import android.text.TextUtils;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.PushAckRequest;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.report.ProtocolManager;
import com.tencent.wns.report.ProtocolMessage;
import com.tencent.wns.service.BizServantHolder;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.JceCodec;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class BusinessPushHandler implements PushListener {
	private static BusinessPushHandler instance = new BusinessPushHandler();
	/**
	 * Appended to the uin to form the preference key under which the last acked push time is
	 * stored.
	 */
	public static String shareTag = "WnsShare";
	
	/**
	 * Starts true and is set false on the first reportPushCount call, whichever branch runs, so
	 * the wns.push.mobileqq counts are queued at most once for this handler.
	 */
	private volatile boolean mobileQqReported = true;

	public static BusinessPushHandler getInstance() {
		return instance;
	}

	public ReceiveListener listener = null;
	/**
	 * Maps a message tag to a handler that consumes the message in place of the listener; the
	 * constructor registers only "wns.logupload".
	 */
	private ConcurrentHashMap<String, StMsgListener> tagHandlers = new ConcurrentHashMap<String, StMsgListener>();

	BusinessPushHandler() {
		this.tagHandlers.put("wns.logupload", LogUploadHandler.getInstance());
	}

	@Override
	public final synchronized boolean handlePush(final QmfDownstream stream) {
		try {
			boolean notOld = false;
			// Each early exit reports its own failure code, so the reports can tell the cases
			// apart; when the stream is missing, 0 stands in for the uin.
			if (stream == null) {
				WnsLog.warn("BusinessPush", "Push's content is null");
				reportPushFail(0L, 607);
				return false;
			}

			if (stream.BusiBuff == null) {
				reportPushFail(stream.Uin, 608);
				return false;
			}

			Push push = (Push) JceCodec.decode(Push.class, stream.BusiBuff);
			if (push == null) {
				reportPushFail(stream.Uin, 609);
				WnsLog.error("BusinessPush", "Push null");
				return false;
			}

			long oldPushTime = PushTimeFilter.getInstance().getPushTime(stream.Uin + shareTag);
			WnsLog.warn("BusinessPush", "oldPushTime=" + oldPushTime);

			// Returning here happens before any message is examined, so no add time is recorded,
			// the push time is not updated and no ack is sent.
			if (this.listener == null) {
				WnsLog.warn("BusinessPush", "no push listener!");
				reportPushFail(stream.Uin, 610);
				return false;
			}

			// Stays true only if no message reaches dispatch_msgs, meaning every message was
			// tag-handled or a duplicate; in that case the ack goes out without the listener being
			// called.
			boolean did_filter = true;
			final ArrayList<STMsg> dispatch_msgs = new ArrayList<STMsg>();
			int old_count = 0;
			int new_count = 0;

			for (final STMsg msg : push.vecMsg) {
				if (!TextUtils.isEmpty(msg.MsgTag)) {
					WnsLog.warn("BusinessPush", "recv push with tag " + msg.MsgTag);
					StMsgListener h = this.tagHandlers.get(msg.MsgTag);
					if (h != null) {
						h.handleStMsg(msg, stream.Uin);
						continue;
					}
				}

				// bit 0 of the flag asks to skip deduplication
				notOld = (msg.getFlag() & 1) != 0;
				
				WnsLog.warn("BusinessPush", "push AddTime = " + msg.AddTime + ", ignoreDeduplication = " + notOld);
				
				final long uin = stream.Uin;
				final long addTime = msg.AddTime;
				// Example: with a stored time of 1000, a message with AddTime 1000 and no flag is
				// a duplicate, while AddTime 1001 is dispatched. A duplicate is reported as a
				// "newfilter" hit only the first time its add time is recorded for this uin.
				if ((!notOld) && (oldPushTime >= msg.AddTime)) {
					TaskExecutor.getExecutor().execute(new Runnable()
					{
						@Override
						public final void run() {
							if (!PushTimeFilter.getInstance().containsPushId(uin, addTime)) {
								WnsLog.warn("BusinessPush", "new filter hit,addtime=" + addTime);
								PushTimeFilter.getInstance().addPushId(uin, addTime);
								ProtocolManager.getInstance().report("wns.push.newfilter", uin, 0);
							}
						}
					});
					old_count++;
					continue;
				}
				new_count++;
				dispatch_msgs.add(msg);
				did_filter = false;
				// Messages that asked to skip deduplication are not recorded as seen, so they
				// never count as duplicates later.
				if (!notOld) {
					TaskExecutor.getExecutor().execute(new Runnable()
					{
						@Override
						public final void run() {
							PushTimeFilter.getInstance().addPushId(
									uin, addTime);
						}
					});
				}
			}

			WnsLog.warn("BusinessPush", "duplicate push count = " + old_count + ", real push count=" + new_count);
			reportPushCount(old_count, new_count, stream.Uin);

			// The ack carrying push.ptime and push.Mark is sent when nothing was dispatched or
			// when the listener returns true; a false return leaves the stored push time unchanged
			// and sends no ack.
			if ((did_filter) || (this.listener.onReceive(stream.Uin, dispatch_msgs))) {
				if (!notOld) {
					WnsLog.warn("BusinessPush", "update pushTime " + push.ptime + ", and acking svr");
					PushTimeFilter.getInstance().setPushTime(stream.Uin + shareTag, 
							push.ptime);
				}
				SessionManager session = SessionManager.getInstance();
				PushAckRequest.AckInfo ackInfo = new PushAckRequest.AckInfo(push.ptime, push.Mark);
				// The timeout comes from the RequestTimeout config entry, defaulting to 60000 ms,
				// and is narrowed to int.
				int timeout = (int) ConfigManager.getInstance().configCache.getLong("RequestTimeout", 60000L);
				PushAckRequest request = new PushAckRequest(stream.Uin, ackInfo);
				request.setTimeout(timeout);
				session.sendRequest(request);
			} else {
				WnsLog.warn("BusinessPush", "did not send ack,onlyInternalPush=" + did_filter);
			}
		} catch (Exception e) {
			WnsLog.warn("BusinessPush", "handlePush fail", e);
		}
		// Every path returns false, including a successful dispatch and ack.
		return false;
	}

	@Override
	public final void handleAsync(QmfDownstream stream, Callback callback) {
	}

	private static void reportPushFail(long uin, int code) {
		ProtocolManager.getInstance().report("wns.push.fail", uin, code);
	}

	/**
	 * Queues one message per duplicate (field 11 set to 1) and one per new push (field 11 set to
	 * 0), marks the manager for immediate sending, and flushes once after all messages are queued.
	 */
	private void reportPushCount(int old_count, int new_count, long uin) {
		for (int i = 0; i < old_count; i++) {
			ProtocolMessage msg = ProtocolManager.getInstance().newMessage();
			msg.put(9, Long.valueOf(uin));
			msg.put(10, "wns.push.count");
			msg.put(12, Integer.valueOf(0));
			msg.put(11, Integer.valueOf(1));
			ProtocolManager.getInstance().add(msg);
			ProtocolManager.getInstance().immediate = true;
		}
		for (int i = 0; i < new_count; i++) {
			ProtocolMessage msg = ProtocolManager.getInstance().newMessage();
			msg.put(9, Long.valueOf(uin));
			msg.put(10, "wns.push.count");
			msg.put(12, Integer.valueOf(0));
			msg.put(11, Integer.valueOf(0));
			ProtocolManager.getInstance().add(msg);
			ProtocolManager.getInstance().immediate = true;
		}
		
		// 统计mqq心跳的push到达情况
		if (this.mobileQqReported && BizServantHolder.instance.heartbeatType == 2) {
			this.mobileQqReported = false;
			for (int i = 0; i < old_count; i++) {
				ProtocolMessage msg = ProtocolManager.getInstance().newMessage();
				msg.put(9, Long.valueOf(uin));
				msg.put(10, "wns.push.mobileqq");
				msg.put(12, Integer.valueOf(0));
				msg.put(11, Integer.valueOf(1));
				ProtocolManager.getInstance().add(msg);
				ProtocolManager.getInstance().immediate = true;
			}
			for (int i = 0; i < new_count; i++) {
				ProtocolMessage msg = ProtocolManager.getInstance().newMessage();
				msg.put(9, Long.valueOf(uin));
				msg.put(10, "wns.push.mobileqq");
				msg.put(12, Integer.valueOf(0));
				msg.put(11, Integer.valueOf(0));
				ProtocolManager.getInstance().add(msg);
				ProtocolManager.getInstance().immediate = true;
			}
		} else { // 清除标记
			this.mobileQqReported = false;
		}
		
		ProtocolManager.getInstance().flush();
	}
}
