/*
 * Carries out the two server steps of a gift payment over ODCSChannel: transact sends the full
 * SendGiftReq for a PayOrder, and finish sends a follow-up request carrying only the order's xid
 * and the two users. Each method sends asynchronously, then blocks the calling thread on a
 * CountDownLatch for up to 10 seconds while the channel callback records an error code in a
 * one-element array. A timeout, an interruption or a non-zero code becomes a TransactionException.
 * Only transact reports to the ResultCallback given to the constructor.
 */
package com.tencent.od.app.fragment.gift;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.hydevteam.common_gift.concept.PayOrder;
import com.tencent.hydevteam.common_gift.concept.TransactionProtocol;
import com.tencent.hyodcommon.AppConfig;
import com.tencent.jungle.love.proto.nano.ClientInfo;
import com.tencent.jungle.love.proto.nano.SendGiftReq;
import com.tencent.jungle.love.proto.nano.SendGiftRsp;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannelCallback;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.core.ODCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class GiftTransaction implements TransactionProtocol {
    /**
     * Receives one onResult call per transact outcome; finish does not use it.
     */
    final GiftCallbacks.ResultCallback callback;

    @Override
    public final void transact(final PayOrder transaction) throws TransactionException {
        // The order's sender and destination must be GiftUser and its commodity a GiftCommodity;
        // other types fail with ClassCastException.
        GiftUser sourceUser = (GiftUser) transaction.sender;
        final long roomId = sourceUser.roomId;
        final long sourceUin = sourceUser.uin;
        final String sourceName = sourceUser.name;

        GiftUser destUser = (GiftUser) transaction.order.destination;
        final long destUin = destUser.uin;
        final String destName = destUser.name;

        final int commodityId = ((GiftCommodity) transaction.order.commodity).giftId;
        int quantity = transaction.count;
        int perPrice = transaction.order.unitPrice;
        // e.g. count 3 at unit price 10 gives totalPrice 30, sent alongside the per-unit data in
        // ClientInfo; int multiplication wraps on overflow.
        int totalPrice = quantity * perPrice;
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous callback write a result that this method reads
        // after await; countDown happens-before await returns, so the write is visible.
        final int errorCode[] = new int[1];

        ClientInfo clientInfo = new ClientInfo();
        // seq must be an Integer: a null seq fails on unboxing, and another type fails on the
        // cast.
        clientInfo.xid = (Integer) transaction.seq; //Integer -> int
        clientInfo.giftId = commodityId;
        clientInfo.unitPrice = perPrice;
        clientInfo.quantity = quantity;

        SendGiftReq sendGiftReq = new SendGiftReq();
        // The narrowing cast keeps only the low 32 bits of roomId.
        sendGiftReq.roomId = (int) roomId;
        sendGiftReq.sourceName = sourceName;
        sendGiftReq.destName = destName;
        sendGiftReq.giftId = commodityId;
        sendGiftReq.sourceUin = sourceUin;
        sendGiftReq.destUin = destUin;
        sendGiftReq.totalPrice = totalPrice;
        sendGiftReq.accountName = ODCore.getAuthId();
        sendGiftReq.deviceNick = ODCore.getAuthKey();
        // A non-numeric app id throws NumberFormatException here, before anything is sent, and it
        // is not wrapped in TransactionException.
        sendGiftReq.sessionKey = Integer.parseInt(ODCore.getAppId());
        sendGiftReq.clientInfo = clientInfo;

        if (AppConfig.getInstance().useNewAccount) {
            sendGiftReq.accountFlag = 1;
        }

        final byte[] sendBuf = com.google.protobuf.nano.MessageNano.toByteArray(sendGiftReq);

        ODCSChannel.sendRequestAsync(sendBuf, 0xc1d, new CSChannelCallback() {
            @Override
            public void onSuccess(final byte[] bytes, final byte[] bytes1, final int nPkgLen) {
                try {
                    SendGiftRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new SendGiftRsp(),
                            bytes, 0, bytes.length);
                    int total =
                            rsp.balance;
                    errorCode[0] = 0;

                    // On success the callback gets code 0, the new balance, and the remaining and
                    // total stock for this gift.
                    callback.onResult(0, total, commodityId, rsp.stockInfo.remaining, rsp.stockInfo.total);
                } catch (InvalidProtocolBufferNanoException ex) {
                    // A reply that cannot be decoded counts as a failure with local code 12567.
                    errorCode[0] = 12567;
                    callback.onResult(12567, 0, commodityId, 0, 0);
                }
                latch.countDown();
            }

            @Override
            public void onError(final byte[] bytes, final byte[] bytes1, final int nPkgLen,
                                final int nErrorCode, final
                                String errorMsg) {
                int remain = 0;
                errorCode[0] = nErrorCode;
                // A server error passes its code through, with balance and stock reported as 0.
                callback.onResult(nErrorCode, remain, commodityId, 0, 0);
                latch.countDown();
            }

            @Override
            public void onTimeout(final byte[] bytes, final int nPkgLen) {
                // Timeout, send failure and disconnection all map to the same code 0x3039.
                errorCode[0] = 0x3039;
                callback.onResult(0x3039, 0, commodityId, 0, 0);
                latch.countDown();
            }

            @Override
            public void onSendFailed(final byte[] bytes, final int nPkgLen) {
                errorCode[0] = 0x3039;
                callback.onResult(0x3039, 0, commodityId, 0, 0);
                latch.countDown();
            }

            @Override
            public void onDisconnected(final byte[] bytes, final int nPkgLen) {
                errorCode[0] = 0x3039;
                callback.onResult(0x3039, 0, commodityId, 0, 0);
                latch.countDown();
            }
        });
        try {
            // If no callback arrives within 10 seconds the method throws, though a late callback
            // can still call onResult afterwards; transact passes false as the exception's flag
            // and finish passes true.
            if (!latch.await(10, TimeUnit.SECONDS)) {
                throw new TransactionException("协议超时", false);
            }
            if (errorCode[0] != 0) {
                throw new TransactionException(
                        "交易失败，errorCode==" + errorCode[0],
                        false);
            }
        } catch (final InterruptedException ex) {
            throw new TransactionException("协议超时", ex, false);
        }
    }

    @Override
    public final void finish(final Object xidObject, final Object originObject, final Object destinationObject) throws TransactionException {
        final Integer xid = (Integer) xidObject;
        final GiftUser origin = (GiftUser) originObject;
        final GiftUser destination = (GiftUser) destinationObject;
        final long roomId = origin.roomId;
        final long sourceUin = origin.uin;
        final String sourceName = origin.name;
        final long destUin = destination.uin;
        final String destName = destination.name;
        final CountDownLatch latch = new CountDownLatch(1);
        final int errorCode[] = new int[1];

        ClientInfo clientInfo = new ClientInfo();
        // Only the xid is set in ClientInfo; this request sends no gift id, price or quantity.
        clientInfo.xid = xid; //Integer -> int

        SendGiftReq sendGiftReq = new SendGiftReq();
        sendGiftReq.roomId = (int) roomId;
        sendGiftReq.sourceName = sourceName;
        sendGiftReq.destName = destName;
        sendGiftReq.sourceUin = sourceUin;
        sendGiftReq.destUin = destUin;
        sendGiftReq.accountName = ODCore.getAuthId();
        sendGiftReq.deviceNick = ODCore.getAuthKey();
        sendGiftReq.sessionKey = Integer.parseInt(ODCore.getAppId());
        sendGiftReq.clientInfo = clientInfo;

        if (AppConfig.getInstance().useNewAccount) {
            sendGiftReq.accountFlag = 1; //标识用账户体系
        }

        final byte[] sendBuf = com.google.protobuf.nano.MessageNano.toByteArray(sendGiftReq);

        ODCSChannel.sendRequestAsync(sendBuf, 3133, new CSChannelCallback() {
            @Override
            public void onSuccess(final byte[] bytes, final byte[] bytes1, final int nPkgLen) {
                try {
                    // The decoded response is discarded; parsing only decides between success and
                    // code 12567.
                    com.google.protobuf.nano.MessageNano.mergeFrom(new SendGiftRsp(), bytes, 0, bytes.length);
                    errorCode[0] = 0;
                } catch (InvalidProtocolBufferNanoException ex) {
                    errorCode[0] = 12567;
                }
                latch.countDown();
            }

            @Override
            public void onError(final byte[] bytes, final byte[] bytes1, final int nPkgLen,
                                final int nErrorCode, final String errorMsg) {
                errorCode[0] = nErrorCode;
                latch.countDown();
            }

            @Override
            public void onTimeout(final byte[] bytes, final int nPkgLen) {
                errorCode[0] = 0x3039;
                latch.countDown();
            }

            @Override
            public void onSendFailed(final byte[] bytes, final int nPkgLen) {
                errorCode[0] = 0x3039;
                latch.countDown();
            }

            @Override
            public void onDisconnected(final byte[] bytes, final int nPkgLen) {
                errorCode[0] = 0x3039;
                latch.countDown();
            }
        });
        try {
            if (!latch.await(10, TimeUnit.SECONDS)) {
                throw new TransactionException("协议超时", true);
            }
            if (errorCode[0] != 0) {
                // No result callback fires from finish, so a failure is visible only through this
                // exception.
                throw new TransactionException("Finish失败，errorCode==" + errorCode[0], true);
            }
        } catch (final InterruptedException ex) {
            throw new TransactionException("协议超时", ex, true);
        }
    }

    public GiftTransaction(final GiftCallbacks.ResultCallback callback) {
        this.callback = callback;
    }
}
