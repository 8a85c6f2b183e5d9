package com.tencent.hy.kernel.cs;

/**
 * A sent CS request waiting in {@link CsRequestManager} for its response or its timeout.
 */
final class PendingRequest {
    Object payload;
    int cmd;
    int subCmd;
    short sequence;
    ResponseCallback responseCallback;
    TimeoutCallback timeoutCallback;
    long timeoutMs;
    long sentAtMs;
}
