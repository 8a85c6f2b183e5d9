/*
 * Asks an update server over HTTP whether a newer build exists and keeps the parsed answer for the
 * getters. queryNewVersion posts an XML request carrying the guid, the app version code and the
 * uin. It then decodes the length-prefixed and possibly compressed reply and passes the text to
 * parseResponse, which fills an UpdateEvent field by field. The result is stored in updateEvent,
 * which hasUpdate and the other getters read, so setUin and queryNewVersion must run before them.
 */
package com.tencent.hy.common.update.impl;

import com.tencent.qt.framework.network.DebugServer;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.update.SoftUpdater.NewVersionDetector;
import com.tencent.hy.common.update.UpdateEvent;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.InflateUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hyodcommon.biz.common.network.NetworkChecker;
import com.tencent.hy.module.setting.DebugSettings;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 新版本检查
 *
 */
public final class HttpVersionDetector implements NewVersionDetector {
    /**
     * Must be set to a nonzero value through setUin before querying; 0 makes queryNewVersion throw
     * internally and return false.
     */
    private long uin;
    private String guid;

    /** 经检查后获得的最新版本 */
    private UpdateEvent updateEvent;
    /**
     * The guid is written into the request wrapped in braces.
     */
    public HttpVersionDetector(String guid){
        this.guid = guid;
    }

    @Override
    public void setUin(long uin) {
        this.uin = uin;
    }

