package com.tencent.od.core;

/**
 * Work that is queued on the login session and run on the main thread after each successful
 * login (LoginSession.enqueueCallback).
 */
public interface Refreshable {
    void refresh();
}
