/*
 * Stores the transfer answer under fixed Bundle keys. An error path fills only wnsCode, and the
 * other getters then return 0 or null.
 */
package com.tencent.wns.ipc.args;

import android.os.Bundle;

import com.tencent.wns.ipc.RemoteData;

import java.io.Serializable;

/** The service's answer to a TransferArgs: WNS code, business code and business payload. */
public class TransferResult extends RemoteData {

    public TransferResult() {
    }

    public TransferResult(Bundle data) {
        super(data);
    }

    public int getWnsCode() { return data.getInt("wnsCode"); }

    public void setWnsCode(int code) { data.putInt("wnsCode", code); }

    public int getBizCode() { return data.getInt("bizCode"); }

    public void setBizCode(int code) { data.putInt("bizCode", code); }

    public byte[] getBizBuffer() { return data.getByteArray("bizBuffer"); }

    public void setBizBuffer(byte[] buffer) { data.putByteArray("bizBuffer", buffer); }

    public String getErrorMessage() { return data.getString("errorMessage"); }

    public void setErrorMessage(String msg) { data.putString("errorMessage", msg); }

    /**
     * RemoteData.TransferCallback.onReply returns the inverse of this, so a true value keeps the
     * call open for further replies.
     */
    public boolean hasNext() { return data.getBoolean("hasNext"); }

    public void setHasNext(boolean hasNext) { data.putBoolean("hasNext", hasNext); }

    /**
     * Kept under its own "finished" key, separate from hasNext.
     */
    public void setFinished(boolean finished) { data.putBoolean("finished", finished); }

    public void setExtra(Serializable extra) { data.putSerializable("extra", extra); }

    @Override
    public String toString() {
        // Logs the buffer's length rather than its bytes; a null buffer counts as 0.
        byte[] buf = getBizBuffer();
        return "TransferResult[wnsCode=" + getWnsCode() + ", bizCode=" + getBizCode() + ", msg=" + getErrorMessage()
                + ", buf=" + (buf == null ? 0 : buf.length) + ", hasNext=" + hasNext() + "]";
    }
}
