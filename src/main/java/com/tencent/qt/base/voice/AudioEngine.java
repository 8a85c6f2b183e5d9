/*
 * Runs the setup sequence of a native audio engine and forwards single settings such as jitter
 * delay, scene and user id to that engine. A single instance created at class load holds the
 * pipeline and speaker objects, and other classes reach them through getInstance.
 */
package com.tencent.qt.base.voice;

import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.qt.base.log.Logger;

public final class AudioEngine {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AudioEngine instance = new AudioEngine();
    private final JitterBuffer engine = new JitterBuffer();

    public final AudioPipeline pipeline = new AudioPipeline();
    public final Speaker speaker = new Speaker();

    public static AudioEngine getInstance() {
        return instance;
    }


    public static void initEngine() {
        // The module is loaded and the mode is set before InitEngine, the processing, format and
        // codec settings follow, and Start2 runs last. An exception stops the sequence at that
        // step and is only printed, so callers get no sign of a partial setup.
        try {

            Logger.verbose("AVTrace|NativeMethod", "LoadModule");
            NativeMethodJNI.LoadModule();
            Logger.verbose("AVTrace|NativeMethod", "SetLiveMode");
            NativeMethodJNI.SetLiveMode();
            Logger.verbose("AVTrace|NativeMethod", "InitEngine");
            NativeMethodJNI.InitEngine();
            Logger.verbose("AVTrace|NativeMethod", "EnableAEC");
            NativeMethodJNI.EnableAEC(false);
            Logger.verbose("AVTrace|NativeMethod", "EnableNS");
            NativeMethodJNI.EnableNS(true);
            Logger.verbose("AVTrace|NativeMethod", "EnableVAD");
            NativeMethodJNI.EnableVAD(false);
            NativeMethodJNI.EnableAGC(true);
            Logger.verbose("AVTrace|NativeMethod", "SetAudioFormat");
            NativeMethodJNI.SetAudioFormat(48000, 2, false);
            Logger.verbose("AVTrace|NativeMethod", "SetCodec");
            NativeMethodJNI.SetCodec(4106, true);
            Logger.verbose("AVTrace|NativeMethod", "SetJitterDelay");
            NativeMethodJNI.SetJitterDelay(400, 400, 1200);
            Logger.verbose("AVTrace|NativeMethod", "Start");
            NativeMethodJNI.Start2();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Sets the jitter buffer's target delay in ms (initEngine starts with 400, at most 1200).
     */
    public void setDelay(long delay) {
        // The first two arguments get the same value and the third is never below 1200. A delay of
        // 300 gives (300, 300, 1200), while a delay of 2000 gives (2000, 2000, 2000).
        NativeMethodJNI.SetJitterDelay((int) delay, (int) delay, Math.max(1200, (int) delay));
    }

    public static int setScene() {

        int ret;
        Logger.verbose("AVTrace|NativeMethod", "SetScene");
        ret = NativeMethodJNI.Invoke(4002, 3, 3, new int[4]);

        return ret;
    }

    public static int setUserId(long userId) {
        int ret = 0;

        Logger.verbose("AVTrace|NativeMethod", "SetUserID");
        ret = NativeMethodJNI.SetUserID(userId);
        return ret;
    }
}
