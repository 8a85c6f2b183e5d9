/*
 * Builds the login CGI request from the stored credentials, the refresh flag and the server
 * environment, then fetches it and parses the reply into a CGILogin.LoginResult. Failures during
 * fetch or parse are rethrown as ODCGILoginException carrying the request URL. For CGI errors,
 * that exception also carries the CGI error code.
 */
package com.tencent.od.app.newloginprocess.kernel.login;

import com.tencent.qt.framework.network.DebugServer;
import com.tencent.od.app.newloginprocess.core.login.CGILogin;
import com.tencent.od.app.newloginprocess.core.login.ErrorCodeException;
import com.tencent.od.base.c.EnvironmentConfig;

import java.net.MalformedURLException;
import java.net.URL;

public final class ODCGILogin {
    /**
     * Read by every requestLogin; once it is true, each later request adds refresh=1.
     */
    public boolean refresh = false;
    public ServerEnvironment environment = ServerEnvironment.PUBLIC;
    private String authAppId;
    private String authId;
    private String authKey;
    private int authType;

    public static class ODCGILoginException extends ErrorCodeException {
        URL loginURL;

        /**
         * This is package-private, so only code in this package copies an error code in, as
         * requestLogin does from a CGILoginException.
         */
        void setErrorCode(int errCode) {
            this.errCode = errCode;
        }

        public URL getLoginURL() {
            return this.loginURL;
        }

        public ODCGILoginException(URL loginURL, String message, Throwable cause) {
            super(message, cause);
            this.loginURL = loginURL;
        }
    }

    public ODCGILogin(String authId, String authKey, int authType, String authAppId) {
        this.authAppId = authAppId;
        this.authId = authId;
        this.authKey = authKey;
        this.authType = authType;
    }

    public final CGILogin.LoginResult requestLogin() throws ODCGILoginException {
        CGILogin.LoginParams p = new CGILogin.LoginParams(this.authId, this.authKey, this.authType, this.authAppId);
        CGILogin.LoginOptions options = new CGILogin.LoginOptions(this.refresh, this.environment);
        URL loginURL = null;
        try {
            String authUrl;
            // When isHttpEnabled returns false, the scheme is rewritten to http; otherwise the
            // https address is kept.
            if (!EnvironmentConfig.isHttpEnabled()) {
                authUrl = "https://login.example/cgi-bin/love/login".replace("https:", "http:");
            } else {
                authUrl = "https://login.example/cgi-bin/love/login";
            }
            StringBuilder urlBuilder = new StringBuilder(authUrl);
            urlBuilder.append("?authId=").append(p.authId);
            urlBuilder.append("&authKey=").append(p.authKey);
            urlBuilder.append("&authType=").append(p.authType);
            urlBuilder.append("&authAppId=").append(p.authAppId);
            if (options.refresh) {
                urlBuilder.append("&refresh=1");
            }
            // STABLE and TEST both add isTest=1, while PUBLIC adds nothing. For example, authType
            // 2 with refresh on and TEST ends in &authType=2&authAppId=<appId>&refresh=1&isTest=1.
            switch (options.environment) {
                case STABLE:
                case TEST:
                    urlBuilder.append("&isTest=1");
                    break;
            }
            // loginURL is assigned before the fetch so the handlers below can attach it to their
            // exceptions.
            loginURL = new URL(DebugServer.url(urlBuilder.toString()));
            CGILogin cgiLogin = new CGILogin();
            return cgiLogin.parse(cgiLogin.fetch(loginURL));
        } catch (MalformedURLException e) {
            // A malformed URL is treated as unrecoverable and escapes as an unchecked exception,
            // not as ODCGILoginException.
            throw new IllegalStateException("登录CGI的URL不正确!完全无法继续.Crash!", e);
        } catch (CGILogin.LoginX509TrustManager.LoginX509TrustManagerException e2) {
            throw new ODCGILoginException(loginURL, "TLS连接信任管理器异常", e2);
        } catch (CGILogin.CGILoginException e22) {
            String message = e22.getMessage();
            ODCGILoginException ode = new ODCGILoginException(loginURL, message, e22);
            ode.setErrorCode(e22.getErrorCode());
            throw ode;
        }
    }
}
