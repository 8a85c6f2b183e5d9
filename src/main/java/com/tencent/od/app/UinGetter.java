/*
 * Looks up id-to-uin mappings through two independent queues, and each queue keeps at most one
 * request in flight. fetchUin returns a cached value or queues a PendingQuery; callers asking for
 * the same id are merged into one query, and a delayed task sends the head of pendingQueue.
 * UinQueryCallback handles that reply and starts the next query. sendNext drains requestQueue one
 * UinRequest at a time through channelCallback, which reports to the request's listeners, records
 * positive pairs in resolvedUins and calls sendNext again.
 */
package com.tencent.od.app;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.UinMapping;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.manager.BaseKernelManager;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class UinGetter extends BaseKernelManager
{
  static int uinErrorCode = 10015;
  private final String tag = "ODUinGetter";
  /**
   * Read by fetchUin: a non-zero entry is returned at once without any request, while a stored 0
   * counts as a miss.
   */
  public Map<Long, Long> uinCache = new HashMap();
  /**
   * Holds waiting queries and the one in flight. The in-flight query stays at the head until
   * UinQueryCallback removes it, so duplicate calls for its id still find it and merge.
   */
  Deque<PendingQuery> pendingQueue = new ArrayDeque();
  /**
   * The query sent from pendingQueue, or null when none is in flight. The send task checks it
   * before starting a new send.
   */
  PendingQuery current = null;
  int pendingCount = 0;
  public Map<Long, Long> resolvedUins = new HashMap();
  public Queue<UinRequest> requestQueue = new LinkedList();
  /**
   * Non-null while a UinRequest is awaiting its reply; sendNext sends nothing until the channel
   * callback resets this to null.
   */
  public UinRequest currentRequest = null;
  private ODCSChannel.SendCallback channelCallback = new ODCSChannel.SendCallback()
  {
    @Override
    public final boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message)
    {
      if (code != 0)
      {
        UinGetter.notifyError(code, message, UinGetter.this.currentRequest);
      }
      else
      {
        try
        {
          UinMapping mapping = MessageNano.mergeFrom(new UinMapping(), data, 0, data.length);
          // Only a pair with both values positive is remembered, but listeners are told about zero
          // or negative results as well.
          if ((mapping.id > 0L) && (mapping.uin > 0L))
            UinGetter.this.resolvedUins.put(mapping.id, mapping.uin);
          UinGetter.notifyResult(mapping.id, mapping.uin, UinGetter.this.currentRequest);
        }
        catch (InvalidProtocolBufferNanoException e)
        {
          UinGetter.notifyError(-1, "\u540e\u53f0\u8fd4\u56depb\u89e3\u6790\u9519\u8bef", UinGetter.this.currentRequest);
          e.printStackTrace();
        }
      }
      // Clearing this before sendNext lets the next queued request go out; without it requestQueue
      // would stop draining.
      UinGetter.this.currentRequest = null;
      UinGetter.this.sendNext();
      return true;
    }

    @Override
    public final boolean onRawData(byte[] data, int flags)
    {
      UinGetter.notifyError(-2, "\u7f51\u7edc\u8d85\u65f6", UinGetter.this.currentRequest);
      UinGetter.this.currentRequest = null;
      UinGetter.this.sendNext();
      return true;
    }
  };

  /**
   * request must be non-null. Listeners are called in insertion order.
   */
  static void notifyError(int code, String message, UinRequest request)
  {
    for (ResultListener listener : request.listeners)
      listener.onError(code, message);
  }

  static void notifyResult(long id, long uin, UinRequest request)
  {
    for (ResultListener listener : request.listeners)
      listener.onResult(id, uin);
  }

  @Override
  public final void init()
  {
  }

  @Override
  public final void release()
  {
  }

  public final long fetchUin(long id, UinCallback callback)
  {
    long cachedUin;
    if (this.uinCache.containsKey(id))
      cachedUin = this.uinCache.get(id).longValue();
    else
      cachedUin = 0L;
    // A cache hit returns the uin directly. On a miss the callback fires later, if at all, and the
    // caller gets 0 now.
    if (0L == cachedUin)
    {
      PendingQuery query = new PendingQuery((byte)0);
      query.uin = id;
      query.callback = callback;
      if (!this.pendingQueue.isEmpty())
      {
        Iterator<PendingQuery> iterator = this.pendingQueue.iterator();
        while (iterator.hasNext())
        {
          PendingQuery queued = iterator.next();
          // already queued: the new callback is chained onto the queued one
          if (queued.uin == id)
          {
            final UinCallback previous = queued.callback;
            final UinCallback added = callback;
            // The merged callback calls the earlier one and then the new one. Three calls for one
            // id before the reply therefore form a chain that calls all three in order, and only
            // one query is queued.
            queued.callback = new UinCallback()
            {
              @Override
              public final boolean accept(long uin)
              {
                if (previous != null)
                  previous.accept(uin);
                if (added != null)
                  added.accept(uin);
                return true;
              }
            };
            return 0L;
          }
        }
      }
      this.pendingQueue.addLast(query);
      // A send is scheduled only when nothing is in flight; otherwise UinQueryCallback picks this
      // query up after the current reply. Because the task re-checks current, only the first of
      // several posted tasks sends.
      if (this.current == null)
        ODThreads.getHandler().postDelayed(new Runnable()
        {
          @Override
          public final void run()
          {
            if ((UinGetter.this.current == null) && (!UinGetter.this.pendingQueue.isEmpty()))
            {
              // getFirst leaves the query in the queue; it is removed when its reply or timeout
              // arrives.
              UinGetter.this.current = UinGetter.this.pendingQueue.getFirst();
              UinMapping mapping = new UinMapping();
              mapping.id = UinGetter.this.current.uin;
              byte[] body = MessageNano.toByteArray(mapping);
              ODCSChannel.sendRequest(body, 3012, new UinQueryCallback(UinGetter.this));
            }
          }
        }
        , 100L);
      cachedUin = 0L;
    }
    return cachedUin;
  }

  /**
   * Sends the head of requestQueue when nothing is in flight; an empty queue leaves currentRequest
   * null. Items offered to the public queue go out only when this method runs.
   */
  public final void sendNext()
  {
    if (this.currentRequest == null)
    {
      this.currentRequest = this.requestQueue.poll();
      if (this.currentRequest != null)
      {
        UinRequest request = this.currentRequest;
        UinMapping mapping = new UinMapping();
        // type 3011 queries by uin, other types by id
        if (request.type == 3011)
          mapping.uin = request.uin;
        else
          mapping.id = request.uin;
        byte[] body = MessageNano.toByteArray(mapping);
        ODCSChannel.sendRequest(body, request.type, this.channelCallback);
      }
    }
  }

  final class PendingQuery
  {
    public UinGetter.UinCallback callback = null;
    public long timestamp = 0L;
    public long uin = 0L;

    private PendingQuery()
    {
    }

    PendingQuery(byte unused)
    {
      this();
    }
  }

  public static final class UinRequest
  {
    public List<UinGetter.ResultListener> listeners = new LinkedList();
    public int type;
    public long uin;

    private UinRequest()
    {
    }

    public UinRequest(byte unused)
    {
      this();
    }
  }

  public static abstract interface UinCallback
  {
    public abstract boolean accept(long uin);
  }

  public static abstract interface ResultListener
  {
    public abstract void onError(int code, String message);

    public abstract void onResult(long id, long uin);
  }
}
