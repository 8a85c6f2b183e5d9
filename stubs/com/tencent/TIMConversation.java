// Stand-in for the TIM IM SDK (closed SDK): a conversation with one peer (a user or a group).
// Sending stamps the message with this conversation and the logged-in user and hands it to
// TIMManager's endpoint.
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        msg.conversation = this;
        msg.sender = TIMManager.getInstance().getLoginUser();
        TIMManager.getInstance().send(msg, callback);
    }
}
