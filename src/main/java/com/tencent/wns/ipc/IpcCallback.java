package com.tencent.wns.ipc;

import android.os.Bundle;

import com.tencent.wns.data.ErrorCodes;
import com.tencent.wns.ipc.args.TransferArgs;
import com.tencent.wns.ipc.args.TransferResult;

/**
 * Takes the service's answer to an account call (IpcData) as one CallResult; a call that times out
 * or finds no service gets a result with that error code.
 */
public abstract class IpcCallback extends RemoteData.TransferCallback {

    public abstract void onResult(IpcData.CallResult result);

    @Override
    public boolean onReply(RemoteRequest request, Bundle result) {
        onResult(new IpcData.CallResult(result));
        return true;
    }

    @Override
    public void onError(RemoteRequest request, int code) {
        IpcData.CallResult result = new IpcData.CallResult();
        result.setCode(code);
        result.setMessage(ErrorCodes.getErrorMessage(code));
        onResult(result);
    }

    @Override
    public void onTransferFinished(TransferArgs args, TransferResult result) {
        onError(args, result.getWnsCode());
    }

    /** The answer to a login (command 1). */
    public abstract static class LoginResultCallback extends IpcCallback {
    }
}
