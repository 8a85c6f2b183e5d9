/*
 * Builds each request message, serialises it with MessageNano.toByteArray and sends it with
 * ODCSChannel.sendRequest under the command listed below. The reply arrives in a fresh
 * SendCallback made for that call. onDataWithStatus parses the body only when code is 0. onRawData
 * is treated as no reply. Each branch of either method ends in one call on the caller's callback.
 */
package com.tencent.od.app.fragment.truthgame;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.GetTruthActInfoReq;
import com.tencent.jungle.love.proto.nano.GetTruthActInfoRsp;
import com.tencent.jungle.love.proto.nano.GetTruthQuestionsReq;
import com.tencent.jungle.love.proto.nano.GetTruthQuestionsRsp;
import com.tencent.jungle.love.proto.nano.SubmitTruthQuestionReq;
import com.tencent.jungle.love.proto.nano.SubmitTruthQuestionRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

/**
 * Hands out the one TruthGameService, which sends the truth game requests over the C/S channel:
 * command 3401 the room's game, 3402 a page of stock questions, 3403 a question submitted.
 */
public final class TruthGameServiceFactory {
    /**
     * Holds no state, so one shared instance serves every caller; each call captures its own
     * callback in a new SendCallback.
     */
    private static final TruthGameService SERVICE = new TruthGameService() {
        @Override
        public void requestTruthGameInfo(int roomId, final TruthGameInfoCallback callback) {
            GetTruthActInfoReq req = new GetTruthActInfoReq();
            req.roomId = roomId;
            ODCSChannel.sendRequest(MessageNano.toByteArray(req), 3401, new ODCSChannel.SendCallback() {
                @Override
                public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message) {
                    // A nonzero server code is handed on with the server's message, and data is
                    // not parsed.
                    if (code != 0) {
                        callback.onFailure(code, message);
                        return false;
                    }
                    try {
                        callback.onSuccess(GetTruthActInfoRsp.parseFrom(data).info);
                        return true;
                    } catch (InvalidProtocolBufferNanoException e) {
                        // -1 marks failures found on this side: a body that will not parse here,
                        // or no reply in onRawData.
                        callback.onFailure(-1, e.getMessage());
                        return false;
                    }
                }

                @Override
                public boolean onRawData(byte[] data, int flags) {
                    // onRawData counts as the request going unanswered and is reported as -1 with
                    // the text "timeout".
                    callback.onFailure(-1, "timeout");
                    return true;
                }
            });
        }

        @Override
        public void requestQuestions(int offset, final QuestionListCallback callback) {
            GetTruthQuestionsReq req = new GetTruthQuestionsReq();
            req.offset = offset;
            ODCSChannel.sendRequest(MessageNano.toByteArray(req), 3402, new ODCSChannel.SendCallback() {
                @Override
                public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message) {
                    // Success needs both code 0 and a body that parses; if either fails, control
                    // falls through to the single onFailure below.
                    if (code == 0) {
                        try {
                            GetTruthQuestionsRsp rsp = GetTruthQuestionsRsp.parseFrom(data);
                            callback.onSuccess(rsp.totalCount, rsp.questions);
                            return true;
                        } catch (InvalidProtocolBufferNanoException e) {
                            // The parse error is only printed, and the caller then gets a bare
                            // onFailure.
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure();
                    return false;
                }

                @Override
                public boolean onRawData(byte[] data, int flags) {
                    // No reply is reported the same way as a server error or a bad body.
                    callback.onFailure();
                    return true;
                }
            });
        }

        @Override
        public void submitQuestion(long roomId, long targetUserId, String question, final SubmitQuestionCallback callback) {
            SubmitTruthQuestionReq req = new SubmitTruthQuestionReq();
            req.roomId = roomId;
            req.targetUid = targetUserId;
            req.question = question;
            ODCSChannel.sendRequest(MessageNano.toByteArray(req), 3403, new ODCSChannel.SendCallback() {
                @Override
                public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int code, String message) {
                    // Same pattern as requestQuestions: a server error and a bad body both end in
                    // onFailure with no detail.
                    if (code == 0) {
                        try {
                            callback.onSuccess(SubmitTruthQuestionRsp.parseFrom(data).info);
                            return true;
                        } catch (InvalidProtocolBufferNanoException e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onFailure();
                    return false;
                }

                @Override
                public boolean onRawData(byte[] data, int flags) {
                    callback.onFailure();
                    return true;
                }
            });
        }
    };

    /**
     * Never instantiated; getService is the only way in.
     */
    private TruthGameServiceFactory() {
    }

    /**
     * Returns the same instance on every call.
     */
    public static TruthGameService getService() {
        return SERVICE;
    }
}
