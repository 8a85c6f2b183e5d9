package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tencent.hy.module.liveroom.ui.gift.GiftPanel;

/**
 * When the gift panel hides, the input bar and soft keyboard are hidden before the chat panel is
 * shown again.
 */
final class GiftChatController$5 implements GiftPanel.HideListener {
    final GiftChatController owner;

    GiftChatController$5(GiftChatController owner) {
        this.owner = owner;
    }

    @Override
    public final void onHide() {
        VideoLiveRoomFragment fragment = owner.getFragment();
        if (fragment != null) {
            fragment.hideInputBar2();
            InputMethodManager imm = fragment.getActivity() == null ? null : (InputMethodManager)fragment.getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when some view in the activity has focus.
            if (fragment.getActivity() != null && fragment.getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(),
                        0);
            }
            fragment.showChatPanel();
        }
    }
}
