package com.tencent.hy.common.event;

/** Posted when the signed-in user's information changes. */
public final class UserEvent {
    public final String uin;

    public UserEvent(String uin) {
        this.uin = uin;
    }
}
