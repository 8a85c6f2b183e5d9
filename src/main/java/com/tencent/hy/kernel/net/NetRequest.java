package com.tencent.hy.kernel.net;

import com.tencent.hy.kernel.cs.ResponseCallback;
import com.tencent.hy.kernel.cs.SendErrorCallback;
import com.tencent.hy.kernel.cs.TimeoutCallback;

/**
 * One outgoing packet for {@link ProtocolDriver}: the codec ({@link ProxyServer}) writes type,
 * sub-command, extra and payload; the driver frames them and registers the callbacks under the
 * sequence it assigns.
 */
public final class NetRequest {
    public int command;
    public int subCommand;
    /** 1: payload is encrypted with the session key. */
    public int type;
    public long sessionId;
    public byte[] payload;
    /** Written after the codec's part. */
    public byte[] body;
    public byte[] extra;
    public int seq;
    public int timestamp;
    /** Timeout in ms handed to the request manager; 2000 or less means its default. */
    public long sequence;
    public ResponseCallback responseCallback;
    public TimeoutCallback timeoutCallback;
    public SendErrorCallback errorCallback;
    public Object request;
    public int result;
}
