/*
 * Handles the reply to the request sent by LoginStatusHelper.requestLogin. On a good reply it
 * decodes the uin and skey, writes them as cookies into the WebView cookie store, and passes them
 * to the helper's callback. An error code, a decode failure or a timeout reports failure with null
 * values instead.
 */
package com.tencent.od.app;

import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tencent.jungle.love.proto.nano.UinSkeyRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;

final class LoginRequestCallback
  implements ODCSChannel.SendCallback
{
  /**
   * Supplies the context that requestLogin stored and the notifyResult method. notifyResult
   * forwards to whichever callback the helper holds when the reply arrives.
   */
  final LoginStatusHelper helper;

  LoginRequestCallback(LoginStatusHelper helper)
  {
    this.helper = helper;
  }

  @Override
  public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message)
  {
    Log.i("QQLoginStatusHelper", "getUinSKey nErrorCode:" + code);
    boolean handled;
    if (code != 0)
    {
      ODLog.d("QQLoginStatusHelper", "GET_BALANCE error code = " + code);
      // A non-zero status never reaches the decode or the cookie steps, and the method returns
      // false.
      this.helper.notifyResult(false, null, null);
      handled = false;
    }
    else
    {
      try
      {
        UinSkeyRsp response = UinSkeyRsp.parseFrom(data);
        long uin = response.uin;
        String skey = response.skey;
        // CookieSyncManager needs a context, which requestLogin sets before the request goes out.
        CookieSyncManager.createInstance(this.helper.context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Clears every cookie in the app's WebView store, not only the two set below, before it
        // writes the fresh ones.
        cookieManager.removeAllCookie();
        cookieManager.setAcceptCookie(true);
        // The uin cookie value is the letter o followed by the decimal uin, e.g. uin 12345 gives
        // o12345.
        String uinValue = String.format("o%d", Long.valueOf(uin));
        String uinCookie = "uin=" + uinValue + "; domain=.site.example; path=/";
        cookieManager.setCookie("http://www.site.example/", uinCookie);
        String skeyCookie = "skey=" + skey + "; domain=.site.example; path=/";
        cookieManager.setCookie("http://www.site.example/", skeyCookie);
        CookieSyncManager.getInstance().sync();
        this.helper.notifyResult(true, String.valueOf(uin), skey);
        handled = true;
      }
      catch (Exception e)
      {
        // Any exception in the steps above, including a decode failure, reports failure and
        // returns false. Cookies written before the exception stay in place.
        this.helper.notifyResult(false, null, null);
        handled = false;
      }
    }
    return handled;
  }

  @Override
  public final boolean onRawData(byte[] data, int flags)
  {
    Log.e("QQLoginStatusHelper", "getUinSKey:" + flags + " timeout");
    this.helper.notifyResult(false, null, null);
    return true;
  }
}
