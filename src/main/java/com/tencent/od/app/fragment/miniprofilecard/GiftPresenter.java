package com.tencent.od.app.fragment.miniprofilecard;

import java.util.List;

/**
 * Hands the mini card's gift bar the gifts it offers.
 */
public interface GiftPresenter {

    interface Callback {
        void updateGifts(List<GiftItem> items);
    }

    void bindView(Callback callback);
}
