// Stand-in for the QQ Open SDK (closed SDK): an error handed to an IUiListener.
package com.tencent.tauth;

public class UiError {
    public final int errorCode;
    public final String errorMessage;
    public final String errorDetail;

    public UiError(int code, String message, String detail) {
        errorCode = code;
        errorMessage = message;
        errorDetail = detail;
    }

    @Override
    public String toString() {
        return "errorCode: " + errorCode + ", errorMsg: " + errorMessage + ", errorDetail: " + errorDetail;
    }
}
