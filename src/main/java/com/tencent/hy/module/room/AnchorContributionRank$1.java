package com.tencent.hy.module.room;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;

public final class AnchorContributionRank$1 implements WnsResponseListener
{
    final AnchorContributionRank rank;
    final long requestTime;

    public AnchorContributionRank$1(AnchorContributionRank rank, long requestTime)
    {
        this.rank = rank;
        this.requestTime = requestTime;
    }

    @Override
    public final void onResponse(String cmd, byte[] data)
    {
        Logger2.info("AnchorContributionRank", "queryRankInfo onRecv");
        // requestTime must come from SystemClock.uptimeMillis for the reported elapsed time to
        // make sense.
        rank.onRankInfoReceived(data, requestTime);
    }
}
