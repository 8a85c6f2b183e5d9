package com.tencent.wns.ipc;

import android.os.Bundle;

/** A request that the client hands to the WNS service. */
public abstract class RemoteRequest extends RemoteData {

    protected RemoteRequest() {
    }

    protected RemoteRequest(Bundle data) {
        super(data);
    }

    public Bundle getData() {
        return toBundle();
    }
}
