package com.tencent.hy.common.event;

/** The result of a login: result 0 is success; code and message tell the step and the error. */
public final class LoginResultEvent {
    public final String uin;
    public final int result;
    public final int code;
    public final String message;
    public final String msg;

    public LoginResultEvent(String uin, int result, int code, String message) {
        this.uin = uin;
        this.result = result;
        this.code = code;
        this.message = message;
        this.msg = message;
    }

    @Override
    public String toString() {
        return "LoginResultEvent{uin=" + uin + ", result=" + result + ", code=" + code + ", message=" + message + "}";
    }
}
