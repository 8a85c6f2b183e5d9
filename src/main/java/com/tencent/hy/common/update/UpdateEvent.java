package com.tencent.hy.common.update;

import com.tencent.qt.framework.network.DebugServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The update server's answer: code 1 when a newer version exists, its strategy (non-zero forces
 * the update), features, download URL, core version and pubNo, and the URL that was queried.
 * ReportTask tells that server that the package of pubNo was downloaded.
 */
public final class UpdateEvent {
    public int code;
    public int strategy;
    public String features;
    public String downloadUrl;
    public String coreVersion;
    public String pubNo;
    public String queryUrl;

    public UpdateEvent() {
    }

    public UpdateEvent(String queryUrl, String pubNo) {
        this.queryUrl = queryUrl;
        this.pubNo = pubNo;
    }

    @Override
    public String toString() {
        return "UpdateEvent{code=" + code + ", strategy=" + strategy + ", downloadUrl=" + downloadUrl
                + ", coreVersion=" + coreVersion + ", pubNo=" + pubNo + ", queryUrl=" + queryUrl + "}";
    }

    /** Posts the download report, in the query's XML form with mode 2, to queryUrl. */
    public final class ReportTask implements Runnable {
        @Override
        public void run() {
            if (queryUrl == null) {
                return;
            }
            String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<request><protocol_version>4</protocol_version>"
                    + "<query><mode>2</mode></query><client_info><module><pubno>" + pubNo
                    + "</pubno></module></client_info></request>";
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(DebugServer.url(queryUrl)).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-type", "application/xml; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                connection.getResponseCode();
            } catch (IOException e) {
                // The report is best effort; a lost one is not sent again.
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
