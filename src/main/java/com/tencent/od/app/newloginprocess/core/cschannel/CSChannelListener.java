package com.tencent.od.app.newloginprocess.core.cschannel;

/**
 * The transport under a CSChannel: it sends the channel's packets and hands the packets that come
 * back to the registered receivers. CSChannel swaps it (CGI before the IM login, IM after) under
 * its lock.
 */
public interface CSChannelListener {

    /** Sends packets to the channel's server. */
    interface Sender {
        void send(String peer, String tag, byte[] packet, SendResult result);
    }

    /** Told whether the transport took a packet. */
    interface SendResult {
        void onSent();

        void onFailed(int code, String message);
    }

    /** Takes the packets that the transport received, with the peer they came from and their tag. */
    interface Receiver {
        void onReceive(String from, String tag, byte[] packet);
    }

    Sender createSender();

    void register(Receiver receiver);

    void unregister(Receiver receiver);

    /** Stops delivering and sending; packets still on their way are dropped. */
    void stop();
}
