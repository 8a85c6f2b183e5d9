/*
 * Singleton that packs pending actions into framed ReportData packets and sends them on a
 * 30-second cycle run on the ReportThread handler. packBytes pops items from the pendingItems
 * stack, newest first, into one packet and stops once the serialized size passes 8000 bytes.
 * flushTask queues the new packet ahead of earlier failures, opens one connection through
 * SocketConnector and writes each packet in turn. Packets that fail to send go to failedQueue,
 * which keeps at most five; the oldest is dropped first.
 */
package com.tencent.hy.common.report;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.thread.ReportThread;
import com.tencent.hy.common.report.thread.SendCallback;
import com.tencent.hy.common.report.thread.SocketConnector;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkStateSensor;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * 负责收集收报数据，并发送到后台队列中
 */
public final class ReportQueue {

	private static final String TAG = "report_log";

	private static final ReportQueue instance = new ReportQueue();
	
	private int seqNo;
	
	private String clientVersion;
	
	private String deviceId;
	
	private String osVersion;
	
	private String device;
	
	private String rom;
	
	private String uid = "";
	
	private String clientBuild;

	/** 待打包的数据 */
	private Stack<PendingAction> pendingItems = new Stack<ReportQueue.PendingAction>();

	/** 待批量发送的数据历史数据 */
	private LinkedList<byte[]> packedQueue = new LinkedList<byte[]>();

	/** 发送失败的数据 */
	private LinkedList<byte[]> failedQueue = new LinkedList<byte[]>();

	private volatile int networkType = 1;
	
	/**
	 * 发送回调函数
	 */
	private SendCallback sendCallback = new SendCallback() {
		
		@Override
		public void onSendFailed(byte[] data) {
			// Null payloads are ignored; a sixth failure evicts the oldest stored packet, so at
			// most five are ever retried.
			if (data != null) {
				Logger2.error(TAG, "send failed!");
				failedQueue.addLast(data);
				if (failedQueue.size() > 5) {
					failedQueue.removeFirst();
				}
			}
		}
		
	};
	
	
	private SocketConnector socketSender;
	/**
	 * 网络状态监听器
	 */
	private NotificationObserver<ConnectionEvent> networkListener = new NotificationObserver<ConnectionEvent>() {
		@Override
		public void onNotify(ConnectionEvent logined) {

			NetworkStateSensor networkHelper = new NetworkStateSensor(MainApplication.getInstance());

			networkType = networkHelper.getNetworkType().equals("WIFI") ? 2
					: networkHelper.getNetworkType().equals("2G") ? 3
							: networkHelper.getNetworkType().equals("3G") ? 4
									: 1;
		}
	};
	
	private Runnable flushTask = new Runnable() {

		@Override
		public void run() {
			
			// The new packet goes in first and earlier failures after it; pop takes from the
			// front, so the new data is sent first.
			byte [] data = packBytes();
			if (data != null) {
				packedQueue.add(data);
			}
			
			if (!failedQueue.isEmpty()) {
				packedQueue.addAll(failedQueue);
				failedQueue.clear();
			}
			
			if (!packedQueue.isEmpty()) {
				// If the connection fails, every queued packet goes back through onSendFailed, so
				// only the last five survive for the next cycle.
				if (socketSender.connect()) {
					while( ! packedQueue.isEmpty()) {
						byte []sendData = packedQueue.pop();
						if (sendData != null) {
							socketSender.payload = sendData;
							try {
								OutputStream outputStream = socketSender.socket.getOutputStream();
								if (outputStream != null) {
									outputStream.write(socketSender.payload);
									// A successful write skips the failure callback; a null stream
									// or an IOException sends the payload to failedQueue.
									continue;
								}
							} catch (IOException e) {
								Logger2.error(TAG, "send error " + e.getMessage());
							}
							sendCallback.onSendFailed(socketSender.payload);
						}
					}
					if (socketSender.socket != null) {
						try {
							socketSender.socket.close();
							Logger2.error(TAG, "close socket ok");
						} catch (IOException e) {
							Logger2.error(TAG, "close socket error: " + e.getMessage());
						}
						// The socket is cleared so that the next cycle's connect starts from no
						// socket.
						socketSender.socket = null;
					}
					
				} else {
					for (byte []failedData : packedQueue) {
						sendCallback.onSendFailed(failedData);
					}

				}
				packedQueue.clear();
				
			}
			
			ReportThread thread = ReportThread.getInstance();
			if (thread.handler != null) {
				// The task reposts itself every 30 seconds, and only while the ReportThread
				// handler exists.
				thread.handler.postDelayed(this, 30 * 1000);
			}
		}
		
		
		
	};
	
	
	
	
	public static ReportQueue getInstance() {
		return instance;
	}
	
