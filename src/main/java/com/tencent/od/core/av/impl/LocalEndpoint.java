/*
 * Endpoint for the local user, driving the SDK microphone through the manager's audio control.
 * Flag 2 stores whether the microphone is on: enable records the result that enableMic returns,
 * and disable turns the microphone off and clears the flag. Without an audio control object, both
 * calls change nothing.
 */
package com.tencent.od.core.av.impl;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.av.sdk.AVContext;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVManager;
import com.tencent.od.core.av.Endpoint;

public final class LocalEndpoint extends AVMediaBase implements Endpoint {
    LocalEndpoint() {
    }

    @Override
    public final void enable() {
        AVAudioCtrl audio = getAudioCtrl();
        if (audio != null) {
            setFlag(2, audio.enableMic(true));
        }
    }

    @Override
    public final void disable() {
        AVAudioCtrl audio = getAudioCtrl();
        if (audio != null) {
            audio.enableMic(false);
            setFlag(2, false);
        }
    }

    private static AVAudioCtrl getAudioCtrl() {
        AVContext context;
        AVManager avManager = ODCore.getAvManager();
        if (avManager != null) {
            context = avManager.getContext();
        } else {
            context = null;
        }
        if (context != null) {
            return context.getAudioCtrl();
        }
        return null;
    }
}
