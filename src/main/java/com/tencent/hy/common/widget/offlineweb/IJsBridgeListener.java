package com.tencent.hy.common.widget.offlineweb;

import java.util.Map;

/**
 * Receives the calls that a page makes through the js bridge (jsbridge://[module]/[action]?args).
 * The web view calls onJsCall (or call); the other methods are the same callback under the names that its
 * listeners give it: each one hands on to the next, so a listener overrides the one it uses.
 */
public interface IJsBridgeListener {

    default void call(String module, String action, Map<String, String> params) {
        onJsCall(module, action, params);
    }

    default void onJsCall(String module, String action, Map<String, String> params) {
        onJsBridge(module, action, params);
    }

    default void onJsBridge(String module, String action, Map<String, String> params) {
        onJsBridgeCall(module, action, params);
    }

    default void onJsBridgeCall(String module, String action, Map<String, String> params) {
        onJsBridgeEvent(module, action, params);
    }

    default void onJsBridgeEvent(String module, String action, Map<String, String> params) {
        onJsEvent(module, action, params);
    }

    default void onJsEvent(String module, String action, Map<String, String> params) {
        onCall(module, action, params);
    }

    default void onCall(String module, String action, Map<String, String> params) {
        onJsMessage(module, action, params);
    }

    default void onJsMessage(String module, String action, Map<String, String> params) {
    }
}
