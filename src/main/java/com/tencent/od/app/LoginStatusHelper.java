package com.tencent.od.app;

import android.content.Context;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.UinSkeyReq;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.core.ODCore;

/**
 * Requests the uin and skey for the current session with command 3013. The result arrives through
 * LoginCallback.
 */
public final class LoginStatusHelper
{
  Context context;
  private LoginCallback callback;
  private final String tag = "QQLoginStatusHelper";

  public final void requestLogin(Context paramContext, LoginCallback paramLoginCallback)
  {
    // The context is kept for cookie setup in LoginRequestCallback. Each call replaces the
    // callback, so only the latest caller is notified.
    this.context = paramContext;
    this.callback = paramLoginCallback;
    UinSkeyReq localUinSkeyReq = new UinSkeyReq();
    int i = Integer.valueOf(ODCore.getSessionKey()).intValue();
    localUinSkeyReq.sessionKey = i;
    String str2 = ODCore.getAccountName();
    localUinSkeyReq.accountName = str2;
    String str3 = ODCore.getDeviceNick();
    localUinSkeyReq.deviceNick = str3;
    byte[] arrayOfByte = MessageNano.toByteArray(localUinSkeyReq);
    ODCSChannel.sendRequest(arrayOfByte, 3013, new LoginRequestCallback(this));
  }

  /**
   * With no callback set, the result is dropped.
   */
  final void notifyResult(boolean paramBoolean, String paramString1, String paramString2)
  {
    if (this.callback != null)
      this.callback.onResult(paramBoolean, paramString1, paramString2);
  }

  public static abstract interface LoginCallback
  {
    public abstract void onResult(boolean paramBoolean, String paramString1, String paramString2);
  }
}
