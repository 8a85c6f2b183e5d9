package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.module.liveroom.ui.gift.GiftPanel;

/**
 * Keeps the chat list at its newest message while the gift panel scrolls.
 */
final class GiftChatController$7 implements GiftPanel.ScrollListener {
    final GiftChatController owner;

    GiftChatController$7(GiftChatController owner) {
        this.owner = owner;
    }

    @Override
    public final void onScroll() {
        LiveRoomTabLayout tabLayout = owner.getTabLayout();
        if (tabLayout != null) {
            tabLayout.scrollChatToBottom();
        }
    }
}
