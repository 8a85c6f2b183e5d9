/*
 * Handles the reply to a make-friends permission check and hands the caller an AdoreInfo built
 * from it. A zero status decodes the reply and copies its eight fields. A non-zero status, a
 * decode failure or a timeout reports a code with a null info.
 */
package com.tencent.od.app.adore;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.MakeFriendsPermissionRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

final class FriendsPermissionRequestCallback
  implements ODCSChannel.SendCallback
{
  /**
   * Called without a null check on every path, so it must not be null;
   * AdoreManager.checkMakeFriendsPermission returns early instead of building this with null.
   */
  final AdoreProtocol.FriendsPermissionCallback callback;
  final AdoreProtocol protocol;

  FriendsPermissionRequestCallback(AdoreProtocol protocol, AdoreProtocol.FriendsPermissionCallback callback)
  {
    this.protocol = protocol;
    this.callback = callback;
  }

  @Override
  public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message)
  {
    Log.i(this.protocol.tag, "checkMakeFriendsPermissionReqBuf nErrorCode:" + code + ", errorMsg:" + message);
    boolean handled;
    if (code != 0)
    {
      this.callback.onPermission(code, null);
      handled = true;
    }
    else
    {
      try
      {
        MakeFriendsPermissionRsp response = MessageNano.mergeFrom(new MakeFriendsPermissionRsp(), data, 0, data.length);
        AdoreInfo info = new AdoreInfo();
        info.uid = response.uid;
        info.touid = response.touid;
        info.adoreValue = response.adoreValue;
        info.beAdoreValue = response.beAdoreValue;
        info.adoreValueLimit = response.adoreValueLimit;
        info.beAdoreValueLimit = response.beAdoreValueLimit;
        info.recentFreeAdoreCount = response.recentFreeAdoreCount;
        info.recentPayAdoreCount = response.recentPayAdoreCount;
        this.callback.onPermission(0, info);
        handled = true;
      }
      catch (InvalidProtocolBufferNanoException e)
      {
        Log.i(this.protocol.tag, "checkMakeFriendsPermissionReqBuf parse reply Buffer Failed ");
        // A decode failure reports -1 and returns false, while a server error returns true with
        // the server's code.
        this.callback.onPermission(-1, null);
        handled = false;
      }
    }
    return handled;
  }

  @Override
  public final boolean onRawData(byte[] data, int flags)
  {
    Log.e(this.protocol.tag, "checkMakeFriendsPermissionReqBuf timeout");
    // A timeout reports 60012, the same code AdoreProtocol's list request uses.
    this.callback.onPermission(60012, null);
    return true;
  }
}
