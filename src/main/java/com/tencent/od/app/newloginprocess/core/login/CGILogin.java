/*
 * Performs the HTTP part of the login in two calls: fetch GETs the login URL and returns the body
 * as text, and parse turns that text into a LoginResult or a CGILoginException. HTTPS connections
 * are made with a fresh TLS context whose only trust manager defers to the platform's default
 * trust store. HTTP, connection and JSON failures surface as CGILoginException, a refusal carries
 * the CGI's retcode as its error code, and TLS set-up failures surface as
 * LoginX509TrustManagerException.
 */
package com.tencent.od.app.newloginprocess.core.login;

import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The login CGI: fetches the login URL that ODCGILogin builds and reads the JSON answer
 * {"retcode", "msg", "userId", "token", "accountId", "refreshEnabled", "connected"}. A retcode
 * other than 0 is the CGI's refusal and comes back as a CGILoginException with that code.
 */
public final class CGILogin {
    private static final int TIMEOUT_MS = 15000;

    public static final class LoginParams {
        public final String authId;
        public final String authKey;
        public final int authType;
        public final String authAppId;

        public LoginParams(String authId, String authKey, int authType, String authAppId) {
            this.authId = authId;
            this.authKey = authKey;
            this.authType = authType;
            this.authAppId = authAppId;
        }
    }

    public static final class LoginOptions {
        /** Asks for a new token for a login that already has one. */
        public final boolean refresh;
        public final ServerEnvironment environment;

        public LoginOptions(boolean refresh, ServerEnvironment environment) {
            this.refresh = refresh;
            this.environment = environment;
        }
    }

    public static final class LoginResult {
        public String userId;
        public String token;
        public String accountId;
        /** The account is new: the app sends the profile that was entered at sign-up. */
        public boolean refreshEnabled;
        public boolean connected;
    }

    public static final class CGILoginException extends ErrorCodeException {
        public CGILoginException(String message, int errorCode) {
            super(message);
            // The code is an HTTP status when fetch saw a non-200 answer, and the CGI's retcode
            // when parse saw a refusal.
            this.errCode = errorCode;
        }

        /**
         * Used for transport and JSON failures; this form sets no error code of its own.
         */
        public CGILoginException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Trusts what the platform's default trust store trusts; the login's TLS connection is made
     * with it. Setting it up can fail only if the platform has no usable trust store.
     */
    public static final class LoginX509TrustManager implements X509TrustManager {
        public static final class LoginX509TrustManagerException extends Exception {
            public LoginX509TrustManagerException(String message, Throwable cause) {
                super(message, cause);
            }
        }

        private final X509TrustManager platform;

        public LoginX509TrustManager() throws LoginX509TrustManagerException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use the platform's default trust store.
                factory.init((KeyStore) null);
                X509TrustManager found = null;
                // The first X509 manager the factory returns is used; other kinds are passed over.
                for (TrustManager tm : factory.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        found = (X509TrustManager) tm;
                        break;
                    }
                }
                if (found == null) {
                    throw new LoginX509TrustManagerException("no X509 trust manager", null);
                }
                this.platform = found;
            } catch (GeneralSecurityException e) {
                throw new LoginX509TrustManagerException("trust store not available", e);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platform.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }

    /** GETs the URL and returns the body as UTF-8 text. */
    public String fetch(URL url) throws LoginX509TrustManager.LoginX509TrustManagerException, CGILoginException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Only HTTPS gets the custom socket factory; a plain http URL is fetched with the
            // connection's defaults.
            if (connection instanceof HttpsURLConnection) {
                SSLContext tls = SSLContext.getInstance("TLS");
                // A new context and trust manager are built on every fetch; if no trust manager
                // can be found, the constructor's exception propagates unchanged.
                tls.init(null, new TrustManager[]{new LoginX509TrustManager()}, null);
                ((HttpsURLConnection) connection).setSSLSocketFactory(tls.getSocketFactory());
            }
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // A non-200 status is reported with the status as its error code before any body is
            // read, so 502 gives a CGILoginException whose code is 502.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new CGILoginException("登录CGI返回HTTP " + status, status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The bytes are gathered first and decoded once, so a UTF-8 character split across two
            // reads comes out whole.
            return body.toString("UTF-8");
        } catch (GeneralSecurityException e) {
            throw new LoginX509TrustManager.LoginX509TrustManagerException("TLS setup failed", e);
        } catch (IOException e) {
            throw new CGILoginException("登录CGI连接失败", e);
        } finally {
            // The connection is released on every path, the thrown ones included.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public LoginResult parse(String body) throws CGILoginException {
        try {
            JSONObject json = new JSONObject(body);
            // A missing retcode throws JSONException and is reported as a format error. The
            // refusal thrown below is not a JSONException, so it passes the catch and keeps its
            // retcode.
            int retcode = json.getInt("retcode");
            if (retcode != 0) {
                throw new CGILoginException("登录CGI拒绝: " + json.optString("msg"), retcode);
            }
            LoginResult result = new LoginResult();
            // userId, token and accountId are required; if any of them is missing, the whole
            // answer is a format error.
            result.userId = json.getString("userId");
            result.token = json.getString("token");
            result.accountId = json.getString("accountId");
            // The flags are optional: an absent refreshEnabled is false and an absent connected is
            // true, so {"retcode":0,"userId":"u","token":"t","accountId":"a"} gives false and
            // true.
            result.refreshEnabled = json.optBoolean("refreshEnabled");
            result.connected = json.optBoolean("connected", true);
            return result;
        } catch (JSONException e) {
            throw new CGILoginException("登录CGI回包格式错误", e);
        }
    }
}
