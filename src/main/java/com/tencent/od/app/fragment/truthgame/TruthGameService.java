/*
 * Declares the truth game's three server requests, each answered later through its own callback
 * rather than a return value. Only the game-info callback carries an error code and message. The
 * question-list and submit callbacks report failure without detail.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.jungle.love.proto.nano.TruthActInfo;

/**
 * The truth game's requests to the server.
 */
public interface TruthGameService {
    void requestTruthGameInfo(int roomId, TruthGameInfoCallback callback);

    /**
     * One page of the stock questions, starting at offset.
     */
    void requestQuestions(int offset, QuestionListCallback callback);

    void submitQuestion(long roomId, long targetUserId, String question, SubmitQuestionCallback callback);

    interface TruthGameInfoCallback {
        void onSuccess(TruthActInfo info);

        void onFailure(int errorCode, String errorMessage);
    }

    interface QuestionListCallback {
        void onSuccess(int totalCount, String[] questions);

        void onFailure();
    }

    interface SubmitQuestionCallback {
        void onSuccess(TruthActInfo info);

        void onFailure();
    }
}
