package com.tencent.wns.data;

import java.io.Serializable;

/** An account's WNS uid and the uin it belongs to. */
public class AccountUid implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uid;
    public long uin;

    public AccountUid(String uid, long uin) {
        this.uid = uid;
        this.uin = uin;
    }

    @Override
    public String toString() {
        return "AccountUid[uid=" + uid + ", uin=" + uin + "]";
    }
}
