/*
 * Entry point for adore actions: adding an adore to a user, checking make-friends permission
 * against a user, and paging through the two adore lists. The first two build their own requests
 * and give ODCSChannel a response handler. List paging is delegated to
 * AdoreProtocol.getUserAdoreList, and init and release do nothing.
 */
package com.tencent.od.app.adore;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.AddAdoreReq;
import com.tencent.jungle.love.proto.nano.MakeFriendsPermissionReq;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.core.ODCore;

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

  public final void addAdore(long targetUin, boolean free, final AdoreProtocol.AddAdoreCallback callback)
  {
    AdoreProtocol.adoreType type;
    if (free)
      type = AdoreProtocol.adoreType.adoreType_free;
    else
      type = AdoreProtocol.adoreType.adoreType_charge;
    String accountName = ODCore.getAuthId();
    String deviceNick = ODCore.getAuthKey();
    int sessionKey = Integer.valueOf(ODCore.getAppId()).intValue();
    // Wrapping the caller's callback makes a null one harmless. AddAdoreRequestCallback always
    // receives a non-null callback, and the wrapper drops the result when the caller passed null.
    AdoreProtocol.AddAdoreCallback forwardingCallback = new AdoreProtocol.AddAdoreCallback()
    {
      @Override
      public final void onAddResult(AdoreProtocol.addAdoreResult result)
      {
        if (callback != null)
          callback.onAddResult(result);
      }
    };
    AddAdoreReq request = new AddAdoreReq();
    // Free is sent as 1 and charge as 2. The default branch cannot be reached, because type is
    // always one of these two.
    switch (type)
    {
    case adoreType_free:
      request.adoreType = 1;
      break;
    case adoreType_charge:
      request.adoreType = 2;
      break;
    default:
      break;
    }
    request.flag = 0;
    request.targetUin = targetUin;
    request.accountName = accountName;
    request.deviceNick = deviceNick;
    request.sessionKey = sessionKey;
    byte[] body = MessageNano.toByteArray(request);
    ODCSChannel.sendRequest(body, 3208, new AddAdoreRequestCallback(this.protocol, forwardingCallback));
  }

  public final void checkMakeFriendsPermission(long targetUin, AdoreProtocol.FriendsPermissionCallback callback)
  {
    // Returning early matters because FriendsPermissionRequestCallback calls its callback without
    // a null check.
    if (callback == null)
      return;
    MakeFriendsPermissionReq request = new MakeFriendsPermissionReq();
    request.targetUin = targetUin;
    byte[] body = MessageNano.toByteArray(request);
    ODCSChannel.sendRequest(body, 6224, new FriendsPermissionRequestCallback(this.protocol, callback));
  }

  public final void getAdoredMe(int start, AdoreProtocol.AdoreListCallback callback)
  {
    // A negative start is clamped, e.g. start -5 requests from 0; getMyAdored does the same.
    if (start < 0)
      start = 0;
    this.protocol.getUserAdoreList(start, AdoreProtocol.adoreListType.adoreListType_adoredMe, callback);
  }

  public final void getMyAdored(int start, AdoreProtocol.AdoreListCallback callback)
  {
    if (start < 0)
      start = 0;
    this.protocol.getUserAdoreList(start, AdoreProtocol.adoreListType.adoreListType_myAdored, callback);
  }

  public static enum listResult
  {
    listResult_succeeded,
    listResult_failed,
    listResult_timeout
  }
}
