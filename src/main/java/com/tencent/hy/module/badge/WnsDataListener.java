/*
 * Forwards the bytes of a WNS pull response to the manager's pullCallback, so WNS pulls share the
 * CS handling; cmd is ignored.
 */
package com.tencent.hy.module.badge;

import com.tencent.hy.kernel.cs.wns.WnsResponseListener;

/**
 * Wns data listener
 */
final class WnsDataListener implements WnsResponseListener {
    final BadgeManager manager;

    WnsDataListener(BadgeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(String cmd, byte[] data) {
        manager.pullCallback.onResponse(data);
    }
}
