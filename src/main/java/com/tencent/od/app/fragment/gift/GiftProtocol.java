/*
 * Requests the user's balance and the gift list from the server as protobuf-nano messages over
 * ODCSChannel, each with its own command number, and reports the decoded result through the
 * supplied callback. Both methods return as soon as the request is handed to the channel. The
 * answer arrives later in onDataWithStatus, or in onRawData, which is treated as a timeout.
 * Failures reach the callback as a non-zero code with a zero balance, or as a null gift list.
 */
package com.tencent.od.app.fragment.gift;

import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.hyodcommon.AppConfig;
import com.tencent.jungle.love.proto.nano.GetBalanceReq;
import com.tencent.jungle.love.proto.nano.GetBalanceRsp;
import com.tencent.jungle.love.proto.nano.GetGiftListReq;
import com.tencent.jungle.love.proto.nano.GetGiftListRsp;
import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.IODLocalObject;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

public final class GiftProtocol implements GiftRequester {

    private static String TAG = "ODGiftProtocol";

    @Override
    public final boolean requestBalance(final GiftCallbacks.BalanceCallback callback) {
        String sessionKey = ODCore.getAppId();
        String userName = ODCore.getAuthId();
        String deviceNick = ODCore.getAuthKey();
        // All three credentials must be present; otherwise no request is sent, and false tells the
        // caller that nothing was dispatched.
        if (TextUtils.isEmpty(sessionKey) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(deviceNick)) {
            return false;
        }
        final byte[] sendBuf;
        try {
            GetBalanceReq getBalanceReq = new GetBalanceReq();
            // The app id is sent as an integer; a non-numeric value throws NumberFormatException,
            // which is caught below so the method returns false without sending.
            getBalanceReq.sessionKey = Integer.valueOf(sessionKey);
            getBalanceReq.accountName = userName;
            getBalanceReq.deviceNick = deviceNick;
            // With the new-account config enabled the request carries accountFlag 1; otherwise the
            // field keeps its default.
            if (AppConfig.getInstance().useNewAccount) {
                getBalanceReq.accountFlag = 1;
                ODLog.logDebug(TAG, "getBalance use new account flag");
            }
            sendBuf = com.google.protobuf.nano.MessageNano.toByteArray(getBalanceReq);
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            return false;
        }

        //dispatch request.
        ODCSChannel.sendRequest(sendBuf, 0xc20, new ODCSChannel.SendCallback() {
            @Override
            public boolean onDataWithStatus(byte[] bytes, byte[] bytes1, int nPkgLen, int nErrorCode, String errorMsg) {
                Log.i(TAG, "getBalance: nErrorCode:" + nErrorCode);
                // With no callback there is nowhere to report to, so the reply is ignored.
                if (callback == null) {
                    return false;
                }

                if (nErrorCode == 0) {
                    try {
                        GetBalanceRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetBalanceRsp(), bytes, 0,
                                bytes.length);
                        callback.onBalance(nErrorCode, rsp.balance);
                    } catch (Exception exception) {
                        // 异常处理，可能protobuf对象解析异常
                        if (callback != null) {
                            // A reply that cannot be decoded is reported with local code 12567 and
                            // balance 0.
                            int nLocalErrorCode = 12567;
                            callback.onBalance(nLocalErrorCode, 0);
                        }
                        return false;
                    }
                } else {
                    callback.onBalance(nErrorCode, 0);
                }

                return true;
            }

            @Override
            public boolean onRawData(byte[] bytes, int i) {
                // onRawData is treated as a timeout and reported with code 12345 and balance 0.
                Log.e(TAG, "getBalance:" + i + " timeout");
                if (callback != null) {
                    callback.onBalance(12345, 0);
                }
                return true;
            }
        });
        return true;
    }

    @Override
    public final boolean requestGifts(final GiftCallbacks.GiftsCallback giftsCallback) {
        final byte[] sendBuf;
        // The gift-list request has no fields set, so unlike requestBalance there is no credential
        // check and the method always returns true.
        sendBuf = com.google.protobuf.nano.MessageNano.toByteArray(new GetGiftListReq());
        ODCSChannel.sendRequest(sendBuf, 0xc1f, new ODCSChannel.SendCallback() {
            @Override
            public boolean onDataWithStatus(byte[] bytes, byte[] bytes1, int nPkgLen, int nErrorCode, String errorMsg) {
                ODLog.logWarn(TAG, "getGifts nErrorCode:" + nErrorCode);
                if (giftsCallback == null) {
                    ODLog.logError(TAG, "getGifts OnRecvReply ignore because listener is null");
                    return false;
                }

                if (nErrorCode != 0) {
                    ODLog.logError(TAG, "getGifts OnRecvReply error : " + nErrorCode + ", " + errorMsg);
                    // Server errors and undecodable replies both end in onGifts(null, 0), so
                    // callers must handle a null list.
                    giftsCallback.onGifts(null, 0);
                    return true;
                }

                //服务器的情况，解析GetGiftListRsp
                GetGiftListRsp giftListRsp;
                try {
                    giftListRsp = com.google.protobuf.nano.MessageNano.mergeFrom(new GetGiftListRsp(),
                            bytes, 0, bytes.length);
                } catch (InvalidProtocolBufferNanoException ex) {
                    ODLog.logError(TAG, "GetGiftListRsp from protocol exception : " + ex);
                    ErrorReporter.report(ex);
                    giftsCallback.onGifts(null, 0);
                    return true;
                }

                //解析ODGift列表
                List<ODGift> giftArrayList = new ArrayList<>();
                GiftInfo[] protoList = giftListRsp.gifts;
                int nTotalSize = giftListRsp.totalSize;

                // Gifts that ODGift.Builder rejects are reported and skipped, so the list can be
                // shorter than nTotalSize, which is passed on as the server sent it; e.g. 10
                // entries with one invalid give 9 gifts and a total of 10.
                for (GiftInfo item : protoList) {
                    try {
                      giftArrayList.add(new ODGift.Builder().fromProtocol(item).build());
                    } catch (IODLocalObject.IllegalArgsException exception) {
                        ODLog.logError(TAG, "getGifts ODGift from protocol exception : " + exception);
                        ErrorReporter.report(exception);
                    }
                }

                giftsCallback.onGifts(giftArrayList, nTotalSize);
                return true;
            }

            @Override
            public boolean onRawData(byte[] bytes, int i) {
                ODLog.logFatal(TAG, "getGifts : " + i + " timeout");
                if (giftsCallback != null) {
                    giftsCallback.onGifts(null, 0);
                }
                return true;
            }
        });
        return true;
    }
}
