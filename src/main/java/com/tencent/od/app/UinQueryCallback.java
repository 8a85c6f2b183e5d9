/*
 * Handles the reply to one id lookup sent from UinGetter's pendingQueue. Each reply or timeout
 * removes the in-flight query from the queue and schedules the new head to be sent after 100 ms
 * with a fresh instance of this class. It also clears current. Only a usable reply passes the uin
 * to the query's callback.
 */
package com.tencent.od.app;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.UinMapping;
import com.tencent.jungle.love.proto.nano.UinSkeyRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODThreads;

final class UinQueryCallback
  implements ODCSChannel.SendCallback
{
  final UinGetter getter;

  UinQueryCallback(UinGetter getter)
  {
    this.getter = getter;
  }

  @Override
  public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message)
  {
    boolean handled = false;
    Log.i("ODUinGetter", "getUin nErrorCode:" + code);
    // The answered query is removed before the next send is scheduled, because the scheduled task
    // sends whatever is at the queue head.
    this.getter.pendingQueue.remove(this.getter.current);
    ODThreads.getHandler().postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        if (!UinQueryCallback.this.getter.pendingQueue.isEmpty())
        {
          UinQueryCallback.this.getter.current = UinQueryCallback.this.getter.pendingQueue.getFirst();
          UinMapping mapping = new UinMapping();
          mapping.id = UinQueryCallback.this.getter.current.uin;
          byte[] requestData = MessageNano.toByteArray(mapping);
          ODCSChannel.sendRequest(requestData, 3012, new UinQueryCallback(UinQueryCallback.this.getter));
        }
      }
    }
    , 100L);
    // Only this code skips the decode. Any other error code still goes on to decode the data, and
    // a decode failure also ends without calling back.
    if (code == UinGetter.uinErrorCode)
    {
      this.getter.current = null;
    }
    else
    {
      try
      {
        long uin = UinSkeyRsp.parseFrom(data).uin;
        // A query queued with a null callback is dropped here; a merged duplicate always carries a
        // non-null wrapper.
        if (this.getter.current.callback == null)
        {
          this.getter.current = null;
          return handled;
        }
        this.getter.current.callback.accept(uin);
      }
      catch (Exception e)
      {
        this.getter.current = null;
        return handled;
      }
      this.getter.current = null;
      handled = true;
    }
    return handled;
  }

  @Override
  public final boolean onRawData(byte[] data, int flags)
  {
    Log.e("ODUinGetter", "getUin:" + flags + " timeout");
    // A timeout drops the query without calling its callback, so the callers waiting on that id
    // receive nothing.
    this.getter.pendingQueue.remove(this.getter.current);
    this.getter.current = null;
    ODThreads.getHandler().postDelayed(new Runnable()
    {
      @Override
      public final void run()
      {
        if (!UinQueryCallback.this.getter.pendingQueue.isEmpty())
        {
          UinQueryCallback.this.getter.current = UinQueryCallback.this.getter.pendingQueue.getFirst();
          UinMapping mapping = new UinMapping();
          mapping.id = UinQueryCallback.this.getter.current.uin;
          byte[] requestData = MessageNano.toByteArray(mapping);
          ODCSChannel.sendRequest(requestData, 3012, new UinQueryCallback(UinQueryCallback.this.getter));
        }
      }
    }
    , 100L);
    return true;
  }
}
