package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.hy.module.room.gift.GiftService;

import java.util.List;

/**
 * After a successful load, the gift view gets the service's full gift list, not the list passed
 * in. On failure the view is left unchanged.
 */
final class GiftChatController$4 implements GiftService.GiftListCallback {
    final GiftChatController owner;

    GiftChatController$4(GiftChatController owner) {
        this.owner = owner;
    }

    @Override
    public final void onGiftsLoaded(boolean success, List<GiftInfo> list) {
        VideoLiveRoomFragment fragment = owner.getFragment();
        if (fragment != null) {
            LiveBottomBarController controller = fragment.getBottomBarController();
            if (success && controller != null && controller != null
                    && controller.giftView != null) {
                List<GiftInfo> gifts = GiftService.getInstance().getGifts();
                controller.giftView.setGiftList(gifts);
            }
        }
    }
}
