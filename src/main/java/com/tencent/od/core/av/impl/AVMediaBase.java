/*
 * Shared base for endpoints that turns an active or inactive request into enable or disable calls,
 * deferring them until the AV manager reaches state 3.
 */
package com.tencent.od.core.av.impl;

import com.tencent.od.common.IState;
import com.tencent.od.common.MultiTypeState;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVManager;
import com.tencent.od.core.av.Media;

public abstract class AVMediaBase extends MultiTypeState implements IState.StateListener, Media {
    // state to apply once the AV manager is ready: 1 disabled, 2 enabled
    private int audioState = 0;

    /**
     * Flag 1 records the request at once. With no manager nothing else happens; otherwise the
     * change is applied now, or queued while this object listens to the manager.
     */
    @Override
    public final void setActive(boolean active) {
        if (active != isActive()) {
            setFlag(1, active);
            AVManager avManager = ODCore.getAvManager();
            if (avManager != null) {
                if (3 == avManager.getState()) {
                    applyState(active);
                } else {
                    this.audioState = active ? 2 : 1;
                    avManager.getObManager().register(this);
                }
            }
        }
    }

    private void applyState(boolean active) {
        if (active) {
            enable();
        } else {
            disable();
        }
    }

    /**
     * Applies the queued choice on the first state-3 report and stops listening.
     */
    @Override
    public final void onStateChanged(int state) {
        if (state == 3) {
            AVManager avManager = ODCore.getAvManager();
            if (avManager != null) {
                avManager.getObManager().unregister(this);
            }
            applyState(this.audioState == 2);
        }
    }
}
