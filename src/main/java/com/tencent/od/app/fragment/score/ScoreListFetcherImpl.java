/*
 * Sends score-list and weekly rank-list requests for a room over ODCSChannel and hands each reply
 * to every caller waiting for that room. The first request for a room sends a message and stores a
 * set of callbacks; requests arriving before the reply only join that set. The reply or timeout
 * handler removes the set under the same lock and then notifies the callbacks outside it, so a
 * request made after that point sends a new message.
 */
package com.tencent.od.app.fragment.score;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.GetScoreListReq;
import com.tencent.jungle.love.proto.nano.GetScoreListRsp;
import com.tencent.jungle.love.proto.nano.WeeklyScoreListReq;
import com.tencent.jungle.love.proto.nano.WeeklyScoreListRsp;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.report.ErrorReporter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.http.annotation.GuardedBy;

public class ScoreListFetcherImpl
        implements ScoreRequester
{
    private static final String TAG = ScoreListFetcherImpl.class.getSimpleName();

    /**
     * A room key present here means a score request for that room is in flight; its set holds
     * every callback waiting for the reply.
     */
    @GuardedBy("mCallBackMap")
    private final Map<Long, Set<ScoreRequester.ScoreResultCallback>> scoreCallbacks = new HashMap<>();
    /**
     * Same bookkeeping for weekly rank-list requests.
     */
    private final Map<Long, Set<ScoreRequester.ScoreRankCallback>> weeklyScoreCallbacks = new HashMap<>();

    @Override
    public final void requestScoreResult(long roomId, ScoreRequester.ScoreResultCallback callback)
    {

        // A null callback skips the bookkeeping and always sends a request.
        if (callback != null)
        synchronized (this.scoreCallbacks){
            Set<ScoreRequester.ScoreResultCallback> set = scoreCallbacks.get(roomId);
            // A request already in flight for this room gets the callback added, and no second
            // message is sent.
            if (set != null){
                set.add(callback);
                ODLog.logDebug(TAG, "getScoreList waiting the result ... " + set.size());
                return;
            }
            set = new HashSet<>();
            scoreCallbacks.put(roomId,set);
            set.add(callback);
        }
        ODLog.logDebug(TAG, "fireGetScoreList : " + roomId);
        GetScoreListReq request = new GetScoreListReq();
        request.roomId = (int) roomId;
        byte[] requestBytes = com.google.protobuf.nano.MessageNano.toByteArray(request);
        // The reply callback carries the room id so it can find the waiting set.
        ODCSChannel.sendRequest(requestBytes, 3254, new ScoreReplyCallback(roomId));
    }

    /**
     * Same coalescing as requestScoreResult, for weekly rank lists.
     */
    @Override
    public final void requestRankList(long roomId, ScoreRequester.ScoreRankCallback callback)
    {
        if (callback != null)
        synchronized (this.weeklyScoreCallbacks){
            Set<ScoreRequester.ScoreRankCallback> set = weeklyScoreCallbacks.get(roomId);
            if (set != null){
                set.add(callback);
                ODLog.logDebug(TAG, "getWeeklyScoreList waiting the result ... " + set.size());
                return;
            }
            set = new HashSet<>();
            set.add(callback);
            this.weeklyScoreCallbacks.put(roomId,set);
        }
        ODLog.logDebug(TAG, "fireGetWeeklyScoreList : " + roomId);
        WeeklyScoreListReq request = new WeeklyScoreListReq();
        request.roomId = (int) roomId;
        byte[] requestBytes = com.google.protobuf.nano.MessageNano.toByteArray(request);
        ODCSChannel.sendRequest(requestBytes, 3102, new WeeklyScoreReplyCallback(roomId));
    }

    /**
     * Delivers one score-list reply or timeout to all callbacks waiting for its room.
     */
    private final class ScoreReplyCallback
            implements ODCSChannel.SendCallback
    {
        private long roomId;

        public ScoreReplyCallback(long roomId)
        {
            this.roomId = roomId;
        }

        @Override
        public final boolean onDataWithStatus(byte[] data, byte[] attach, int flag, int code, String msg)
        {
            Set<ScoreRequester.ScoreResultCallback> callbacks;
            // The set is removed before the callbacks run, so a callback that requests again
            // starts a new request.
            synchronized (ScoreListFetcherImpl.this.scoreCallbacks)
            {
                callbacks = ScoreListFetcherImpl.this.scoreCallbacks.get(roomId);
                ScoreListFetcherImpl.this.scoreCallbacks.remove(Long.valueOf(roomId));
            }
            if (callbacks == null)
            {
                ODLog.logError(ScoreListFetcherImpl.TAG, "callBackSet empty : " + roomId);
                // No waiting set means there is nobody to notify; false is returned to the
                // channel.
                return false;
            }
            // Status 0 means success; a payload that fails to parse reports error code -1 to every
            // waiter.
            if (code == 0)
            {
                ODLog.logDebug(ScoreListFetcherImpl.TAG, "OnRecvReply Success");
                try
                {
                    GetScoreListRsp response = com.google.protobuf.nano.MessageNano.mergeFrom(new GetScoreListRsp(), data, 0, data.length);
                    for (ScoreRequester.ScoreResultCallback callback : callbacks)
                        callback.onScoreListReceived(roomId, response.glamourItems, response.wealthItems);
                }
                catch (InvalidProtocolBufferNanoException e)
                {
                    ODLog.logFatal(ScoreListFetcherImpl.TAG, "GetRoomUserScoreListRsp parse error : " + e);
                    ErrorReporter.report(e);
                    for (ScoreRequester.ScoreResultCallback callback : callbacks)
                        callback.onRequestFailed(roomId, -1, null);
                }
            }
            else
            {
                // A non-zero status is passed on to every waiter with the server's code and
                // message.
                ODLog.logError(ScoreListFetcherImpl.TAG, "OnRecvReply Failed : " + code + ", " + msg);
                for (ScoreRequester.ScoreResultCallback callback : callbacks)
                    callback.onRequestFailed(roomId, code, msg);
            }
            return true;
        }

        /**
         * Called on timeout; every waiter gets onRequestFailed with error code -2.
         */
        @Override
        public final boolean onRawData(byte[] data, int flag)
        {
            ODLog.logError(ScoreListFetcherImpl.TAG, "OnRecvReply TimeOut");
            Set<ScoreRequester.ScoreResultCallback> callbacks;
            synchronized (ScoreListFetcherImpl.this.scoreCallbacks)
            {
                callbacks = ScoreListFetcherImpl.this.scoreCallbacks.get(roomId);
                ScoreListFetcherImpl.this.scoreCallbacks.remove(Long.valueOf(roomId));
            }
            if (callbacks == null)
            {
                ODLog.logError(ScoreListFetcherImpl.TAG, "callBackSet empty : " + roomId);
                return false;
            }
            for (ScoreRequester.ScoreResultCallback callback : callbacks)
                callback.onRequestFailed(roomId, -2, null);
            return true;
        }
    }

    /**
     * Delivers one weekly rank-list reply to all callbacks waiting for its room.
     */
    private final class WeeklyScoreReplyCallback
            implements ODCSChannel.SendCallback
    {
        private long roomId;

        public WeeklyScoreReplyCallback(long roomId)
        {
            this.roomId = roomId;
        }

        @Override
        public final boolean onDataWithStatus(byte[] data, byte[] attach, int flag, int code, String msg)
        {
            Set<ScoreRequester.ScoreRankCallback> callbacks;
            // The waiting set is removed in every outcome, so a later request for the room sends a
            // new message.
            synchronized (ScoreListFetcherImpl.this.weeklyScoreCallbacks)
            {
                callbacks = ScoreListFetcherImpl.this.weeklyScoreCallbacks.get(roomId);
                ScoreListFetcherImpl.this.weeklyScoreCallbacks.remove(Long.valueOf(roomId));
            }
            if (callbacks != null)
            {
                if (code == 0)
                {
                    ODLog.logFatal(ScoreListFetcherImpl.TAG, "getWeeklyScoreList success");
                    try
                    {
                        // Only a successful, parsable reply reaches the callbacks, through
                        // onRankListReceived.
                        WeeklyScoreListRsp response = com.google.protobuf.nano.MessageNano.mergeFrom(new WeeklyScoreListRsp(), data, 0, data.length);
                        for (ScoreRequester.ScoreRankCallback callback : callbacks)
                            callback.onRankListReceived(roomId, response.rankItems);
                    }
                    catch (InvalidProtocolBufferNanoException e)
                    {
                        e.printStackTrace();
                        ODLog.logFatal(ScoreListFetcherImpl.TAG, "getWeeklyScoreList parse error : " + e);
                        ErrorReporter.report(e);
                        // weekly callbacks are not told about failures
                        for (Object callback : callbacks)
                        {
                        }
                    }
                }
                else
                {
                    ODLog.logFatal(ScoreListFetcherImpl.TAG, "getWeeklyScoreList error : " + code + ", " + msg);
                    for (Object callback : callbacks)
                    {
                    }
                }
            }
            return true;
        }

        @Override
        public final boolean onRawData(byte[] data, int flag)
        {
            // A timeout clears the room's waiting set, so the next weekly request for the room is
            // sent again.
            ODLog.logFatal(ScoreListFetcherImpl.TAG, "getWeeklyScoreList timeout");
            Set<ScoreRequester.ScoreRankCallback> callbacks;
            synchronized (ScoreListFetcherImpl.this.weeklyScoreCallbacks){
                callbacks = ScoreListFetcherImpl.this.weeklyScoreCallbacks.get(roomId);
                ScoreListFetcherImpl.this.weeklyScoreCallbacks.remove(Long.valueOf(roomId));
            }
            if (callbacks != null)
            {
                for (Object callback : callbacks)
                {
                }
            }
            return true;
        }
    }
}
