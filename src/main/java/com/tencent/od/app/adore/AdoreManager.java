package com.tencent.od.app.adore;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.AddAdoreReq;
import com.tencent.jungle.love.proto.nano.MakeFriendsPermissionReq;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.core.ODCore;

/**
 * Thin layer over AdoreProtocol and ODCSChannel. Every result arrives asynchronously.
 */
public class AdoreManager extends BaseKernelManager
{
  private final String tag = AdoreManager.class.getName();
  private AdoreProtocol protocol = new AdoreProtocol();

  @Override
  public final void init()
  {
  }

  @Override
  public final void release()
  {
  }

  /**
   * true sends adoreType 1 (free) and false sends 2 (charge) with command 3208. Account, nick and
   * session key are read at call time.
   */
  public final void addAdore(long paramLong, boolean paramBoolean, final AdoreProtocol.AddAdoreCallback paramAddAdoreCallback)
  {
    AdoreProtocol.adoreType localadoreType;
    if (paramBoolean)
      localadoreType = AdoreProtocol.adoreType.adoreType_free;
    else
      localadoreType = AdoreProtocol.adoreType.adoreType_charge;
    AdoreProtocol localAdoreProtocol = this.protocol;
    String str1 = ODCore.getAccountName();
    String str2 = ODCore.getDeviceNick();
    int i = Integer.valueOf(ODCore.getSessionKey()).intValue();
    // Forwards every result unchanged. A null caller callback means the result is dropped.
    AdoreProtocol.AddAdoreCallback local1 = new AdoreProtocol.AddAdoreCallback()
    {
      @Override
      public final void onAddResult(AdoreProtocol.addAdoreResult paramAnonymousaddAdoreResult)
      {
        AdoreProtocol.addAdoreResult localSucceeded = AdoreProtocol.addAdoreResult.addAdoreResult_succeeded;
        if (paramAddAdoreCallback != null)
          paramAddAdoreCallback.onAddResult(paramAnonymousaddAdoreResult);
      }
    };
    AddAdoreReq localAddAdoreReq = new AddAdoreReq();
    switch (localadoreType)
    {
    case adoreType_free:
      localAddAdoreReq.adoreType = 1;
      break;
    case adoreType_charge:
      localAddAdoreReq.adoreType = 2;
      break;
    default:
      break;
    }
    // flag is always sent as 0.
    localAddAdoreReq.flag = 0;
    localAddAdoreReq.targetUin = paramLong;
    localAddAdoreReq.accountName = str1;
    localAddAdoreReq.deviceNick = str2;
    localAddAdoreReq.sessionKey = i;
    byte[] arrayOfByte = MessageNano.toByteArray(localAddAdoreReq);
    ODCSChannel.sendRequest(arrayOfByte, 3208, new AddAdoreRequestCallback(localAdoreProtocol, local1));
  }

  /**
   * With a null callback no request is sent, because the reply handler calls the callback without
   * a check. Sends only targetUin with command 6224.
   */
  public final void checkMakeFriendsPermission(long paramLong, AdoreProtocol.FriendsPermissionCallback paramFriendsPermissionCallback)
  {
    AdoreProtocol localAdoreProtocol = this.protocol;
    if (paramFriendsPermissionCallback == null)
      return;
    MakeFriendsPermissionReq localMakeFriendsPermissionReq = new MakeFriendsPermissionReq();
    localMakeFriendsPermissionReq.targetUin = paramLong;
    byte[] arrayOfByte = MessageNano.toByteArray(localMakeFriendsPermissionReq);
    ODCSChannel.sendRequest(arrayOfByte, 6224, new FriendsPermissionRequestCallback(localAdoreProtocol, paramFriendsPermissionCallback));
  }

  /**
   * A negative start is clamped, e.g. -5 becomes 0. The page size is fixed at 20 in AdoreProtocol.
   */
  public final void getAdoredMe(int paramInt, AdoreProtocol.AdoreListCallback paramAdoreListCallback)
  {
    if (paramInt < 0)
      paramInt = 0;
    this.protocol.getUserAdoreList(paramInt, AdoreProtocol.adoreListType.adoreListType_adoredMe, paramAdoreListCallback);
  }

  public final void getMyAdored(int paramInt, AdoreProtocol.AdoreListCallback paramAdoreListCallback)
  {
    if (paramInt < 0)
      paramInt = 0;
    this.protocol.getUserAdoreList(paramInt, AdoreProtocol.adoreListType.adoreListType_myAdored, paramAdoreListCallback);
  }

  public static enum listResult
  {
    listResult_succeeded,
    listResult_failed,
    listResult_timeout
  }
}
