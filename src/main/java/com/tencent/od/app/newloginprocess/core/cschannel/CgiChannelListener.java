/*
 * Carries CS packets over HTTPS. Each packet a sender hands over is POSTed on a single worker
 * thread, so posts run one at a time in the order sent. The answer body goes to every registered
 * receiver with the sender's peer and the answer tag, so a CSChannel accepts these answers only if
 * it was built with that same tag. After stop, sends fail at once and answers still in flight are
 * dropped.
 */
package com.tencent.od.app.newloginprocess.core.cschannel;

import com.tencent.qt.framework.network.DebugServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The CS channel's transport before the IM SDK is logged in: each packet is POSTed to the CS
 * CGI, signed with the login's uid and token; the body of the answer is the answer packet, handed
 * to the receivers as coming from the peer with the server's tag.
 */
public final class CgiChannelListener implements CSChannelListener {
    static final String CGI_URL = "https://cs.example/cgi-bin/love/cs";
    /**
     * The tag every answer is delivered with, whatever tag the request carried.
     */
    static final String ANSWER_TAG = "S2C";
    private static final int TIMEOUT_MS = 15000;

    private final int appId;
    private final int accountType;
    private final String appIdString;
    private final long uid;
    private final String token;
    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile boolean stopped;

    public CgiChannelListener(int appId, int accountType, String appIdString, long uid, String token) {
        this.appId = appId;
        this.accountType = accountType;
        this.appIdString = appIdString;
        this.uid = uid;
        this.token = token;
    }

    @Override
    public Sender createSender() {
        return new Sender() {
            @Override
            public void send(final String peer, String tag, final byte[] packet, final SendResult result) {
                // A stopped transport refuses at once through onFailed, which a CSChannel turns
                // into onSendFailed.
                if (stopped) {
                    result.onFailed(-1, "CGI channel stopped");
                    return;
                }
                worker.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] answer;
                        try {
                            answer = post(packet);
                        } catch (IOException e) {
                            result.onFailed(-1, e.getMessage());
                            return;
                        }
                        // onSent comes only after the whole answer has been read, just before it
                        // is delivered.
                        result.onSent();
                        // Checked again because stop can run while the post is under way; the post
                        // finishes, but its answer is discarded.
                        if (!stopped) {
                            for (Receiver receiver : receivers) {
                                receiver.onReceive(peer, ANSWER_TAG, answer);
                            }
                        }
                    }
                });
            }
        };
    }

    byte[] post(byte[] packet) throws IOException {
        // The uid and token travel in the query string, with the two text values URL-encoded; the
        // packet itself is the POST body.
        URL url = new URL(DebugServer.url(CGI_URL) + "?appid=" + appId + "&accounttype=" + accountType + "&appidat3rd=" + URLEncoder.encode(appIdString, "UTF-8")
                + "&uid=" + uid + "&token=" + URLEncoder.encode(token, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = connection.getOutputStream();
            out.write(packet);
            out.close();
            // Any status other than 200 becomes an IOException, which the sender reports as
            // onFailed with code -1.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("CS CGI answered HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public void register(Receiver receiver) {
        receivers.add(receiver);
    }

    @Override
    public void unregister(Receiver receiver) {
        receivers.remove(receiver);
    }

    @Override
    public void stop() {
        stopped = true;
        // shutdown still runs posts already queued, but they deliver nothing because stopped is
        // set and the receivers are gone.
        receivers.clear();
        worker.shutdown();
    }
}
