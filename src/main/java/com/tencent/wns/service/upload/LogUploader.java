/*
 * Uploads a file to a log server in chunks of up to 512 KB and reports each outcome through
 * ProtocolManager. uploadFileWithCallback and uploadFileAsync run uploadFile on TaskExecutor.
 * uploadFileAsync first swaps an unusable file, or a directory, for a text file that describes the
 * problem. uploadFile wraps each chunk, with its offset and the total size, in a WnsCmdReportLog
 * and sends it with sendLogReport, which tries the main server and then the encrypted one.
 * postWithProxyFallback keeps shared static state on whether direct or proxied requests worked,
 * and lastResultCode carries the latest HTTP result back for the failure report.
 */
package com.tencent.wns.service.upload;

import android.text.TextUtils;

import com.tencent.base.os.Http;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.base.os.info.NetworkType;
import com.tencent.base.os.network.NetworkMonitor;
import com.tencent.base.util.StringUtil;
import com.tencent.base.util.IoUtils;
import com.tencent.wns.data.protocol.ProtocolRequest;
import com.tencent.wns.jce.QMF_LOG.LogInfo;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.report.ProtocolManager;
import com.tencent.wns.report.ProtocolMessage;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.ticket.WnsUtil;
import com.tencent.wns.util.JceCodec;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class LogUploader {
    /**
     * Starts as NeverTry and switches on the first success to Direct or ViaProxy. From then on
     * only that route is used, even when later requests fail.
     */
    private static volatile Http.HttpProxyMode httpProxyMode = Http.HttpProxyMode.NeverTry;
    /**
     * Written by every postWithProxyFallback request and read by uploadFile right after a failed
     * chunk, to put into its feedback report.
     */
    private static int lastResultCode = 0;

    /**
     * 上报文件上传反馈
     * 
     * @param uin
     * @param result
     */
    public static void reportUploadFeedback(long uin, int result) {
        // Every field except the uin and the result is fixed. The result is 0 for a sent chunk, -1
        // for an unusable file, or the last HTTP code for a failed chunk.
        ProtocolMessage message = ProtocolManager.getInstance().newMessage();
        message.put(9, uin);
        message.put(10, "feedback.uploadfile");
        message.put(12, 1);
        message.put(11, result);
        message.put(17, "");
        message.put(13, 0);
        message.put(14, 0);
        message.put(15, "N/A");
        message.put(16, "0");
        message.put(18, 0);
        ProtocolManager.getInstance().add(message);
        // immediate is set before flush() so this report is sent right away.
        ProtocolManager.getInstance().immediate = true;
        ProtocolManager.getInstance().flush();
    }

    public static boolean uploadFileWithCallback(final long uin, final String svr, final File file, final String title, final String feedback, final String category, final String encrypty_svr, final UploadCallback callback) {
        // An invalid file reports -1 and gives the callback false. No upload is queued.
        if (!file.exists() || (file.length() == 0)) {
            reportUploadFeedback(uin, -1); // 文件非法的特征码
            if (null != callback) {
                callback.onResult(false);
            }
            return false;
        }

        // The upload itself runs on TaskExecutor, so returning true only means it was queued; the
        // actual outcome goes to the callback.
        TaskExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {

                // A batchId of 0 makes uploadFile use the current time in seconds, and attachInfo
                // is empty.
                boolean result = LogUploader.uploadFile(uin, svr, file, title, feedback, category, encrypty_svr, 0, "");
                if (null != callback) {
                    callback.onResult(result);
                }
            }
        });

        return true;
    }

    public static boolean uploadFileAsync(final long uin, final String svr, final String encrypty_svr, final File file, final long batchId, final String attachInfo) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 准备上传文件
                File prepareUploadFile = null;
                // The checks run in order and the first match wins: missing, unreadable, an empty
                // regular file, 10 MB or more (10 × 2^20 = 10,485,760 bytes), then a directory. A
                // directory is never uploaded as such; its listing becomes the error text instead.
                if (file != null) {
                    // 读取指定的文件
                    String errInfo = null;
                    File baseDir = WnsLog.getLogDir();

                    if (!file.exists()) {
                        errInfo = "wns tips : file [" + file.getPath() + "] not exists";
                    } else if (!file.canRead()) {
                        errInfo = "wns tips : file [" + file.getPath() + "] can not access.";
                    } else if (file.isFile() && file.length() == 0) {
                        errInfo = "wns tips : file [" + file.getPath() + "] length = 0";
                    } else if (file.length() >= (1L << 20) * 10) {
                        errInfo = "wns tips : file [" + file.getPath() + "] length = " + file.length() + " > " + ((1L << 20) * 10) + " , is too large.";
                    } else if (file.isDirectory()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("Directory : " + file.getPath() + "\n" + "file list:\n\n");
                        for (File subFile : file.listFiles()) {
                            // Each line holds D or F, R or -, the size and the name, separated by
                            // tabs.
                            String fileInfo = (subFile.isDirectory() ? "D" : "F") + "\t" + (subFile.canRead() ? "R" : "-") + "\t" + subFile.length() + "\t\t" + subFile.getName() + "\n";
                            sb.append(fileInfo);
                        }
                        errInfo = sb.toString();
                    }

                    // On any problem, the text goes to uploadfile.err.txt in the log directory,
                    // replacing any older copy. That file is uploaded in place of the requested
                    // one, so the server still gets a note of what went wrong.
                    if (!TextUtils.isEmpty(errInfo)) {
                        WnsLog.e("WnsUploader", "upload error.");
                        // 根据目录生成文件
                        File errPrepareUploadFile = new File(baseDir, "uploadfile.err.txt");
                        if (errPrepareUploadFile.exists()) {
                            errPrepareUploadFile.delete();
                        }

                        WnsLog.writeFile(errPrepareUploadFile, errInfo);
                        prepareUploadFile = errPrepareUploadFile;
                    } else {
                        // 正常上传文件
                        prepareUploadFile = file;
                    }
                }

                // Even when the error file is sent, the title is the requested file's name and the
                // category is uploadfile_ followed by that name.
                if (prepareUploadFile == null) {
                    WnsLog.e("WnsUploader", "prepare upload file fault.");
                } else if (uploadFile(uin, svr, prepareUploadFile, file.getName(), "", "uploadfile_" + file.getName()
                        , encrypty_svr, batchId, attachInfo)) {
                }
                else {
                    WnsLog.e("WnsUploader", "uplaod file fault.");
                }
            }
        });

        return true;
    }

    public static boolean uploadFile(final long uin, final String svr, final File file, final String title, final String feedback, final String category, final String encrypty_svr, final long batchId, final String attachInfo) {

        BufferedInputStream in = null;
        boolean result = false;
        // A null, missing or empty file is reported as -1 and fails at once, before any network
        // use.
        if (file == null || !file.exists() || (file.length() == 0)) {
            reportUploadFeedback(uin, -1); // 文件非法的特征码
            return false;
        }
        long totalSize = file.length();

        long batId = batchId;
        if (batId == 0) {

            // Batch id 0 means none was given, so the current time in whole seconds is used; for
            // example, 1,234,567 ms gives 1,234.
            batId = System.currentTimeMillis() / 1000;
        }
        WnsLog.d("WnsUploader", "uploadFile svr = " + svr + ", batchid = " + batId + ", attachinfo = "+ attachInfo);

        // Chunks are at most 524,288 bytes. A 1,200,000-byte file typically goes as 524,288 bytes
        // at offset 0, 524,288 at offset 524,288, and 151,424 at offset 1,048,576.
        byte[] uploadBuffer = new byte[512 * 1024];
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            long startPos = 0;

            NetworkType beforeType = NetworkMonitor.getNetworkType();
            // The network type is captured once, with null counted as NONE. If it differs before
            // any later chunk, the loop stops and returns false.
            beforeType = (beforeType == null ? NetworkType.NONE : beforeType);
            // startPos grows by the bytes read after each chunk, so it always holds the offset of
            // the chunk being sent.
            for (int uploadSizeThisTime; -1 != (uploadSizeThisTime = in.read(uploadBuffer, 0, uploadBuffer.length)); startPos += uploadSizeThisTime) {
                if (beforeType != NetworkMonitor.getNetworkType()) {
                    WnsLog.d("WnsUploader", "Network switching, cancel the file send ~_~!, [" + beforeType + "->" + NetworkMonitor.getNetworkType() + "]");
                    result = false;
                    break;
                }
                // Copying into an array of exactly the bytes read keeps a short final chunk from
                // carrying leftover bytes from the previous read.
                byte[] bufferToSend = new byte[uploadSizeThisTime];
                System.arraycopy(uploadBuffer, 0, bufferToSend, 0, bufferToSend.length);
                result = sendLogReport(svr, encrypty_svr, uin, bufferToSend, title, feedback, category, batId, attachInfo, totalSize, startPos);
                // Each chunk sends its own feedback report. After the first failed chunk, the loop
                // stops and the method returns false.
                if (result) {
                    reportUploadFeedback(uin, 0);
                } else {
                    reportUploadFeedback(uin, lastResultCode);
                }
                if (!result) {// 如果某一块发送失败，终止
                    break;
                }
            }
        } catch (IOException e) {
            WnsLog.log(8, "WnsUploader", "", e);
            result = false;
        } finally {
            IoUtils.closeQuietly(in);
        }
        return result;
    }

    private static boolean sendLogReport(String svr, String encrypty_svr, long uin, byte[] logBinaryDetail, String title, String feedback, String category, long batchId, String attachInfo, long totalSize,
            long offset) {
        boolean result = false;
        try {
            WnsCmdReportLog reportLog = new WnsCmdReportLog();
            reportLog.loglist = new ArrayList<LogInfo>();
            LogInfo logInfo = new LogInfo();
            logInfo.time = 0;
            logInfo.uin = (int) uin;
            logInfo.hint1 = 0;
            logInfo.hint2 = 0;
            logInfo.loglevel = 0;
            logInfo.log_detail = "";
            logInfo.log_binary_detail = logBinaryDetail;
            logInfo.offset = (int) offset;
            reportLog.loglist.add(logInfo);

            reportLog.qua = WnsGlobal.getClientInfo().qua;
            reportLog.plat = 2;
            reportLog.version = (short) WnsGlobal.getClientInfo().versionCode;
            // The count of LogInfo entries, which is always 1 here.
            reportLog.size = reportLog.loglist.size();
            reportLog.UID = WnsUtil.getUid(uin);
            reportLog.sUID = StringUtil.encode(reportLog.UID);

            reportLog.sFeedbackTitle = title;

            reportLog.sFeedback = feedback;
            reportLog.category = category;
            reportLog.total_size = (int) totalSize;
            reportLog.attach_info = attachInfo;
            reportLog.batchid = batchId;

            // The request is encoded once, so the fallback server receives the same bytes as the
            // main one.
            byte[] postBuffer = new ProtocolRequest(uin, JceCodec.encode(reportLog)).toBytes(0, true);
            result = postWithProxyFallback(svr, "POST", postBuffer);
            // The encrypted server is tried only after the main post fails, and only when its
            // address is not null.
            if (!result && null != encrypty_svr) {
                result = postWithProxyFallback(encrypty_svr, "POST", postBuffer);
            }
        } catch (Exception e) {
            WnsLog.log(8, "WnsUploader", "", e);
            result = false;
        }
        return result;
    }

    /**
     * 通过代理进行回退
     */
    private static boolean postWithProxyFallback(String serverAddr, String method, byte[] data) {
        boolean ret = false;
        // Example: in NeverTry, a direct request fails and a proxied one succeeds, so the mode
        // becomes ViaProxy and every later post from any upload uses the proxy. If both fail, or
        // no proxy is available, the mode stays NeverTry and the next post tries both routes
        // again.
        switch (httpProxyMode) {
            case NeverTry: { // 每次都尝试去掉代理，看看是不是可以通了。如果通了，更新Net现状。
                lastResultCode = Http.request(serverAddr, method, data, false, null, null);
                ret = Http.isSuccess(lastResultCode);
                if (ret) {
                    httpProxyMode = Http.HttpProxyMode.Direct;
                } else {
                    if (NetworkInfo2.isProxyAvailable()) {
                        lastResultCode = Http.request(serverAddr, method, data, false, Http.ProxyConfig.DEFAULT, null);
                        ret = Http.isSuccess(lastResultCode);
                        if (ret) {
                            httpProxyMode = Http.HttpProxyMode.ViaProxy;
                        }
                    }
                }
            }
                break;
            case Direct: { // 直接发送
                lastResultCode = Http.request(serverAddr, method, data, false, null, null);
                ret = Http.isSuccess(lastResultCode);
            }
                break;
            case ViaProxy: { // 带代理发送
                lastResultCode = Http.request(serverAddr, method, data, false, Http.ProxyConfig.DEFAULT, null);
                ret = Http.isSuccess(lastResultCode);
            }
                break;
            default:
                break;
        }
        return ret;
    }
}
