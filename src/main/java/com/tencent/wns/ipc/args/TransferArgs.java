/*
 * Wraps the transfer's fields in a Bundle under fixed keys, so the service reads them through the
 * Bundle constructor. Only the tag field lives outside the Bundle. For keys that no setter here
 * writes (tlvMode, retry fields, priority), a Bundle without them reads as 0 or false.
 */
package com.tencent.wns.ipc.args;

import android.os.Bundle;

import com.tencent.wns.ipc.RemoteRequest;

/**
 * A business request passed through WNS: the command, its payload and how to send it. The tag
 * stays with the caller and never crosses the binder.
 */
public class TransferArgs extends RemoteRequest {

    public Object tag;

    public TransferArgs() {
    }

    public TransferArgs(Bundle data) {
        super(data);
    }

    public long getUin() { return data.getLong("uin"); }

    public void setUin(long uin) { data.putLong("uin", uin); }

    public String getCommand() { return data.getString("command"); }

    public void setCommand(String command) { data.putString("command", command); }

    public byte[] getBusiData() { return data.getByteArray("busiData"); }

    public void setBusiData(byte[] busiData) { data.putByteArray("busiData", busiData); }

    public boolean isTlvMode() { return data.getBoolean("tlvMode"); }

    public boolean isNeedCompress() { return data.getBoolean("needCompress"); }

    public void setNeedCompress(boolean needCompress) { data.putBoolean("needCompress", needCompress); }

    /**
     * A timeout that was never set reads as 0.
     */
    public int getTimeout() { return data.getInt("timeout"); }

    public void setTimeout(int timeout) { data.putInt("timeout", timeout); }

    public int getRetryFlag() { return data.getInt("retryFlag"); }

    public int getRetryCount() { return data.getInt("retryCount"); }

    public long getRetryPkgId() { return data.getLong("retryPkgId"); }

    public byte getPriority() { return data.getByte("priority"); }

    /**
     * Shows only the command, uin and timeout, so the payload never appears in logs.
     */
    @Override
    public String toString() {
        return "TransferArgs[cmd=" + getCommand() + ", uin=" + getUin() + ", timeout=" + getTimeout() + "]";
    }
}
