/*
 * Connects a stream source to the shared native audio engine and relays the source's frame and
 * connection callbacks to listeners held in public fields. The constructor runs the engine setup
 * and scene selection, then installs forwarding listeners on the source. The caller assigns
 * frameListener and connectListener after construction. Muting and unmuting take different native
 * paths, and stop halts the source and resets the native user id to 0.
 */
package com.tencent.qt.base.voice;

import com.qq.qtx.jni.NativeAudioConfig;
import com.tencent.qt.base.common.ConnectionListener;
import com.tencent.qt.base.common.VoiceStartParams;
import com.tencent.qt.base.common.StreamSource;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.report.FrameDecoder;
import com.tencent.qt.base.report.StreamSink;

public final class AudioReceiver {
    private final String tag = "AVTrace|AudioReceive";
    public VoiceFrameListener frameListener = null;
    public ConnectionListener connectListener = null;
    public StreamSource source = null;
    public VoiceStartParams params = null;
    private long timestamp = 0;

    public boolean running = false;
    public FrameDecoder decoder = null;
    public StreamSink sink = null;

    public AudioReceiver(StreamSource source) {
        this.source = source;

        try {
            AudioEngine.getInstance();
            // Each new receiver reruns the full native setup sequence. The results of the
            // getInstance calls beside it are discarded.
            AudioEngine.initEngine();
            AudioEngine.getInstance();
            AudioEngine.setScene();
            // Every forwarding callback is wrapped in try/catch. An exception from the listener is
            // printed and the frame is dropped instead of reaching the source, and this includes
            // the NullPointerException thrown when frameListener is not set yet.
            this.source.setFrameListener(new VoiceFrameListener() {

                @Override
                public void onFrame(byte[] data, long dataSize, short dataType, long timestamp, long seq) {
                    try {
                        AudioReceiver.this.frameListener.onFrame(data, dataSize, dataType, timestamp, seq);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            this.source.setConnectionListener(new ConnectionListener() {

                @Override
                public void onPrepareConnect(long userId) {
                    try {
                        AudioReceiver.this.connectListener.onPrepareConnect(userId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onConnected(long userId, String sessionId, long time) {
                    try {
                        AudioReceiver.this.connectListener.onConnected(userId, sessionId, time);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onPrepareDisconnect() {
                    try {
                        // Only this callback checks connectListener for null. In the other
                        // callbacks a missing listener ends in the caught and printed exception.
                        if (AudioReceiver.this.connectListener != null) {
                            AudioReceiver.this.connectListener.onPrepareDisconnect();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onDisconnect(String userId, long channel, String psession) {
                    try {
                        AudioReceiver.this.connectListener.onDisconnect(userId, channel, psession);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onTimeout(String userId, String psession) {
                    try {
                        AudioReceiver.this.connectListener.onTimeout(userId, psession);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(int errorcode, int status, String sessionId) {
                    try {
                        AudioReceiver.this.connectListener.onError(errorcode, status, sessionId);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            });
        } catch (Exception ex) {
            // A failure at any step leaves the source without some or all of its forwarding
            // listeners, and the constructor still returns normally.
            ex.printStackTrace();
        }
    }

    public final void setMuted(boolean isMute) {
        // Muting and unmuting take different paths: muting goes through the engine pipeline, while
        // unmuting uses the static NativeAudioConfig switch.
        if (isMute) {
            AudioEngine.getInstance().pipeline.mute();
            if (source != null) {
            }
        } else {
            AudioPipeline pipeline = AudioEngine.getInstance().pipeline;
            NativeAudioConfig.setEnabled(true);
        }
        Logger.debug(tag, "mute.enabled" + isMute);
    }

    public final void stop() {

        running = false;
        if (source != null) {
            source.stop();
        }

        AudioEngine.getInstance();
        // The source is stopped first, then the native user id is reset to 0. The engine setup
        // done in the constructor is not undone here.
        AudioEngine.setUserId(0);


        Logger.info(tag, "stop.");
    }
}
