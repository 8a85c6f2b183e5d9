package com.tencent.wns.data.push;

import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;

/** Handles one kind of push that the server sends down a session. */
public interface PushListener {

    /** Called when an asynchronous handling has finished. */
    interface Callback {
        void onHandled();
    }

    boolean handlePush(QmfDownstream stream);

    void handleAsync(QmfDownstream stream, Callback callback);
}
