package com.tencent.od.app.newloginprocess.core;

/**
 * A login as the CS channel sees it: the token that signs its requests, and a way to get a fresh
 * one when the server says that the token expired.
 */
public interface LoginSession {
    String getToken();

    /** Asks the login service for a new token; false if none could be had. */
    boolean refreshToken();
}
