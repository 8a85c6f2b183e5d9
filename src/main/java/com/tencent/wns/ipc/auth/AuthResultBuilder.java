/*
 * The overloads of set choose the AuthResult field by argument type. build hands back that
 * result's Bundle.
 */
package com.tencent.wns.ipc.auth;

import android.os.Bundle;

import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.ProfileInfo;

/** Builds an AuthResult piece by piece: set(int) the code, set(String) the message. */
public class AuthResultBuilder {

    /**
     * Protected so subclasses can add setters, as the wtlogin builder does for tickets.
     */
    protected final AuthResult result = new AuthResult();

    public void set(int resultCode) { result.setResultCode(resultCode); }

    public void set(String message) { result.setErrorMessage(message); }

    public void set(AccountInfo info) { result.setAccountInfo(info); }

    public void set(ProfileInfo info) { result.setProfileInfo(info); }

    public void set(byte[] bizBuffer) { result.setBizBuffer(bizBuffer); }

    public void setBizCode(int bizCode) { result.setBizCode(bizCode); }

    /**
     * Every build call returns the same Bundle.
     */
    public Bundle build() {
        return result.pack();
    }
}
