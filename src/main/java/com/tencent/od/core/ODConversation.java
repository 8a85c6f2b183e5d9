/*
 * Defines the conversation contract: sending ODChatMessages, listening to a peer, and registering
 * list callbacks. It also offers two static lookups that obtain concrete conversations from the
 * helper of the LoginSession plugin. Callers therefore get instances through getConversation or
 * getDefault rather than by construction, and those lookups depend on the registered LoginSession.
 */
package com.tencent.od.core;

import com.tencent.od.common.ODServices;
import com.tencent.od.core.impl.LoginSession;

import java.util.List;

/*
 * 
 * 会话接口
 * 
 */
public abstract class ODConversation {
    /**
     * Receives the message lists of the conversations it was added to with addListener.
     */
    public interface ConversationListCallback {
        /*
         * 获取会话成功 @param conversations 会话列表
         */
        void onConversations(List<ODChatMessage> conversations);
    }

    public interface ConversationErrorCallback {
        /*
         * 获取会话失败 @param errorCode 错误码
         */
        void onError(int errorCode);
    }

    /*
     * 会话类型
     */
    public enum ODConversationType {
        Invalid,
        C2C,
        Group,
        System
    }

    private final String tag = "ODConversation";

    /*
     * 按ID获取会话
     */
    public static ODConversation getConversation(long roomId) {
        // Delegates to the session helper keyed by room id, and returns whatever that helper
        // produces.
        return ODServices.getPlugin(LoginSession.class).getHelper().getConversation(roomId);
    }

    /*
     * 获取默认Conversation
     */
    public static ODConversation getDefault() {
        // Returns the helper's private-chat conversation.
        return ODServices.getPlugin(LoginSession.class).getHelper().getPrivateChatConversation();
    }

    public abstract boolean sendMessage(ODChatMessage msg, ConversationErrorCallback error);

    public abstract boolean removeListener(ConversationListCallback callback);

    public abstract boolean startListening(final String peer);

    public abstract boolean addListener(ConversationListCallback callback);
}
