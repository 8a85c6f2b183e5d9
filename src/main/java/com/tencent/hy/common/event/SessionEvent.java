package com.tencent.hy.common.event;

/** Posted when the login session changes; uin is the account now signed in, empty when none. */
public final class SessionEvent {
    public final String uin;

    public SessionEvent(String uin) {
        this.uin = uin;
    }
}
