package com.tencent.wns.ipc;

import android.os.Bundle;

/** The arguments and answers of the client's account calls to the WNS service. */
public final class IpcData {

    private IpcData() {
    }

    /** Command 1: logs a user in for pushes with its uid, uid type and token. */
    public static class LoginArgs extends RemoteRequest {

        public LoginArgs() {
        }

        public LoginArgs(Bundle data) {
            super(data);
        }

        public String getUid() { return data.getString("uid"); }

        public void setUid(String uid) { data.putString("uid", uid); }

        public String getToken() { return data.getString("token"); }

        public void setToken(String token) { data.putString("token", token); }

        public int getUidType() { return data.getInt("uidType"); }

        public void setUidType(int uidType) { data.putInt("uidType", uidType); }
    }

    /** Command 4: registers (or unregisters) a user for pushes. */
    public static class PushRegisterArgs extends RemoteRequest {

        public PushRegisterArgs() {
        }

        public PushRegisterArgs(Bundle data) {
            super(data);
        }

        /** Sets what a registration after a login carries besides the caller's fields: scene 1, no vendor push ids. */
        public void prepare() {
            data.putShort("scene", (short) 1);
            data.putString("xiaomiId", "");
            data.putString("huaweiId", "");
        }

        public String getUid() { return data.getString("uid"); }

        public void setUid(String uid) { data.putString("uid", uid); }

        public String getAccount() { return data.getString("account"); }

        public void setAccount(String account) { data.putString("account", account); }

        public boolean isEnabled() { return data.getBoolean("enabled"); }

        public void setEnabled(boolean enabled) { data.putBoolean("enabled", enabled); }

        public int getMode() { return data.getInt("mode"); }

        public void setMode(int mode) { data.putInt("mode", mode); }

        public int getUidType() { return data.getInt("uidType"); }

        public void setUidType(int uidType) { data.putInt("uidType", uidType); }

        public short getScene() { return data.getShort("scene"); }

        public String getXiaomiId() { return data.getString("xiaomiId", ""); }

        public String getHuaweiId() { return data.getString("huaweiId", ""); }
    }

    /** The service's answer to one call: 0 or the WNS error code, and its message. */
    public static class CallResult extends RemoteData {

        public CallResult() {
        }

        public CallResult(Bundle data) {
            super(data);
        }

        public int getCode() { return data.getInt("code"); }

        public void setCode(int code) { data.putInt("code", code); }

        public String getMessage() { return data.getString("message"); }

        public void setMessage(String message) { data.putString("message", message); }
    }
}
