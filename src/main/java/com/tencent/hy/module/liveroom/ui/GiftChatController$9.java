package com.tencent.hy.module.liveroom.ui;

/**
 * Scrolls the tab layout it was given, even if the fragment has since changed.
 */
final class GiftChatController$9 implements Runnable {
    final GiftChatController owner;
    final LiveRoomTabLayout tabLayout;

    GiftChatController$9(GiftChatController owner, LiveRoomTabLayout tabLayout) {
        this.owner = owner;
        this.tabLayout = tabLayout;
    }

    @Override
    public final void run() {
        tabLayout.scrollChatToBottom();
    }
}
