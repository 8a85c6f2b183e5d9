package com.tencent.od.app.fragment.miniprofilecard;

import com.tencent.od.app.fragment.gift.ODGift;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's gift list as the gift bar shows it: one item a gift, in list order, sent one at a
 * time, the gift's id as its index.
 * While ODGiftManager still fetches the list, the bar is filled once the list arrives.
 */
final class GiftPresenterImpl implements GiftPresenter {

    @Override
    public void bindView(final Callback callback) {
        final ODGiftManager manager = ODServices.getPlugin(ODGiftManager.class);
        List<ODGift> gifts = manager.getGifts(false);
        if (gifts.isEmpty()) {
            ODServices.registerEventWithPriority("event_gift_list_updated", 1, new EventListener<Object[]>() {
                @Override
                public void onEvent(String event, Object[] args) {
                    ODServices.unregisterEvent("event_gift_list_updated", this);
                    callback.updateGifts(toItems(manager.getGifts(false)));
                }
            });
        }
        callback.updateGifts(toItems(gifts));
    }

    static List<GiftItem> toItems(List<ODGift> gifts) {
        List<GiftItem> items = new ArrayList<GiftItem>();
        for (ODGift gift : gifts) {
            GiftItem item = new GiftItem();
            item.price = gift.price;
            item.iconUrl = gift.iconUrl;
            item.count = 1;
            item.index = gift.id;
            items.add(item);
        }
        return items;
    }
}
