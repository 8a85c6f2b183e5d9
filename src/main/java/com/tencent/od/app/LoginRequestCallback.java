package com.tencent.od.app;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tencent.jungle.love.proto.nano.UinSkeyRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;

/**
 * On success it replaces all WebView cookies with uin and skey cookies, then reports both values.
 */
final class LoginRequestCallback
  implements ODCSChannel.SendCallback
{
  final LoginStatusHelper helper;

  LoginRequestCallback(LoginStatusHelper paramLoginStatusHelper)
  {
    this.helper = paramLoginStatusHelper;
  }

  @Override
  public final boolean onDataWithStatus(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2, String paramString)
  {
    String str2 = "getUinSKey nErrorCode:" + paramInt2;
    Log.i("QQLoginStatusHelper", str2);
    boolean bool;
    // A nonzero status reports failure with null uin and skey.
    if (paramInt2 != 0)
    {
      String str3 = "GET_BALANCE error code = " + paramInt2;
      ODLog.d("QQLoginStatusHelper", str3);
      this.helper.notifyResult(false, null, null);
      bool = false;
    }
    else
    {
      try
      {
        UinSkeyRsp localUinSkeyRsp = UinSkeyRsp.parseFrom(paramArrayOfByte1);
        LoginStatusHelper localLoginStatusHelper = this.helper;
        long l1 = localUinSkeyRsp.uin;
        String str4 = localUinSkeyRsp.skey;
        // Must run before CookieSyncManager.getInstance below, which throws until an instance has
        // been created.
        CookieSyncManager.createInstance(localLoginStatusHelper.context);
        CookieManager localCookieManager = CookieManager.getInstance();
        // Removes every cookie, not only the two set below.
        localCookieManager.removeAllCookie();
        localCookieManager.setAcceptCookie(true);
        // The uin value gets an "o" prefix, e.g. uin 12345 gives "o12345".
        String str5 = String.format("o%d", Long.valueOf(l1));
        String str6 = "uin=" + str5 + "; domain=.site.example; path=/";
        localCookieManager.setCookie("http://www.site.example/", str6);
        String str7 = "skey=" + str4 + "; domain=.site.example; path=/";
        localCookieManager.setCookie("http://www.site.example/", str7);
        CookieSyncManager.getInstance().sync();
        localLoginStatusHelper.notifyResult(true, String.valueOf(l1), str4);
        bool = true;
      }
      catch (Exception localException)
      {
        this.helper.notifyResult(false, null, null);
        bool = false;
      }
    }
    return bool;
  }

  @Override
  public final boolean onRawData(byte[] paramArrayOfByte, int paramInt)
  {
    String str = "getUinSKey:" + paramInt + " timeout";
    Log.e("QQLoginStatusHelper", str);
    // A timeout reports failure but returns true.
    this.helper.notifyResult(false, null, null);
    return true;
  }
}
