/*
 * Holds one tier's inclusive upper gift-count bound and its animation duration in milliseconds.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

public final class ViewTier {
    public int maxCount;
    public int durationMs;

    public ViewTier(int maxCount, int durationMs) {
        this.maxCount = maxCount;
        this.durationMs = durationMs;
    }
}
