package com.tencent.od.app.fragment.score;

import java.util.List;

/**
 * The room score lists that the score screens read: the cached glamour and wealth lists of a
 * room, their sync, and the rank changes posted when a user rises in the wealth list.
 */
public interface ScoreListCallback {
    List<ScoreItem> getGlamourScoreList(long roomId);

    List<ScoreItem> getWealthScoreList(long roomId);

    void startSyncRoomScoreList(long roomId);

    void stopSyncRoomScoreList(long roomId);

    /**
     * A user who entered the list (type 0) or rose in it (type 1), now at rank in the list of
     * rankType.
     */
    final class RankChangeItem {
        public final ScoreItem user;
        public final int type;
        public final int rankType;
        public final int rank;

        public RankChangeItem(ScoreItem user, int type, int rankType, int rank) {
            this.user = user;
            this.type = type;
            this.rankType = rankType;
            this.rank = rank;
        }

        @Override
        public String toString() {
            return "RankChangeItem{" + user + ", type=" + type + ", list=" + rankType + ", rank=" + rank + "}";
        }
    }

    /**
     * The rank changes of one room, posted with the event.
     */
    final class RankListEvent {
        public final long roomId;
        public final List<RankChangeItem> rankList;

        public RankListEvent(long roomId, List<RankChangeItem> rankList) {
            this.roomId = roomId;
            this.rankList = rankList;
        }
    }
}
