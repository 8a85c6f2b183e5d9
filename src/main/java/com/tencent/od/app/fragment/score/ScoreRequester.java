package com.tencent.od.app.fragment.score;

import com.tencent.jungle.love.proto.nano.ScoreRankInfo;
import com.tencent.jungle.love.proto.nano.ScoreItemProto;

/**
 * Loads a room's score lists and rank list. Each callback carries the roomId of its request.
 */
public interface ScoreRequester {
    interface ScoreResultCallback {
        /**
         * 请求成功的回调
         *
         * @param roomId     房间 id
         * @param maleRank   男主播结果，数组
         * @param femaleRank 女主播结果，数组
         */
        void onScoreListReceived(long roomId, ScoreItemProto[] maleRank, ScoreItemProto[] femaleRank);

        /**
         * 请求失败的回调
         *
         * @param roomId   房间 id
         * @param errCode  错误码
         * @param errMsg   错误信息
         */
        void onRequestFailed(long roomId, int errCode, String errMsg);

    }

    interface ScoreRankCallback {
        /**
         * 请求排行成功的回调
         *
         * @param roomId 房间 id
         * @param users  结果，数组
         */
        void onRankListReceived(long roomId, ScoreRankInfo[] users);
    }

    void requestScoreResult(long roomId, ScoreResultCallback callback);

    /**
     * ScoreRankCallback has no failure method, unlike ScoreResultCallback.
     */
    void requestRankList(long roomId, ScoreRankCallback callback);
}
