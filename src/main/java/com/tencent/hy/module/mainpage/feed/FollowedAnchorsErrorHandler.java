/*
 * Turns a failed followed-anchors request into a warning log that carries the error code, followed
 * by an onError call on the loader's listener.
 */
package com.tencent.hy.module.mainpage.feed;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

/** A failed followed-anchors request: the loader's listener is told. */
final class FollowedAnchorsErrorHandler implements ErrorListener {
    final AnchorLoader loader;

    FollowedAnchorsErrorHandler(AnchorLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onError(int code) {
        Logger2.warn("FollowedAnchorsService", "get followed anchors failed, code:" + code);
        // With no listener set, the failure is only logged and nobody else hears of it.
        if (loader.listener != null) {
            loader.listener.onError();
        }
    }
}
