package com.tencent.od.app.fragment.truthgame;

import com.tencent.jungle.love.proto.nano.TruthActUser;

import java.util.ArrayList;
import java.util.List;

public final class TruthGameUtils {
    /**
     * The players whose auction is won (the asking stage, type 3); with onlyWinner, only those
     * whose winning bid is uid's.
     */
    public static List<TruthActUser> filterPlayUsers(TruthActUser[] players, boolean onlyWinner, long uid) {
        List<TruthActUser> result = new ArrayList<TruthActUser>();
        if (players == null) {
            return result;
        }
        for (TruthActUser player : players) {
            if (player == null || player.type != 3) {
                continue;
            }
            if (onlyWinner && (player.auctionUsers.length == 0 || player.auctionUsers[0].userId != uid)) {
                continue;
            }
            result.add(player);
        }
        return result;
    }
}
