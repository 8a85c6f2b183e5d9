package com.tencent.wns.data;

/** WNS error codes that the client and the service hand back, and their messages. */
public final class ErrorCodes {

    public static final int SUCCESS = 0;
    /** No server address is configured (see WnsGlobal's "wns.debug.ip"). */
    public static final int NO_SERVER = 514;
    public static final int CONNECT_FAILED = 516;
    public static final int SEND_FAILED = 517;
    public static final int READ_TIMEOUT = 519;
    /** The service is not bound, or the call timed out on the client side. */
    public static final int SERVICE_NOT_READY = 528;
    public static final int SUCCESS_NO_DATA = 539;
    /** The server's answer could not be read. */
    public static final int BAD_ANSWER = 601;

    private ErrorCodes() {
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case SUCCESS:
                return "success";
            case NO_SERVER:
                return "no server address";
            case CONNECT_FAILED:
                return "connect failed";
            case SEND_FAILED:
                return "send failed";
            case READ_TIMEOUT:
                return "request timed out";
            case SERVICE_NOT_READY:
                return "wns service not ready";
            case SUCCESS_NO_DATA:
                return "success but no data";
            case BAD_ANSWER:
                return "invalid answer";
            default:
                return "wns error " + code;
        }
    }
}
