/*
 * Collects one-to-one (C2C) messages from every peer and passes them to registered listeners in
 * batches of up to four, or after a 300 ms main-thread delay. startListening needs a null peer and
 * registers one TIM listener whose batches run on the ODThreads handler. That listener tags each
 * C2C message with the login user's nickname and uid and records its sender for hasSender.
 * sendMessage addresses the peer held in the message's title and pushes the sent message to
 * listeners at once.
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
import com.tencent.od.core.ODCore;
import com.tencent.od.core.ODConversation;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.usermgr.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 私聊消息会话（仅含用户间一对一），非组播消息
 */

public final class PrivateChatConversationImpl extends ODConversation {

  protected Set<Object> observers = new HashSet<>();

  protected Set<ConversationListCallback> listeners = new HashSet<>();

  protected List<ODChatMessage> messageCache = Collections.synchronizedList(new ArrayList<ODChatMessage>());

  /**
   * Sender ids of the bound C2C messages received since listening began; entries are never
   * removed.
   */
  private final Set<String> senders = new HashSet<>();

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
            ODLog.logDebug("ODPrivateChatConversationImp", "Message cache received, size = " + callbackList.size());
          }
        }
      }
    }
  };

  /**
   * Set once the TIM listener is registered, so repeated startListening calls return false instead
   * of adding a second listener.
   */
  private boolean listening = false;

  @Override
  public boolean startListening(String peer) {
    if (peer != null) {
      // Private chat has no fixed peer, so a non-null peer throws instead of returning false.
      throw new IllegalStateException("私聊消息会话初始化时Peer应传入Null.");
    }
    if (listening) {
      return false;
    }
    TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
      @Override
      public boolean onNewMessages(final List<TIMMessage> list) {
        Handler handler = ODThreads.getHandler();
        // Without a handler the whole batch is dropped and never cached.
        if (handler == null) {
          return false;
        }
        handler.post(new Runnable() {
          @Override
          public void run() {
            for (int i = 0, size = list.size(); i < size; i++) {
              TIMMessage msg = list.get(i);
              // Group and other conversation types are skipped, so they never reach listeners or
              // senders.
              if (msg.getConversation().getType() == TIMConversationType.C2C) {
                ODChatMessage wrapper = new ODChatMessage();
                UserInfo selfUserInfo = KernelFacade.getLoginUserInfo();
                // content falls back to a fixed literal when there is no login user or the user
                // has no nickname; title is set to the local uid.
                if (null != selfUserInfo) {
                  String nickName = selfUserInfo.getNickname();
                  if (null != nickName) {
                    wrapper.content = nickName;
                  } else {
                    wrapper.content = "我";
                  }
                } else {
                  wrapper.content = "我";
                }
                wrapper.title = ODCore.getUidString();
                if (wrapper.tryBind(msg)) {
                  // An add into an empty cache schedules the 300 ms flush, and the fourth message
                  // triggers a flush at once. No message is forced here.
                  if (messageCache.size() < 4) {
                    if (messageCache.isEmpty()) {
                      new Handler(Looper.getMainLooper()).postDelayed(flushTask, 300L);
                    }
                    messageCache.add(wrapper);
                  }
                  //达到批量通知的下限，进行回发
                  if (messageCache.size() >= 4) {
                    flushTask.run();
                  }
                  // The sender of every bound message is recorded.
                  String sender = wrapper.timMessage.getSender();
                  senders.add(sender);
                }
              }
            }
          }
        });
        return false;
      }
    });
    listening = true;
    return true;
  }

  @Override
  public boolean sendMessage(final ODChatMessage message, final ConversationErrorCallback callback) {
    // The message's title is used as the C2C peer id, so it must hold the recipient before
    // sending.
    TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, message.title);
    conversation.sendMessage(message.timMessage, new TIMValueCallBack() {
      @Override
      public void onError(int code, String desc) {
        callback.onError(code);
      }

      @Override
      public void onSuccess(Object o) {
        // Code 0 signals success to the caller through onError.
        callback.onError(0);
      }
    });
    //发送的消息立即缓存并回发给监听者
    if (messageCache.isEmpty()) {
      new Handler(Looper.getMainLooper()).postDelayed(flushTask, 300L);
    }
    // The sent message skips tryBind and the C2C filter. The direct flush delivers it together
    // with any received messages still waiting: two pending messages plus the sent one reach
    // listeners as one list of three. The delayed flush scheduled above then finds the cache empty
    // unless more messages have arrived.
    messageCache.add(message);
    flushTask.run();
    return true;
  }

  @Override
  public boolean addListener(ConversationListCallback callback) {
    // Short-circuits to false for null or already registered callbacks.
    return callback != null && !listeners.contains(callback) && listeners.add(callback);
  }

  @Override
  public boolean removeListener(ConversationListCallback callback) {
    return callback != null && listeners.contains(callback) && listeners.remove(callback);
  }

  public boolean hasSender(String uid) {
    // True only for a uid seen as the sender of a received C2C message; sent messages are not
    // recorded.
    return senders.contains(uid);
  }
}
