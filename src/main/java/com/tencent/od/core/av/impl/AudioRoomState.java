/*
 * Holds the per-user endpoint map that AVRoom.getEndpoint fills, plus the audio setup run as the
 * controller enters or leaves state 3. initAudio starts or stops the SDK audio service and the
 * speaker together, and always leaves the microphone off. Without a manager, or when getAudioCtrl
 * returns null, it does nothing.
 */
package com.tencent.od.core.av.impl;

import android.util.Log;

import com.tencent.av.sdk.AVAudioCtrl;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.av.AVManager;
import com.tencent.od.core.av.Endpoint;

import java.util.HashMap;

public final class AudioRoomState {
    HashMap<Long, EndpointEntry> endpoints = new HashMap<>();
    private static String TAG = "ODAV";

    public static final class EndpointEntry {
        Endpoint endpoint;
    }

    public static void initAudio(boolean isInit) {
        Log.d(TAG, "initAudio isInit=" + isInit);
        AVManager avManager = ODCore.getAvManager();
        AVAudioCtrl audioCtrl = null;
        if (avManager != null) {
            audioCtrl = avManager.getContext().getAudioCtrl();
        }
        if (audioCtrl != null) {
            if (isInit) {
                audioCtrl.startTRAEService();
            } else {
                audioCtrl.stopTRAEService();
            }
            audioCtrl.enableSpeaker(isInit);
            audioCtrl.enableMic(false);
        }
    }
}
