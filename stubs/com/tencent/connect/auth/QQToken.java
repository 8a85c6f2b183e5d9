// Stand-in for the QQ Open SDK's token (closed SDK): app id (a), access token (b), open id (c) and
// the time the token expires, in ms (e).
package com.tencent.connect.auth;

public class QQToken {
    public String a;
    public String b;
    public String c;
    public long e;

    public QQToken(String appId) {
        a = appId;
    }

    /** expiresIn is in seconds from now; a null token or a bad number leaves no valid session. */
    public void setAccessToken(String token, String expiresIn) {
        b = token;
        e = 0;
        if (token != null && expiresIn != null) {
            try {
                e = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException ignored) {
                e = 0;
            }
        }
    }

    public boolean isSessionValid() {
        return b != null && System.currentTimeMillis() < e;
    }
}
