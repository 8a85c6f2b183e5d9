/*
 * Flattens login outcomes into one Bundle under fixed keys. Codes and message are set directly,
 * while account, profile and tickets are copied field by field from their objects.
 */
package com.tencent.wns.ipc.auth;

import android.os.Bundle;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.ProfileInfo;
import com.tencent.wns.data.TicketInfo;
import com.tencent.wns.ipc.RemoteData;

/** The answer to an AuthRequest: codes, message, the account, its profile and tickets, the business buffer. */
public class AuthResult extends RemoteData {

    public void setResultCode(int code) { data.putInt("resultCode", code); }

    public void setBizCode(int code) { data.putInt("bizCode", code); }

    public void setErrorMessage(String message) { data.putString("errorMessage", message); }

    public void setBizBuffer(byte[] buffer) { data.putByteArray("bizBuffer", buffer); }

    /**
     * A null info writes nothing, so its keys stay absent rather than being cleared.
     */
    public void setAccountInfo(AccountInfo info) {
        if (info != null) {
            data.putString("account", info.account);
            data.putLong("uin", info.uin);
            data.putSerializable("uid", info.uid);
            data.putInt("loginType", info.localLoginType);
            data.putString("nickName", info.nickName);
            data.putInt("gender", info.gender);
            data.putString("logo", info.logo);
        }
    }

    /**
     * The "profile." prefix keeps these keys apart from the account's nickName, gender and logo,
     * where gender is an int instead of text.
     */
    public void setProfileInfo(ProfileInfo info) {
        if (info != null) {
            data.putString("profile.nickName", info.nickName);
            data.putString("profile.gender", info.gender);
            data.putString("profile.city", info.city);
            data.putString("profile.province", info.province);
            data.putString("profile.country", info.country);
            data.putString("profile.logo", info.logo);
        }
    }

    /**
     * Copies the four ticket byte arrays. A null info leaves them unset.
     */
    public void setTicketInfo(TicketInfo info) {
        if (info != null) {
            data.putByteArray("a2", info.a2);
            data.putByteArray("skey", info.skey);
            data.putByteArray("st", info.st);
            data.putByteArray("stKey", info.stKey);
        }
    }

    /**
     * Returns the same Bundle as toBundle, so setters called later still change what was returned.
     */
    public Bundle pack() {
        return toBundle();
    }
}