	/**
	 * 将数据打包成字节流
	 */
	final byte [] packBytes() {
		if (pendingItems.isEmpty() ) {
			return null;
		}
		byte []buffer = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] header = { -15, 0 };
			os.write(header);
			byte[] dataBytes = buildReportData().toByteArray();
			
			IOUtils.writeInt(os, dataBytes.length);
			os.write(dataBytes);
			
			buffer = os.toByteArray();
			
		} catch (Exception e) {
			Logger2.verbose(TAG, "pack error " + e.getMessage());
		} catch (OutOfMemoryError error) {
			Logger2.verbose(TAG, "pack error " + error.getMessage());
		}

		return buffer;
	}
	
	private BoboDataReporter.ReportData buildReportData() {

		BoboDataReporter.ReportData data = new BoboDataReporter.ReportData();
		data.string_clientVersion.set(this.clientVersion);
		data.string_uid.set(this.uid);
		data.string_clientBuild.set(this.clientBuild);
		data.uint_clientSeq.set(this.seqNo++);
		data.terminalType.set(2);
		data.string_deviceID.set(this.deviceId);
		data.string_rom.set(this.rom);
		data.string_osVersion.set(this.osVersion);
		data.string_device.set(this.device);
		
		Logger2.verbose(TAG, "begin pack");
		while (!pendingItems.isEmpty()) {
			PendingAction thatAction = pendingItems.pop();
			PBRepeatMessageField<BoboDataReporter.ReportItem> field = data.list_reportItem;
			BoboDataReporter.ReportItem item = new BoboDataReporter.ReportItem();
			item.networkType.set(thatAction.owner.networkType);
			item.string_bid.set(thatAction.bid);
			item.string_tid.set(thatAction.tid);
			item.string_opername.set(thatAction.opername);
			item.string_module.set(thatAction.module);
			item.string_action.set(thatAction.action);
			
			for (ValueEntry value : thatAction.values) {
				PBRepeatMessageField<BoboDataReporter.ReportValue> valueField = item.list_reportValue;
				BoboDataReporter.ReportValue reportValue = new BoboDataReporter.ReportValue();
				reportValue.string_fieldName.set(value.fieldName);
				reportValue.string_value.set(value.value);
				// Every value is sent as a string, type 2, whatever it held before.
				reportValue.valueType.set(2);
				valueField.add(reportValue);
			}
			field.add(item);
			// The size is checked after the item is added, so a packet can pass 8000 bytes by one
			// item; e.g. 7900 plus a 300-byte item stops at 8200, and the rest stay for the next
			// pack.
			if (data.getSerializedSize() > 8*1000) {
				break;
			}
		
		}
		return data;
	}
	

	
	
	
	
	/** 上报操作数据 */
	final class PendingAction {
		/**
		 * Read only for its networkType, which is taken when the item is packed.
		 */
		ReportQueue owner;
		/** 业务ID*/
		public String bid;

		/** TID */
		public String tid;

		/** 运营ID */
		public String opername;

		/** 运营模块 */
		public String module;

		/** 自定义业务值 */
		public String action;

		List<ValueEntry> values;
	}
	
	/** 上报KV对数据 */
	final class ValueEntry {
		public String fieldName;
		public String value;
	}
	
	
	
}
