/*
 * Turns the server status of an add-adore request into an AdoreProtocol.addAdoreResult for the
 * caller. Four known codes map to specific results, any other code maps to failed, and a timeout
 * maps to timeout.
 */
package com.tencent.od.app.adore;

import android.util.Log;

import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

final class AddAdoreRequestCallback
  implements ODCSChannel.SendCallback
{
  final AdoreProtocol.AddAdoreCallback callback;
  final AdoreProtocol protocol;

  AddAdoreRequestCallback(AdoreProtocol protocol, AdoreProtocol.AddAdoreCallback callback)
  {
    this.protocol = protocol;
    this.callback = callback;
  }

  @Override
  public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message)
  {
    boolean handled = true;
    Log.i(this.protocol.tag, "addUserAdore nErrorCode:" + code);
    // With no callback, nothing is reported and true is returned for every code.
    if (this.callback != null)
    {
      switch (code)
      {
      case 0:
        this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_succeeded);
        break;
      case 33109:
        this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_not_enough_balance);
        break;
      case 34103:
        this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_outof_free);
        break;
      case 34104:
        this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_outof_chare);
        break;
      // Any unrecognised code, e.g. 1, reports failed. This is the only case that returns false.
      default:
        this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_failed);
        handled = false;
        break;
      }
    }
    return handled;
  }

  @Override
  public final boolean onRawData(byte[] data, int flags)
  {
    Log.e(this.protocol.tag, "addUserAdore timeout");
    if (this.callback != null)
      this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_timeout);
    return true;
  }
}
