package com.tencent.qt.base.common;

import com.tencent.qt.base.report.FrameDecoder;
import com.tencent.qt.base.report.StreamSink;
import com.tencent.qt.base.voice.VoiceFrameListener;

/**
 * A source of voice frames: configured with where to receive from, it listens until stopped and
 * hands frames, connection events, parse results and stream status to its listeners.
 */
public interface StreamSource {
    void setFrameListener(VoiceFrameListener listener);

    void setConnectionListener(ConnectionListener listener);

    void addListener(FrameDecoder decoder);

    void addListener(StreamSink sink);

    void addListener(MediaStreamStatusListener listener);

    boolean configure(VoiceStartParams params);

    void listen();

    void stop();
}
