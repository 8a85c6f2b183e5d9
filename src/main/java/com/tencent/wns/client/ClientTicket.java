package com.tencent.wns.client;

/** A token that a login hands back, with the time (ms since the epoch) at which it expires. */
public class ClientTicket {

    public String token;
    public long expireTime;

    /** expireIn is how long from now the token holds, in milliseconds. */
    public ClientTicket(String token, long expireIn) {
        this.token = token;
        this.expireTime = System.currentTimeMillis() + expireIn;
    }
}
