/*
 * Turns a WNS error code into a text message for pullCallback.onError, which clears requesting and
 * schedules the next pull.
 */
package com.tencent.hy.module.badge;

import com.tencent.hy.kernel.cs.wns.ErrorListener;

/**
 * Wns error listener.
 */
final class WnsErrorListener implements ErrorListener {
    final BadgeManager manager;

    WnsErrorListener(BadgeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onError(int error) {
        manager.pullCallback.onError("wns error" + error);
    }
}
