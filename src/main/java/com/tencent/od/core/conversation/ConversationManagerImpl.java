package com.tencent.od.core.conversation;

import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.core.ODConversation;

import java.util.HashMap;

public final class ConversationManagerImpl extends BaseKernelManager {

  private final String tag = "ODConversationMgrImp";

  protected HashMap<Long, ODConversation> conversations = new HashMap<>();

  protected ODConversation privateChatConversation;

  @Override
  public void init() {
  }

  @Override
  public void release() {
  }

  public ODConversation getConversation(long channelId) {
    // Each channel id keeps one instance for the manager's lifetime. The new instance has no peer
    // until startListening is called on it.
    if (conversations.containsKey(channelId)) {
      return conversations.get(channelId);
    }
    GroupConversationImpl conversation = new GroupConversationImpl();
    conversations.put(channelId, conversation);
    return conversation;
  }

  // lazily created on first request
  public synchronized ODConversation getPrivateChatConversation() {
    // The method is synchronized, so concurrent first calls share one instance.
    if (privateChatConversation == null) {
      privateChatConversation = new PrivateChatConversationImpl();
    }
    return privateChatConversation;
  }
}
