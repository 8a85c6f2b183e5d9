/*
 * Endpoint for another user; enabling or disabling only sets flag 4 and makes no SDK call.
 */
package com.tencent.od.core.av.impl;

import com.tencent.od.common.TypeUtil;
import com.tencent.od.core.av.Endpoint;

public final class RemoteEndpoint extends AVMediaBase implements Endpoint {
    private long userId = 0;

    @Override
    public final boolean setType(int source, int type, int params) {
        boolean keepActive = false;
        if (super.setType(source, type, params)) {
            if (source == 2) {
                if (isActive()) {
                    keepActive = TypeUtil.isSupportedType(type);
                }
                setActive(keepActive);
            }
            return true;
        }
        return false;
    }

    public RemoteEndpoint(long userId) {
        this.userId = userId;
    }

    @Override
    public final void enable() {
        setFlag(4, true);
    }

    @Override
    public final void disable() {
        setFlag(4, false);
    }
}
