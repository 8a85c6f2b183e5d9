/*
 * Lazily built singleton that holds action records queued by DataReporter and sends them in one
 * batch over a fresh TCP connection. getInstance copies server, context and default identifiers
 * from the ReportOption registered in ServiceRegistry. flush turns every pending ActionRecord into
 * one protobuf ReportData and frames it as two header bytes, a length and the body. It then writes
 * the frame and clears the pending list and count whatever the outcome. Its package-private fields
 * are shared with the DataReporter task, with the timed flushTask and with the network listener,
 * which sets networkType.
 */
package com.tencent.hy.common.report;

import android.content.Context;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.event.SessionEvent;
import com.tencent.hy.common.event.UserEvent;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkStateSensor;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.qt.framework.network.HostNameResolver;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * TDW数据上报
 *
 */
public final class HuayangReporter {

    private static final String TAG = "HuayangReporter";

    /**
     * Stays null until the first getInstance call creates and fills it.
     */
    public static HuayangReporter instance = null;
    
    String clientVersion = "";

    String deviceId = "";

    String osVersion = "";

    String device = "";

  	String rom = "";

    private String serverHost;

    private int port;

    public String uid = "";
    
    Context context = null; 
    
    /** 安装渠道*/
    String installSrc = "";
    
    /** 启动渠道*/
    String startSrc = "";
    
    private String resolvedHost;

    private InetAddress resolvedAddress;

    private InetSocketAddress socketAddress;

    /**
     * Starts at 1 and is stamped into each batch, then incremented, even if the later write fails.
     */
    private int seqNo;

    /**
     * Counts pending fields, not records; flush(true) sends only once this reaches 20.
     */
    int pendingCount;

    String defaultBid;

    String defaultTid;

    String defaultOpername;

    String defaultModule;

    String defaultAction;

    /**
     * Created on first use by the DataReporter task and set back to null after every flush.
     */
    List<ActionRecord> pendingActions;

    /**
     * Guards the 60-second timer so that only one delayed flushTask is armed at a time.
     */
    boolean flushScheduled = false;
    
    /**默认网络环境*/
    volatile int networkType = 1;
    
    boolean beaconEnabled;
    
    ReportSink beaconReporter;
    
    
    /**
     *  会话状态变化监听器
     */
    NotificationObserver<SessionEvent> sessionListener = new SessionObserver(this);
    
    
    /**
     * 用户信息变化监听器
     */
    NotificationObserver<UserEvent> userListener = new UserObserver(this);

    
    
    /**
     *  网络状态变化监听器
     */
    NotificationObserver<ConnectionEvent> networkListener = new NotificationObserver<ConnectionEvent>() {
        @Override
        public void onNotify(ConnectionEvent logined) {
        	
        	NetworkStateSensor networkHelper = new NetworkStateSensor(context);
        	
        	// "WIFI" maps to 2, "2G" to 3 and "3G" to 4; any other type string keeps the default
        	// of 1.
        	networkType = networkHelper.getNetworkType().equals("WIFI") ? 2 : networkHelper.getNetworkType().equals("2G") ?
        			3 : networkHelper.getNetworkType().equals("3G") ? 4 : 1;
        }
    };
    
    /**
     *  定时（60秒）触发上报发送
     */
    Runnable flushTask = new Runnable(){
		@Override
		public void run() {
			 Logger2.warn(TAG, "timer arrive, send report");
			 // Clearing the flag first lets the next report arm a new timer; false skips the
			 // 20-field threshold, so even a single pending record is sent.
			 flushScheduled = false;
			 flush(false);
		}
    };

