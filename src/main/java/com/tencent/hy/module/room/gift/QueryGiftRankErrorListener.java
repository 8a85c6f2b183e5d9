/*
 * Reports a failed gift-rank query as query_gift_rank_fail with the error code. Nothing is posted,
 * so no GiftRankEvent appears for that query.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

public final class QueryGiftRankErrorListener implements ErrorListener {

    final GiftService service;

    public QueryGiftRankErrorListener(GiftService giftService) {
        service = giftService;
    }

    @Override
    public final void onError(int errorCode) {
        new ReportBuilder().setModule("GiftService").setAction("query_gift_rank_fail").putString("result", String.valueOf(errorCode)).report();
    }
}
