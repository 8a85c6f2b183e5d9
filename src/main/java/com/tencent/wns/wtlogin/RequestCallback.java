package com.tencent.wns.wtlogin;

/** Gets the result of a wtlogin task. */
public interface RequestCallback {

    void onComplete(WtLoginTask task, RequestResult result);
}
