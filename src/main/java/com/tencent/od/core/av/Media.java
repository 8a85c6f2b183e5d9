package com.tencent.od.core.av;

import com.tencent.od.common.IMultiTypeState;

/**
 * An audio stream that can be switched on and off. Its state types: 1 active (wanted on),
 * 2 the local mic enabled, 3 the remote side sends audio, 4 the remote stream enabled.
 */
public interface Media extends IMultiTypeState {
    /** Asks for the stream on or off; it is applied once the AV manager is ready. */
    void setActive(boolean active);

    void enable();

    void disable();
}