    /**
     * Listener registration is posted to the task executor, so it happens after construction and
     * not during getInstance.
     */
    private HuayangReporter() {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                NotificationCenter.getInstance().register(SessionEvent.class, sessionListener);
                NotificationCenter.getInstance().register(UserEvent.class, userListener);
                NotificationCenter.getInstance().register(ConnectionEvent.class, networkListener);
             }
        });
    }

	/**
	 * Requires a ReportOption under "report_option" in ServiceRegistry on the first call; the cast
	 * result is used without a null check. Later calls return the cached instance unchanged.
	 */
	public static HuayangReporter getInstance() {
        if (instance == null) {
        	instance = new HuayangReporter();
            ReportOption option = (ReportOption) ServiceRegistry.getInstance().get("report_option");
            // 初始化各个成员变量
            instance.serverHost = option.serverHost;
            instance.port = option.port;
            instance.context = option.context;
            instance.defaultAction = option.defaultAction;
            instance.defaultBid = option.defaultBid;
            instance.defaultModule = option.defaultModule;
            instance.defaultOpername = option.defaultOpername;
            instance.defaultTid = option.defaultTid;

            instance.beaconEnabled = option.beaconEnabled;
            instance.pendingCount = 0;
            instance.seqNo = 1;
            
             /** 安装渠道*/
            instance.installSrc  = AppConfig.getChannel();
        	
            TaskExecutor.getInstance().post(new ReporterInit(instance));
            
            // A failed lookup is only printed and leaves the address fields unset; flush resolves
            // the host again before each send.
            try {
                instance.resolvedHost = HostNameResolver.resovleHost(instance.serverHost);
                instance.resolvedAddress = InetAddress.getByName(instance.resolvedHost);
                instance.socketAddress = new InetSocketAddress(instance.resolvedAddress, instance.port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * 发送数据到TDW后台
     */
    final void flush(boolean isFull) {
        if (this.pendingActions == null || this.pendingActions.size() == 0) {
            // 没有数据
            return;
        }
        // Timer flushes pass false; report-driven flushes pass true and return early below 20
        // fields, e.g. at 19.
        if (isFull && pendingCount < 20) {
            // 数据量不足
            return;
        }
        final List<ActionRecord> actions = this.pendingActions;
        // 仅在数据写出之前出错时上报错误事件
        boolean sendFailed = true;
        Socket directSocket = null;
        ByteArrayOutputStream os = null;
        try {
            directSocket = new Socket();
            Logger2.info(TAG, "send task run!");
            // 每次发送前重新解析服务器地址
            this.socketAddress = null;
            if (this.socketAddress == null) {
                this.resolvedHost = HostNameResolver.resovleHost(this.serverHost);
                this.resolvedAddress = InetAddress.getByName(this.resolvedHost);
                this.socketAddress = new InetSocketAddress(this.resolvedAddress, this.port);
            }
            try {
                // Linger of 5 seconds lets close wait briefly for unsent data; platforms that
                // reject the option are ignored.
                directSocket.setSoLinger(true, 5);
            } catch (SocketException e) {
            }
            // Connect timeout is 5000 ms; a timeout goes to the catch block, which sends the error
            // event because nothing has been written yet.
            directSocket.connect(this.socketAddress, 5000);

            BoboDataReporter.ReportData data = new BoboDataReporter.ReportData();
            data.string_clientVersion.set(this.clientVersion);
            data.string_uid.set(this.uid);
            data.string_clientBuild.set(this.clientVersion);
            data.uint_clientSeq.set(this.seqNo++);
            data.terminalType.set(2);
            data.string_deviceID.set(this.deviceId);
            data.string_rom.set(this.rom);
            data.string_osVersion.set(this.osVersion);
            data.string_device.set(this.device);

            for (ActionRecord record : actions) {
                BoboDataReporter.ReportItem item = record.buildItem();
                if (item != null) {
                    data.list_reportItem.add(item);
                }
            }

            os = new ByteArrayOutputStream();
            // Frame layout is the two fixed header bytes, then the body length as written by
            // IOUtils.writeInt, then the serialized ReportData.
            byte[] header = { -15, 0 };
            os.write(header);
            byte[] dataBytes = data.toByteArray();
            IOUtils.writeInt(os, dataBytes.length);
            os.write(dataBytes);

            Logger2.warn(TAG, "size sent " + os.size() + " bytes; items " + actions.size());

            directSocket.getOutputStream().write(os.toByteArray());
            sendFailed = false;

            directSocket.close();

            if (this.beaconReporter != null) {
                HashMap<String, String> infoMap = new HashMap<String, String>();
                infoMap.put("size", os.size() + " ");
                this.beaconReporter.trackEventWithParams("tdw_report_succeed", infoMap);
            }

            Logger2.info(TAG, "send task succeed! ");
        } catch (Exception e) {
            Logger2.error(TAG, "!!!!!!!send task error!!!!!!! ");
            if (directSocket != null) {
                try {
                    directSocket.close();
                } catch (Exception closeError) {
                }
            }
            e.printStackTrace();
            // The error event goes out only when the failure came before the write finished; a
            // failure on close after the write sends nothing.
            if ((this.beaconReporter != null) && (sendFailed)) {
                HashMap<String, String> infoMap = new HashMap<String, String>();
                infoMap.put("msg", e.getMessage());
                this.beaconReporter.trackEventWithParams("tdw_report_error", infoMap);
            }
        }
        // Pending records are dropped on success and on failure alike, so a failed batch is not
        // sent again.
        this.pendingActions = null;
        this.pendingCount = 0;
    }

    /**
     * An inner class, so buildItem reads the reporter's networkType at flush time, not at the time
     * the action was reported.
     */
    final class ActionRecord {
        public String bid;
        public String tid;
        public String opername;
        public String module;
        public String action;
        public List<ReportField> values = new ArrayList<ReportField>();

        public ActionRecord(String bid, String tid, String opername, String module, String action) {
            this.bid = bid;
            this.tid = tid;
            this.opername = opername;
            this.module = module;
            this.action = action;
        }

        @Override
        public final String toString() {
            // For example, fields a=1 and b=x give "action=click [a=1, b=x];".
            return String.format("action=%s %s;", this.action, this.values.toString());
        }

        public final BoboDataReporter.ReportItem buildItem() {
            if (this.values.size() == 0) {
                return null;
            }

            BoboDataReporter.ReportItem item = new BoboDataReporter.ReportItem();
            item.networkType.set(HuayangReporter.this.networkType);
            item.string_action.set(this.action);
            item.string_bid.set(this.bid);
            item.string_module.set(this.module);
            item.string_tid.set(this.tid);
            item.string_opername.set(this.opername);
            for (ReportField value : this.values) {
                PBRepeatMessageField<BoboDataReporter.ReportValue> field = item.list_reportValue;
                BoboDataReporter.ReportValue reportValue = new BoboDataReporter.ReportValue();
                reportValue.string_fieldName.set(value.fieldName);
                // Type 1 fills uint_value, 2 string_value and 3 double_value; other types carry
                // only the name and the type.
                if (value.valueType == 1) {
                    reportValue.uint_value.set(value.intValue);
                } else if (value.valueType == 2) {
                    reportValue.string_value.set(value.stringValue);
                } else if (value.valueType == 3) {
                    reportValue.double_value.set(value.doubleValue);
                }
                reportValue.valueType.set(value.valueType);
                field.add(reportValue);
            }
            return item;
        }
    }

}
