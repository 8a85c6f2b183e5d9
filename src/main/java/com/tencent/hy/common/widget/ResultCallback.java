/*
 * Callback with one method taking an untyped result and a separate completion method.
 */
package com.tencent.hy.common.widget;

public interface ResultCallback {

    void onResult(Object result);

    void onFinished();
}
