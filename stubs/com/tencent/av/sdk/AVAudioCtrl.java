// Stand-in for the Tencent AV SDK (closed SDK): the audio switches. No sound device is driven;
// each switch answers that it took effect.
package com.tencent.av.sdk;

public class AVAudioCtrl {
    public boolean startTRAEService() {
        return true;
    }

    public boolean stopTRAEService() {
        return true;
    }

    public boolean enableMic(boolean enable) {
        return true;
    }

    public boolean enableSpeaker(boolean enable) {
        return true;
    }

    /** The engine's audio quality summary; with no media there is none to report. */
    public String getQualityTips() {
        return "";
    }
}
