package com.tencent.hy.module.liveroom.ui;

import com.tencent.hy.common.widget.ActionListener;

/**
 * Scrolls chat to the bottom, closes the gift panel if open, and shows the chat panel. giftPanel
 * must be non-null here.
 */
final class GiftChatController$6 implements ActionListener {
    final GiftChatController owner;

    GiftChatController$6(GiftChatController owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        VideoLiveRoomFragment fragment = owner.getFragment();
        if (fragment != null) {
            LiveRoomTabLayout tabLayout = fragment.tabLayout;
            if (tabLayout != null) {
                if (!tabLayout.isAtBottom()) {
                    tabLayout.scrollChatToBottom();
                }
                if (owner.giftPanel.isShowing()) {
                    owner.giftPanel.hide();
                    owner.giftPanel.setShowAnim(false);
                }
                fragment.showChatPanel();
            }
        }
    }
}
