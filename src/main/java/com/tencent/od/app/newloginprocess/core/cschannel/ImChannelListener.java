/*
 * Carries CS packets as IM messages. The sender wraps each packet in a custom element whose
 * description holds the tag, sends it to the peer's one-to-one conversation and reports the SDK's
 * outcome through SendResult. The constructor registers a message listener with the SDK at once,
 * and every custom element of every incoming message goes to each receiver with the message's
 * sender as peer. stop removes that listener, so a stopped instance no longer hears messages.
 */
package com.tencent.od.app.newloginprocess.core.cschannel;

import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CS channel's transport once the IM SDK is logged in: each packet is a custom element of a
 * C2C message to the server peer, tagged in the element's description; the custom elements that
 * come in go to the receivers.
 */
public final class ImChannelListener implements CSChannelListener {
    private final List<Receiver> receivers = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;
    private final TIMMessageListener messageListener;

    public ImChannelListener() {
        messageListener = new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // Messages arriving after stop are ignored; elements of other kinds are skipped
                // below.
                if (stopped) {
                    return false;
                }
                for (TIMMessage msg : msgs) {
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem elem = msg.getElement(i);
                        if (elem instanceof TIMCustomElem) {
                            TIMCustomElem custom = (TIMCustomElem) elem;
                            for (Receiver receiver : receivers) {
                                // The element description is read back as the tag, matching
                                // setDesc in send, so CSChannel's peer and tag filter applies to
                                // it.
                                receiver.onReceive(msg.getSender(), custom.getDesc(), custom.getData());
                            }
                        }
                    }
                }
                return false;
            }
        };
        TIMManager.getInstance().addMessageListener(messageListener);
    }

    @Override
    public Sender createSender() {
        return new Sender() {
            @Override
            public void send(String peer, String tag, byte[] packet, final SendResult result) {
                // After stop, sends fail at once with code -1 and nothing reaches the SDK.
                if (stopped) {
                    result.onFailed(-1, "IM channel stopped");
                    return;
                }
                TIMCustomElem elem = new TIMCustomElem();
                elem.setData(packet);
                elem.setDesc(tag);
                TIMMessage msg = new TIMMessage();
                msg.addElement(elem);
                TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        // The SDK's own error code and text pass through unchanged.
                        result.onFailed(code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage value) {
                        result.onSent();
                    }
                });
            }
        };
    }

    @Override
    public void register(Receiver receiver) {
        receivers.add(receiver);
    }

    @Override
    public void unregister(Receiver receiver) {
        receivers.remove(receiver);
    }

    @Override
    public void stop() {
        stopped = true;
        TIMManager.getInstance().removeMessageListener(messageListener);
        receivers.clear();
    }
}
