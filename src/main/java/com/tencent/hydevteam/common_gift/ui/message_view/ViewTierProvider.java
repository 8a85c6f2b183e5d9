/*
 * Supplies the ordered tiers that findTierIndex scans from index 0 upward.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

public interface ViewTierProvider {
    int getTierCount();

    /**
     *
     * @param index 0 是第一级；一向下就加1
     */
    ViewTier getTier(int index);
}
