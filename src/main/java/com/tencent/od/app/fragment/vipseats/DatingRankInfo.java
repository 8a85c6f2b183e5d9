package com.tencent.od.app.fragment.vipseats;

import android.content.Context;

/**
 * A seat user's dating rank: rank = level * 100 + subLevel; sex 1 male, 2 female picks the art.
 */
public final class DatingRankInfo {
    public int rank;
    public int level;
    public int subLevel;
    public int sex;

    /**
     * The cap drawn over the seat, dating_rank_cap_&lt;sex&gt;_&lt;level&gt;; 0 when there is none.
     */
    public static int getCapResId(Context context, int sex, int level, int subLevel) {
        return find(context, "dating_rank_cap_" + sex + "_" + level);
    }

    /**
     * The small rank icon of the score lists, dating_rank_icon_&lt;sex&gt;_&lt;level&gt;; 0 when there is
     * none.
     */
    public static int getRankIcon(Context context, int sex, int level, int subLevel) {
        return find(context, "dating_rank_icon_" + sex + "_" + level);
    }

    private static int find(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
