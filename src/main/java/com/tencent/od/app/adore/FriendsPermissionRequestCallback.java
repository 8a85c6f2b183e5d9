package com.tencent.od.app.adore;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.MakeFriendsPermissionRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * Turns a MakeFriendsPermissionRsp into AdoreInfo. callback must be non-null; AdoreManager sends
 * nothing when it is null.
 */
final class FriendsPermissionRequestCallback
  implements ODCSChannel.SendCallback
{
  final AdoreProtocol.FriendsPermissionCallback callback;
  final AdoreProtocol protocol;

  FriendsPermissionRequestCallback(AdoreProtocol paramAdoreProtocol, AdoreProtocol.FriendsPermissionCallback paramFriendsPermissionCallback)
  {
    this.protocol = paramAdoreProtocol;
    this.callback = paramFriendsPermissionCallback;
  }

  @Override
  public final boolean onDataWithStatus(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, int paramInt1, int paramInt2, String paramString)
  {
    String str1 = this.protocol.tag;
    String str2 = "checkMakeFriendsPermissionReqBuf nErrorCode:" + paramInt2 + ", errorMsg:" + paramString;
    Log.i(str1, str2);
    boolean bool;
    // A nonzero status is passed on with null info and returns true.
    if (paramInt2 != 0)
    {
      this.callback.onPermission(paramInt2, null);
      bool = true;
    }
    else
    {
      try
      {
        int i = paramArrayOfByte1.length;
        MakeFriendsPermissionRsp localMakeFriendsPermissionRsp = MessageNano.mergeFrom(new MakeFriendsPermissionRsp(), paramArrayOfByte1, 0, i);
        // Callers receive an AdoreInfo filled field by field, never the reply message itself.
        AdoreInfo localAdoreInfo = new AdoreInfo();
        localAdoreInfo.uid = localMakeFriendsPermissionRsp.uid;
        localAdoreInfo.touid = localMakeFriendsPermissionRsp.touid;
        localAdoreInfo.adoreValue = localMakeFriendsPermissionRsp.adoreValue;
        localAdoreInfo.beAdoreValue = localMakeFriendsPermissionRsp.beAdoreValue;
        localAdoreInfo.adoreValueLimit = localMakeFriendsPermissionRsp.adoreValueLimit;
        localAdoreInfo.beAdoreValueLimit = localMakeFriendsPermissionRsp.beAdoreValueLimit;
        localAdoreInfo.recentFreeAdoreCount = localMakeFriendsPermissionRsp.recentFreeAdoreCount;
        localAdoreInfo.recentPayAdoreCount = localMakeFriendsPermissionRsp.recentPayAdoreCount;
        this.callback.onPermission(0, localAdoreInfo);
        bool = true;
      }
      catch (InvalidProtocolBufferNanoException localInvalidProtocolBufferNanoException)
      {
        Log.i(this.protocol.tag, "checkMakeFriendsPermissionReqBuf parse reply Buffer Failed ");
        // A parse failure gives code -1 with null info and returns false.
        this.callback.onPermission(-1, null);
        bool = false;
      }
    }
    return bool;
  }

  @Override
  public final boolean onRawData(byte[] paramArrayOfByte, int paramInt)
  {
    Log.e(this.protocol.tag, "checkMakeFriendsPermissionReqBuf timeout");
    // 60012 is the timeout code, the same as in the adore list request.
    this.callback.onPermission(60012, null);
    return true;
  }
}
