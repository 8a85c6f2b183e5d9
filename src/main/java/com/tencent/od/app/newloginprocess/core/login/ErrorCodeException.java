package com.tencent.od.app.newloginprocess.core.login;

/**
 * An exception of the login and its channels that carries the error code of the step that
 * failed (0 when there is none).
 */
public class ErrorCodeException extends Exception {
    protected int errCode;

    public ErrorCodeException(String detailMessage) {
        super(detailMessage);
    }

    public ErrorCodeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getErrorCode() {
        return errCode;
    }
}
