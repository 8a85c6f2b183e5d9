/*
 * Requests one page of an adore list and converts the reply for an AdoreListCallback.
 * getUserAdoreList encodes the list type, the start value and a fixed count of 20, then sends the
 * request. Its anonymous handler turns the reply into AdoreItem objects, or into an error code
 * with a null list. The class also declares the enums and callback interfaces that AdoreManager
 * and the response handlers share, and those handlers log under tag.
 */
package com.tencent.od.app.adore;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.AdoreListReq;
import com.tencent.jungle.love.proto.nano.AdoreListRsp;
import com.tencent.jungle.love.proto.nano.AdoreUser;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

import java.util.ArrayList;
import java.util.List;

public class AdoreProtocol
{
  private static boolean initialized = false;
  final String tag = AdoreProtocol.class.getName();

  /**
   * Returns false only when callback is null, and then nothing is sent. True means the request was
   * handed to ODCSChannel, not that it succeeded.
   */
  public final boolean getUserAdoreList(int start, adoreListType listType, final AdoreListCallback callback)
  {
    boolean sent = true;
    if (callback == null)
    {
      sent = false;
    }
    else
    {
      AdoreListReq request = new AdoreListReq();
      switch (listType)
      {
      case adoreListType_myAdored:
        request.listType = 1;
        break;
      case adoreListType_adoredMe:
        request.listType = 2;
        break;
      default:
        break;
      }
      request.start = start;
      request.count = 20;
      byte[] body = MessageNano.toByteArray(request);
      ODCSChannel.sendRequest(body, 3205, new ODCSChannel.SendCallback()
      {
        @Override
        public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message)
        {
          Log.i(AdoreProtocol.this.tag, "getUserAdoreListReqBuf nErrorCode:" + code + ", msg:" + message);
          boolean handled;
          if (code != 0)
          {
            // A server error passes its code through with total 0 and a null list, and the handler
            // returns true.
            callback.onAdoreList(code, 0, null);
            handled = true;
          }
          else
          {
            try
            {
              AdoreListRsp response = MessageNano.mergeFrom(new AdoreListRsp(), data, 0, data.length);
              int total = response.total;
              // An empty result is reported as success with a null list rather than an empty one,
              // so callers must handle null on code 0.
              if ((total == 0) || (response.items == null))
              {
                callback.onAdoreList(0, 0, null);
                return true;
              }
              ArrayList<AdoreItem> items = new ArrayList<AdoreItem>();
              for (int i = 0; i < response.items.length; i++)
              {
                AdoreUser user = response.items[i];
                AdoreItem item = new AdoreItem();
                item.userId = user.userId;
                item.nickname = user.nickname;
                item.adored = user.adored;
                item.timestamp = user.timestamp;
                item.expireTime = user.expireTime;
                item.avatarUrl = user.avatarUrl;
                item.signature = user.signature;
                // Without rankInfo the item keeps level null, score and rank 0, and online false.
                if (user.rankInfo != null)
                {
                  item.level = user.rankInfo.level;
                  item.score = user.rankInfo.score;
                  item.rank = user.rankInfo.rank;
                  item.online = user.rankInfo.score != 0;
                }
                items.add(item);
              }
              // total comes from the reply itself and is passed on as is, so it need not equal
              // items.size(), e.g. total 45 with 20 items.
              callback.onAdoreList(0, total, items);
              handled = true;
            }
            catch (InvalidProtocolBufferNanoException e)
            {
              Log.i(AdoreProtocol.this.tag, "getUserAdoreListReqBuf parse reply Buffer Failed ");
              // A decode failure reports -1 and returns false, unlike a server error, which
              // returns true.
              callback.onAdoreList(-1, 0, null);
              handled = false;
            }
          }
          return handled;
        }

        @Override
        public final boolean onRawData(byte[] data, int flags)
        {
          Log.e(AdoreProtocol.this.tag, "getUserAdoreListReqBuf timeout");
          // A timeout reports 60012, the same code the permission check uses for its timeout.
          callback.onAdoreList(60012, 0, null);
          return true;
        }
      });
    }
    return sent;
  }

  /**
   * Sent as 1 for myAdored and 2 for adoredMe by the switch in getUserAdoreList.
   */
  static enum adoreListType
  {
    adoreListType_myAdored,
    adoreListType_adoredMe
  }

  public static abstract interface AddAdoreCallback
  {
    public abstract void onAddResult(AdoreProtocol.addAdoreResult result);
  }

  public static enum adoreType
  {
    adoreType_free,
    adoreType_charge
  }

  /**
   * Set by AddAdoreRequestCallback from the server status or from a timeout.
   */
  public static enum addAdoreResult
  {
    addAdoreResult_succeeded,
    addAdoreResult_outof_free,
    addAdoreResult_outof_chare,
    addAdoreResult_not_enough_balance,
    addAdoreResult_failed,
    addAdoreResult_timeout
  }

  public static abstract interface AdoreListCallback
  {
    public abstract void onAdoreList(int code, int total, List<AdoreItem> items);
  }

  public static abstract interface FriendsPermissionCallback
  {
    public abstract void onPermission(int code, AdoreInfo info);
  }
}
