/*
 * Passes a gift-rank reply body to GiftService.onGiftRank, which decodes it and posts a
 * GiftRankEvent when the first rank's gift is in the catalogue.
 */
package com.tencent.hy.module.room.gift;

import com.tencent.hy.kernel.cs.wns.WnsResponseListener;

public final class QueryGiftRankResponseListener implements WnsResponseListener {

    final GiftService service;

    public QueryGiftRankResponseListener(GiftService giftService) {
        service = giftService;
    }

    @Override
    public final void onResponse(String cmd, byte[] body) {
        service.onGiftRank(body);
    }
}
