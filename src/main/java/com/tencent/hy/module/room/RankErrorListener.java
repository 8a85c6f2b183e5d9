package com.tencent.hy.module.room;

import android.os.SystemClock;

import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

/**
 * The failure of a contribution rank query (0x21a_0x05): logged and reported as the reply is,
 * with result -1 and the WNS error in res1. requestTime comes from SystemClock.uptimeMillis.
 */
public final class RankErrorListener implements ErrorListener {
    final AnchorContributionRank rank;
    final long requestTime;

    public RankErrorListener(AnchorContributionRank rank, long requestTime) {
        this.rank = rank;
        this.requestTime = requestTime;
    }

    @Override
    public void onError(int code) {
        Logger2.error("AnchorContributionRank", "queryRankInfo error: " + code + ", anchor " + rank.anchorUin);
        new DataReporter.ActionBuilder().setAction("0x21a_0x05").putInt("result", -1)
                .putString("res1", String.valueOf(code))
                .putString("timestr", String.valueOf(SystemClock.uptimeMillis() - requestTime)).report();
    }
}
