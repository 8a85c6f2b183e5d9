/*
 * Sends analytics reports by two transports. reportData serializes a DataReport protobuf and sends
 * it over the ODCSChannel command channel. reportSimple, reportDetailed and reportBean build a
 * JSON object, which sendJson enriches with device and build fields and then posts over HTTP. The
 * HTTP posts run one at a time on a single background HandlerThread that postAsync creates on
 * first use. init and release do nothing.
 */
package com.tencent.od.kernel.report;

import com.tencent.qt.framework.network.DebugServer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.DataReport;
import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.base.c.DeviceInfo;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.common.threadpool.StackTraceLogger;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReporter extends BaseKernelManager {
    /**
     * Volatile so that a thread which sees a non-null handler without taking the lock also sees it
     * fully constructed on its looper.
     */
    private volatile Handler handler = null;
    private HandlerThread handlerThread = null;

    private DataReporter() {
    }

    public final boolean reportData(ReportBuilder builder) {
        // A null builder or an unready core returns false; anything past this point returns true,
        // even if sending throws.
        if (!ODCore.isReady() || builder == null) {
            return false;
        }
        String action = builder.data.action;
        try {
            Log.i("kernel|ODDataReportMgr", "数据上报,Action = " + builder.data.action + " roomid = " +
                    builder.data.roomId + " timeconsume = " + builder.data.timeConsume + " int1 = " + builder.data.int1 +
                    " int2 = " + builder.data.int2 + " int3 = " + builder.data.int3 + " int4 = " + builder.data.int4 +
                    " int5 = " + builder.data.int5 + " str1 = " + builder.data.str1 + " str2 = " + builder.data.str2
            );
            // Exceptions from logging or sending are caught below, logged along with the current
            // and full stack, and not rethrown.
            reportProto(builder.data);
        } catch (Exception e) {
            e.printStackTrace();
            StackTraceLogger.logCurrentStack();
            e.setStackTrace(StackTraceLogger.getFullStackTrace(e));
            action.equals("enterroom");
        }
        return true;
    }

    /*
       * 数据上报
       */
    public final void reportProto(DataReport result) {
        // The serialized report goes out on command 5001. Both callbacks only log, parsing the
        // returned bytes as a DataReport to recover the action name.
        ODCSChannel.sendRequest(MessageNano.toByteArray(result), 5001, new ODCSChannel.SendCallback() {
            @Override
            public final boolean onRawData(byte[] buf, int len) {
                DataReport response;
                try {
                    // A reply that is not a valid DataReport yields a null action in the log
                    // rather than an exception.
                    response = DataReport.parseFrom(buf);
                } catch (InvalidProtocolBufferNanoException e) {
                    response = null;
                }
                String action = (response == null) ? null : response.action;
                // This path logs a report timeout and returns false.
                Log.i("kernel|ODDataReportMgr", "数据上报超时！action==" + action);
                return false;
            }

            @Override
            public final boolean onDataWithStatus(byte[] request, byte[] buf, int errCode, int retCode, String result) {
                DataReport response;
                try {
                    response = DataReport.parseFrom(buf);
                } catch (InvalidProtocolBufferNanoException e) {
                    response = null;
                }
                String action = (response == null) ? null : response.action;
                // Logs success and returns true, without checking errCode or retCode.
                Log.i("kernel|ODDataReportMgr", "数据上报成功！action==" + action);
                return true;
            }
        });
    }

    public final boolean reportSimple(String action, int int1, String str1, String str2) {
        JSONObject jsobject = new JSONObject();
        try {
            jsobject.put("action", action);
            jsobject.put("int1", int1);
            // int2 is fixed at 0, and int3, int4 and the timing field are not included.
            jsobject.put("int2", 0);
            jsobject.put("str1", str1);
            jsobject.put("str2", str2);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        sendJson(jsobject);
        return true;
    }

    public final boolean reportDetailed(String action, int int1, int int2, int int3, int int4, String str1, String str2, String str3, String str4) {
        JSONObject jsobject = new JSONObject();
        try {
            jsobject.put("action", action);
            jsobject.put("int1", int1);
            jsobject.put("int2", int2);
            jsobject.put("int3", int3);
            jsobject.put("int4", int4);
            jsobject.put("str1", str1);
            jsobject.put("str2", str2);
            jsobject.put("str3", str3);
            jsobject.put("str4", str4);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Every JSON report path ends in sendJson, which adds the common fields before posting.
        sendJson(jsobject);
        return true;
    }

    public final boolean reportBean(ReportBuilder builder) {
        // There is no readiness check and roomId is not copied; a null builder throws
        // NullPointerException, which the JSONException handler does not catch.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", builder.data.action);
            jsonObject.put("timeconsume", builder.data.timeConsume);
            jsonObject.put("int1", builder.data.int1);
            jsonObject.put("int2", builder.data.int2);
            jsonObject.put("int3", builder.data.int3);
            jsonObject.put("int4", builder.data.int4);
            jsonObject.put("str1", builder.data.str1);
            jsonObject.put("str2", builder.data.str2);
            jsonObject.put("str3", builder.data.str3);
            jsonObject.put("str4", builder.data.str4);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        sendJson(jsonObject);
        return true;
    }

    private void sendJson(JSONObject result) {
        try {
            // platform is always 2; the other fields come from BootStats statics and
            // android.os.Build, so every JSON report carries the same device context.
            result.put("platform", 2);
            result.put("channelid", BootStats.sessionCount);
            result.put("shellversion", BootStats.unusedLong);
            result.put("qiqiversion", BootStats.lastNote);
            result.put("fromid", BootStats.unusedInt);
            result.put("qquin", BootStats.unusedStamp);
            result.put("sysversion", Build.VERSION.RELEASE);
            result.put("macversion", Build.MODEL);
        } catch (JSONException e) {
            // A failure here is only printed; the report is still posted with whatever fields were
            // already added.
            e.printStackTrace();
        }
        postAsync(result.toString());
    }

    private boolean postAsync(final String json) {
        // Double-checked creation: the first caller starts the ODSDK_REPORT thread and builds a
        // Handler on its looper, and later callers skip the lock once handler is set.
        if (this.handler == null) {
            synchronized (this) {
                if (this.handlerThread == null) {
                    this.handlerThread = new HandlerThread("ODSDK_REPORT");
                    this.handlerThread.start();
                    this.handler = new Handler(this.handlerThread.getLooper());
                }
            }
        }
        if (this.handler == null) {
            return false;
        }
        // Posts run in order on the single report thread, so slow network calls delay later
        // reports but never the caller.
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                DataReporter.postJson(json);
            }
        });
        return true;
    }

    public static boolean postJson(String json) {
        Log.i("kernel|ODDataReportMgr", "数据上报开始,上报json为：" + json);
        // A new DefaultHttpClient is created for each post, and its connection manager is shut
        // down in finally.
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(DebugServer.url("http://report.example/cgi-bin/love/report?type=1"));
        List arraylist = new ArrayList();
        try {
            // The JSON travels as a form field named jsonString, URL-encoded as UTF-8.
            arraylist.add(new BasicNameValuePair("jsonString", json));
            StringEntity reqEntity = new UrlEncodedFormEntity(arraylist, "UTF-8");
            reqEntity.setContentEncoding("UTF-8");
            reqEntity.setContentType("application/json");
            httppost.setEntity(reqEntity);
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            try {
                HttpResponse response = httpclient.execute(httppost);
                // On HTTP 200 the body is read fully and parsed for errCode; 0 is logged as
                // success, and anything else is logged as a failure with the code.
                if (response.getStatusLine().getStatusCode() == 200) {
                    StringBuilder sb = new StringBuilder();
                    BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    for (String s = br.readLine(); s != null; s = br.readLine()) {
                        sb.append(s);
                    }
                    br.close();
                    try {
                        int code = new JSONObject(sb.toString()).getInt("errCode");
                        if (code == 0) {
                            Log.i("kernel|ODDataReportMgr", "数据上报成功,上报json为：" + json);
                        } else {
                            Log.i("kernel|ODDataReportMgr", "数据上报失败,上报json为：" + json + "statusCode = " + 200 + "result =" + code);
                        }
                    } catch (JSONException e) {
                        Log.i("kernel|ODDataReportMgr", "数据上报处理回包，json解析异常");
                        e.printStackTrace();
                        // A 200 body that is not JSON or lacks errCode returns false.
                        return false;
                    }
                } else {
                    Log.i("kernel|ODDataReportMgr", "数据上报失败statusCode = " + response.getStatusLine().getStatusCode());
                }
                // True means the server replied and its body, if any, was handled, not that
                // errCode was 0; a non-200 status also reaches here.
                return true;
            } catch (IOException e) {
                Log.i("kernel|ODDataReportMgr", "数据上报发生IOException");
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.i("kernel|ODDataReportMgr", "数据上报发生Exception");
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        // Reached after an IOException or any other exception, once the client has been shut down.
        return false;
    }

    public static void reportDeviceInfo() {
        int core_count = DeviceInfo.getCpuCoreCount();
        String cpuName = DeviceInfo.getCpuName();
        int minFreq = DeviceInfo.getCpuMinFreq();
        int maxFreq = DeviceInfo.getCpuMaxFreq();
        int curFreq = DeviceInfo.getCpuCurFreq();
        long totalStorage = DeviceInfo.getTotalStorageSize();
        int memoryClass = DeviceInfo.getMemoryClass();
        // Field layout: core count in int1, CPU name in str1, min, max and current frequency in
        // int2 to int4, total storage in int5, and memory class as text in str2.
        DataReport result = new DataReport();
        result.action = "device_info";
        result.int1 = core_count;
        result.str1 = cpuName;
        result.int2 = minFreq;
        result.int3 = maxFreq;
        result.int4 = curFreq;
        result.int5 = totalStorage;
        result.str2 = Integer.toString(memoryClass);
        ReportBuilder reportBuilder = new ReportBuilder();
        reportBuilder.data = result;
        // Goes through reportData's protobuf path, so nothing is sent when the core is not ready.
        KernelFacade.report(reportBuilder);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void release() {
    }
}