    @Override
    public boolean queryNewVersion() {
        // Stays false on any exception, the missing-uin case included, because the catch below
        // swallows it.
        boolean found = false;
        try {
            if (uin == 0) {
                throw new IllegalStateException("Empty uin");
            }

            String[] queryUrls = new String[] { "http://update.example:80/queryversionupdate" };
            // The test-server debug setting swaps in a different single query URL.
            if (DebugSettings.isTestServerEnabled()) {
                queryUrls = new String[] { "http://203.0.113.10:80/queryversionupdate" };
            }
            // Runs only for index 0, the one URL in queryUrls; a found download URL triggers the
            // break, and the check after the loop treats it as success.
            for (int i = 0; i <= 0; ++i) {
                int versionCode = AppInfoUtils.getVersionCode(MainApplication.getInstance());
                long myuin = uin;
                String query = queryUrls[i];
                Context context = AppServiceRegistry.getInstance().context;

                // Each attempt starts from a fresh event holding only the query URL, so a reply
                // without a usable body still replaces the earlier result.
                UpdateEvent queriedEvent = new UpdateEvent();
                queriedEvent.queryUrl = query;
                String uinStr = String.valueOf(myuin);
                // The request sends the app version code as both version and pubno; besides it,
                // only the guid and uin come from this object.
                String requestXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                        "<request>" +
                        "<protocol_version>4</protocol_version>" +
                        "<query><mode>1</mode></query>" +
                        "<client_info>" +
                        "<module>" +
                        "<guid>{" + guid + "}</guid>" +
                        "<language>2052</language>" +
                        "<version>" + versionCode + "</version>" +
                        "<pubno>" + versionCode + "</pubno>" +
                        "</module>" +
                        "<os><major>1</major><minor>1</minor><sp_major>0</sp_major><sp_minor>0</sp_minor><bits>32</bits></os>" +
                        "<identity><number>" + uinStr + "</number>" +
                        "<richflag></richflag>" +
                        "</identity>" +
                        "</client_info>" +
                        "</request>";

                // The query URL passes through DebugServer.url before the request is built.
                HttpPost httppost = new HttpPost(DebugServer.url(query));
                // 将要求的xml内容作为body传入
                httppost.setEntity(new StringEntity(requestXml));
                // 设置contype标头为xml
                httppost.setHeader("Content-type", "application/xml; charset=utf-8");

                // Timeouts are 1000 ms to get a pooled connection, 3000 ms to connect when the
                // network checker reports a connection or 10000 ms when it does not, and 4000 ms
                // waiting for data.
                BasicHttpParams params = new BasicHttpParams();

                // timeout设置

                // 从连接池中取连接的超时时间
                ConnManagerParams.setTimeout(params, 1000);
                // 连接超时
                int connectionTimeout = NetworkChecker.isConnected(context) ? 3000 : 10000;
                HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
                // 请求超时
                HttpConnectionParams.setSoTimeout(params, 4000);

                // 设置我们的HttpClient支持HTTP和HTTPS两种模式
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                // 使用线程安全的连接管理来创建HttpClient
                ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
                // Each call builds its own scheme registry, connection manager and client; the
                // finally block shuts the manager down, so its connections are released even when
                // the request throws.
                HttpClient httpClient = new DefaultHttpClient(conMgr, params);
                try {
                HttpResponse response = httpClient.execute(httppost);
                // Any status other than 200 throws and ends the query with false.
                if (response.getStatusLine().getStatusCode() != 200) {
                    throw new IllegalStateException("请求失败"
                            + response.getStatusLine().getStatusCode());
                }
                Header[] contentLengthHeaders = response.getHeaders("Content-Length");
                // Without a Content-Length header no body is read, and updateEvent becomes the
                // bare event holding only the query URL, so the query reports false.
                if (contentLengthHeaders != null && contentLengthHeaders.length != 0) {
                    byte[] xmlData = null;
                    // The body is read into memory up to the length the header states.
                    int xmlLength = Integer.parseInt(contentLengthHeaders[0].getValue());
                    xmlData = IOUtils.readBytes(response.getEntity().getContent(), xmlLength);
                    ByteArrayInputStream dataInput = new ByteArrayInputStream(xmlData);
                    // The reply starts with a short giving the header length, which counts those
                    // two bytes, hence the skip of headLen - 2 more; for example headLen 10 in a
                    // 110-byte reply leaves a 100-byte body starting at offset 10.
                    int headLen = IOUtils.readShort(dataInput);
                    // 跳过头部
                    IOUtils.readBytes(dataInput, headLen - 2);

                    Header[] contentEncodingHeaders = response.getHeaders("Content-Encoding");
                    // The body is parsed only when a Content-Encoding header is present; otherwise
                    // the event keeps just its query URL.
                    if (contentEncodingHeaders != null && contentEncodingHeaders.length != 0) {
                        // Any encoding other than "none" is treated as compressed: the bytes from
                        // offset headLen to the end are inflated and replace xmlData. With "none",
                        // the whole buffer, header included, is decoded as text, which the tag
                        // regexes in parseResponse can still search.
                        if (!contentEncodingHeaders[0].getValue().equals("none")) {
                            int bodyLen = xmlData.length - headLen;
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            InflateUtil.inflateInto(xmlData, headLen, bodyLen, baos);
                            xmlData = baos.toByteArray();// data=已经解压过了的内容
                        }
                        String xmlStr = new String(xmlData, "UTF-8");
                        queriedEvent = parseResponse(queriedEvent,xmlStr);
                    }

                }
                // Assigned even when parsing filled nothing, which replaces any earlier result.
                updateEvent = queriedEvent;
                } finally {
                    conMgr.shutdown();
                }
                Logger2.debug("HttpNewVersionDetector", "queryNewVersion updateEvent=" + updateEvent);

                // A non-empty download URL counts as a usable answer and ends the loop.
                if (updateEvent != null && !TextUtils.isEmpty(updateEvent.downloadUrl)) {
                    Logger2.info("HttpNewVersionDetector", "queryNewVersion, used the query url="
                            + queryUrls[i] + " downurl=" + updateEvent.downloadUrl);
                    break;
                }

            }

            // Success means the stored event has a non-empty download URL; the caller checks
            // hasUpdate separately.
            found = updateEvent != null && !TextUtils.isEmpty(updateEvent.downloadUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    @Override
    public boolean hasUpdate() {
        // True when the server sent a nonzero strategy or answered code 1; parseResponse reads
        // strategy only after a code of 1.
        return (updateEvent != null && (updateEvent.strategy != 0 || updateEvent.code == 1));
    }

    @Override
    public String getDownloadUrl() {
        return (updateEvent == null ? null : updateEvent.downloadUrl);
    }
    @Override
    public String getCoreVersion() {
        // Core version and pub number are reported only together with a download URL, and are null
        // otherwise.
        if (updateEvent == null || TextUtils.isEmpty(updateEvent.downloadUrl)) {
            return null;
        }
        return updateEvent.coreVersion;
    }

    @Override
    public String getPubNo() {
        if (updateEvent == null || TextUtils.isEmpty(updateEvent.downloadUrl)) {
            return null;
        }
        // The pub number string is returned through concatenation.
        return updateEvent.pubNo + "";
    }

    @Override
    public String getFeatures() {
        return updateEvent == null ? null : updateEvent.features;
    }

    @Override
    public int getStrategy() {
        return updateEvent.strategy;
    }

    @Override
    public String getQueryUrl() {
        return updateEvent.queryUrl;
    }


    /**
     * Extracts fields with case-insensitive regexes in a fixed order: code, strategy, features,
     * url, coreversion, pubno. It returns as soon as one of the first five is missing or not a
     * number, and later fields stay unset. For example, a body with code 1 and strategy 2 but no
     * features tag yields only code and strategy, so queryNewVersion finds no download URL.
     */
    private static UpdateEvent parseResponse(UpdateEvent event, String body)
    {


        //服务器返回是否可升级，1是可升级
        {
            Pattern p = Pattern.compile("(<code>)(\\d+)(</code>)",
                    Pattern.CASE_INSENSITIVE);
            Matcher codePatternMatcher = p.matcher(body);
            if (codePatternMatcher.find()) {
                String codeString = codePatternMatcher.group(2);
                try {
                    event.code = Integer.parseInt(codeString);
                } catch (NumberFormatException e) {
                    return event;
                }

                // Any code other than 1 means no upgrade is offered, so nothing further is read.
                if (event.code != 1)
                    return event;
            } else {
                return event;
            }
        }


        //服务器强制升级策略
        {
            Pattern p = Pattern
                    .compile("(<strategy>)(\\d+)(</strategy>)", Pattern.CASE_INSENSITIVE);
            Matcher pectMatcher = p.matcher(body);
            if (pectMatcher.find()) {
                String pectString = pectMatcher.group(2);
                try {
                    event.strategy = Integer.parseInt(pectString);
                } catch (NumberFormatException e) {
                    return event;
                }
            } else {
                return event;
            }
        }

        //新版本特性描述
        {
            // DOTALL lets the features text span lines; line breaks are stripped and a trailing
            // space appended, and the confirmation screen later turns "|" into line breaks.
            Pattern p = Pattern.compile("(<features>)(.+)(</features>)", Pattern.CASE_INSENSITIVE
                    | Pattern.DOTALL);
            Matcher featuresPatternMatcher = p.matcher(body);
            if (featuresPatternMatcher.find()) {
                String featuresString = featuresPatternMatcher.group(2);
                String temp = featuresString.replaceAll("\n", "");
                event.features = temp + " ";
            } else {
                return event;
            }
        }

        //新版本下载地址
        {
            Pattern p = Pattern.compile("(<url>)(.+)(</url>)", Pattern.CASE_INSENSITIVE);
            Matcher urlPatternMatcher = p.matcher(body);
            if (urlPatternMatcher.find()) {
                event.downloadUrl = urlPatternMatcher.group(2);
            } else {
                return event;
            }
        }

        //新版本核心组件号
        {
            Pattern p = Pattern.compile("(<coreversion>)(.+)(</coreversion>)", Pattern.CASE_INSENSITIVE);
            Matcher cvPatternMatcher = p.matcher(body);
            if (cvPatternMatcher.find()) {
                // This value is shown as the new version number on the confirmation screen.
                event.coreVersion = cvPatternMatcher.group(2);
            } else {
                return event;
            }
        }

        //获取PubNo
        {
            // pubno is the only optional tag; when it is absent, the filled event is still
            // returned.
            Pattern p = Pattern.compile("(<pubno>)(.+)(</pubno>)", Pattern.CASE_INSENSITIVE);
            Matcher pubNoPatternMatcher = p.matcher(body);
            if (pubNoPatternMatcher.find()) {
                event.pubNo = pubNoPatternMatcher.group(2);
            }
        }

        return event;
    }

    @Override
    public String toString() {
        // Includes the uin and the stored event for logging but leaves out the guid.
        return "HttpNewVersionDetector{" +
                "uin=" + uin +
                ", updateEvent=" + updateEvent +
                '}';
    }
}
