/*
 * Defines the login event carried on the event center under EVENT_NAME, together with an abstract
 * listener that unpacks it. The listener reacts only to LOGIN_FAILED and calls onLoginFailed.
 * Every other event type reaches an empty branch and is ignored.
 */
package com.tencent.od.core;

import com.tencent.od.common.eventcenter.EventListener;

/*
 * 
 * 登录事件通知
 * 
 */

public final class ODLoginEvt {
    public enum LoginEvtType {
        LOGIN_OK, LOGIN_FAILED, PRELOGOUT, LOGOUT, KICKOFF, SAME_OPENID_EXIST, TOKENERROR
    }

    /**
     * handled starts false, and receivers can set it to mark the event as processed.
     */
    public static final class LoginEvent {
        public LoginEvtType type;
        // 事件是否已处理过
        public boolean handled = false;

        public LoginEvent(LoginEvtType type) {
            this.type = type;
        }
    }

    /*
     * 登录事件监听器，目前只回调登录失败
     */
    public abstract static class LoginEventListener implements EventListener {
        /**
         * The cast assumes every payload sent under EVENT_NAME is a LoginEvent; any other object
         * causes a ClassCastException. Payloads under other keys are skipped.
         */
        @Override
        public final void onEvent(String key, Object data) {
            if (key.equals(ODLoginEvt.EVENT_NAME)) {
                LoginEvent evt = (LoginEvent) data;
                if (evt.type == LoginEvtType.LOGIN_OK) {
                } else if (evt.type == LoginEvtType.LOGIN_FAILED) {
                    onLoginFailed();
                } else if (evt.type == LoginEvtType.PRELOGOUT) {
                } else if (evt.type == LoginEvtType.LOGOUT) {
                } else if (evt.type == LoginEvtType.KICKOFF) {
                } else if (evt.type == LoginEvtType.SAME_OPENID_EXIST) {
                } else if (evt.type == LoginEvtType.TOKENERROR) {
                }
            }
        }

        public abstract void onLoginFailed();
    }

    /**
     * The fully qualified class name serves as a unique event key.
     */
    public static final String EVENT_NAME = ODLoginEvt.class.getName();
}
