package com.tencent.hy.module.mainpage.logic;

/** Posted when a push says that a followed anchor has started a live show; uin as the push gave it. */
public final class AnchorStartEvent {
    public final String uin;

    public AnchorStartEvent(String uin) {
        this.uin = uin;
    }
}
