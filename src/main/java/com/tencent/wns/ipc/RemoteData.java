package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.ipc.args.TransferArgs;
import com.tencent.wns.ipc.args.TransferResult;

/**
 * Data that crosses the binder to or from the WNS service; it lives in a Bundle.
 */
public abstract class RemoteData {

    protected final Bundle data;

    protected RemoteData() {
        this.data = new Bundle();
    }

    protected RemoteData(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    public Bundle toBundle() {
        return data;
    }

    /**
     * Turns the service's replies to one transfer into a TransferResult. A reply that has no
     * further part finishes the call; an error becomes a result with that WNS code.
     */
    public abstract static class TransferCallback {

        public boolean onReply(RemoteRequest request, Bundle result) {
            TransferResult transferResult = new TransferResult(result);
            onTransferFinished((TransferArgs) request, transferResult);
            return !transferResult.hasNext();
        }

        public void onError(RemoteRequest request, int code) {
            TransferResult transferResult = new TransferResult();
            transferResult.setWnsCode(code);
            onTransferFinished((TransferArgs) request, transferResult);
        }

        public abstract void onTransferFinished(TransferArgs args, TransferResult result);
    }
}
