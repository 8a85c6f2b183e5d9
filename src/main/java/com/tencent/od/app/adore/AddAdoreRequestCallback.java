package com.tencent.od.app.adore;

import android.util.Log;

import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * Maps the status of command 3208 to addAdoreResult.
 */
final class AddAdoreRequestCallback
  implements ODCSChannel.SendCallback
{
  final AdoreProtocol.AddAdoreCallback callback;
  final AdoreProtocol protocol;

  AddAdoreRequestCallback(AdoreProtocol paramAdoreProtocol, AdoreProtocol.AddAdoreCallback paramAddAdoreCallback)
  {
    this.protocol = paramAdoreProtocol;
    this.callback = paramAddAdoreCallback;
  }

  @Override
  public final boolean onDataWithStatus(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2, String paramString)
  {
    boolean bool = true;
    String str = this.protocol.tag;
    String str2 = "addUserAdore nErrorCode:" + paramInt2;
    Log.i(str, str2);
    // With a null callback the result is true even for unknown statuses.
    if (this.callback != null)
    {
      // The three mapped error statuses return true, like 0. Only unmapped statuses return false.
      switch (paramInt2)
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
      default:
        this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_failed);
        bool = false;
        break;
      }
    }
    return bool;
  }

  @Override
  public final boolean onRawData(byte[] paramArrayOfByte, int paramInt)
  {
    Log.e(this.protocol.tag, "addUserAdore timeout");
    if (this.callback != null)
      this.callback.onAddResult(AdoreProtocol.addAdoreResult.addAdoreResult_timeout);
    return true;
  }
}
