package com.tencent.od.app.fragment.score;

/**
 * Dating ranks are packed as level * 100 + subLevel (see DatingRankInfo); level 0 is no rank.
 */
public final class ScoreRankUtils {
    private ScoreRankUtils() {
    }

    public static boolean hasDatingRank(int rank) {
        return rank / 100 > 0;
    }

    /**
     * A score item's vipInfo holds the user's dating rank, packed the same way.
     */
    public static boolean isVip(int vipInfo) {
        return hasDatingRank(vipInfo);
    }
}
