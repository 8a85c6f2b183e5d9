/*
 * Requests the uin and skey of the current account and hands the outcome to a LoginCallback.
 * requestLogin stores the context and callback, builds a UinSkeyReq from the app id and auth
 * values held by ODCore, and sends it with a LoginRequestCallback. That callback later calls
 * notifyResult.
 */
package com.tencent.od.app;

import android.content.Context;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.UinSkeyReq;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.core.ODCore;

public final class LoginStatusHelper
{
  Context context;
  private LoginCallback callback;
  private final String tag = "QQLoginStatusHelper";

  public final void requestLogin(Context context, LoginCallback callback)
  {
    this.context = context;
    // A later call replaces the stored callback, so a reply to an earlier request is delivered to
    // the newest callback.
    this.callback = callback;
    UinSkeyReq request = new UinSkeyReq();
    request.sessionKey = Integer.valueOf(ODCore.getAppId()).intValue();
    request.accountName = ODCore.getAuthId();
    request.deviceNick = ODCore.getAuthKey();
    byte[] requestData = MessageNano.toByteArray(request);
    ODCSChannel.sendRequest(requestData, 3013, new LoginRequestCallback(this));
  }

  final void notifyResult(boolean success, String uin, String skey)
  {
    // With no callback stored, the result is dropped.
    if (this.callback != null)
      this.callback.onResult(success, uin, skey);
  }

  public static abstract interface LoginCallback
  {
    public abstract void onResult(boolean success, String uin, String skey);
  }
}
