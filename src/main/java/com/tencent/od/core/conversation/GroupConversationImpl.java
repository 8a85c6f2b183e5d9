/*
 * Keeps the messages of one group conversation and passes them to registered listeners in batches.
 * startListening stores the peer once and registers a TIM listener that replays each batch on the
 * ODThreads handler. cacheMessage keeps only messages whose conversation peer matches the stored
 * one. It flushes at four messages, or after a 300 ms main-thread delay for smaller batches.
 * sendMessage sends through the group conversation for the stored peer and pushes the sent message
 * to listeners at once.
 */
package com.tencent.od.core.conversation;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.tencent.od.common.ODThreads;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * access {@link ConversationManagerImpl#getConversation(long)} to access an instance of ODConversation for a specialized
 * channel-id
 */

public final class GroupConversationImpl extends ODConversation {

  protected Set<Object> observers = new HashSet<>();

  protected Set<ConversationListCallback> listeners = new HashSet<>();

  protected List<ODChatMessage> messageCache = Collections.synchronizedList(new ArrayList<ODChatMessage>());

  private final String tag = "ODConversationImp";

  /**
   * Batch size at which received messages are flushed at once instead of waiting for the delayed
   * flush.
   */
  private final int minCacheSize = 4;

  private final long flushDelayMillis = 300L;

  /**
   * Copies and clears the cache under the list's lock, then hands every listener the same copied
   * list. It runs from the delayed main-thread post, and also directly on the thread that calls
   * cacheMessage.
   */
  private final Runnable flushTask = new Runnable() {
    @Override
    public void run() {
      if (!messageCache.isEmpty()) {
        List<ODChatMessage> callbackList = new ArrayList<>();
        synchronized (messageCache) {
          callbackList.addAll(messageCache);
          messageCache.clear();
        }
        for (ConversationListCallback callback : listeners) {
          if (callback != null) {
            callback.onConversations(callbackList);
            ODLog.logDebug(tag, "Message cache received, size = " + callbackList.size());
          }
        }
      }
    }
  };

  protected String peer;

  @Override
  public boolean startListening(String peer) {
    // Only the first non-empty peer is accepted; later calls return false and register no second
    // listener.
    if (peer == null || peer.isEmpty() || this.peer != null) return false;
    this.peer = peer;
    TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
      @Override
      public boolean onNewMessages(final List<TIMMessage> list) {
        // Each incoming batch is handled on the ODThreads handler's thread, with one cacheMessage
        // call per message.
        ODThreads.getHandler().post(new Runnable() {
          @Override
          public void run() {
            for (int i = 0, size = list.size(); i < size; i++) {
              TIMMessage msg = list.get(i);
              cacheMessage(msg, false);
            }
          }
        });
        return false;
      }
    });
    return true;
  }

  private boolean cacheMessage(TIMMessage msg, boolean forceInstantCallback) {
    ODChatMessage wrapper = new ODChatMessage();
    if (wrapper.tryBind(msg)) {
      //判断消息是否为想要过滤的对话
      if (wrapper.timMessage.getConversation().getPeer().equals(peer)) {
        // Unforced messages are cached while fewer than 4 are held; the 4th fills the batch and
        // flushes it. The add into an empty cache schedules the single 300 ms flush for that batch.
        if (messageCache.size() < minCacheSize || forceInstantCallback) {
          // Example: one message reaches an empty cache, is added and waits, and 300 ms later the
          // main-thread flush delivers it alone. If a fourth message arrives first, the direct
          // flush empties the cache. The pending delayed run then flushes only what arrived since,
          // or does nothing.
          if (messageCache.isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(flushTask, flushDelayMillis);
          }
          messageCache.add(wrapper);
        }
        //达到批量通知的下限，或者外部设置立即回发，进行回发
        if (messageCache.size() >= minCacheSize || forceInstantCallback) {
          flushTask.run();
        }
      }
    }
    return true;
  }

  @Override
  public boolean sendMessage(ODChatMessage message, final ConversationErrorCallback callback) {
    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, peer);
    conversation.sendMessage(message.timMessage, new TIMValueCallBack() {
      @Override
      public void onError(int code, String desc) {
        // Success is reported as onError with code 0, so callers must treat 0 as success.
        callback.onError(code);
      }

      @Override
      public void onSuccess(Object o) {
        callback.onError(0);
      }
    });
    //发送的消息立即缓存并回发给监听者
    cacheMessage(message.timMessage, true);
    return true;
  }

  @Override
  public boolean addListener(ConversationListCallback callback) {
    // Returns false for a null or already registered callback; otherwise returns the set's add
    // result.
    if (callback != null && !listeners.contains(callback)) {
      return listeners.add(callback);
    }
    return false;
  }

  @Override
  public boolean removeListener(ConversationListCallback callback) {
    if (callback != null && listeners.contains(callback)) {
      return listeners.remove(callback);
    }
    return false;
  }
}
