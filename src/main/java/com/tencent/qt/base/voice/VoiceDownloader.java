/*
 * configure checks the stream's URL after passing it to the sinks, and listen starts the HTTP
 * download. The handler appends each chunk to a growing buffer and parses whole packets out of it.
 * Payloads go to the frame listener and every FrameDecoder. Status listeners hear once when data
 * starts after prepare, and once on completion if data had come.
 */
package com.tencent.qt.base.voice;

import com.tencent.qt.base.common.ConnectionListener;
import com.tencent.qt.base.common.HttpDownloadChannel;
import com.tencent.qt.base.common.MediaStreamStatusListener;
import com.tencent.qt.base.common.StreamSource;
import com.tencent.qt.base.common.VoiceStartParams;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.report.FrameDecoder;
import com.tencent.qt.base.report.StreamSink;
import com.tencent.qt.framework.network.ContentHandler;
import com.tencent.qt.framework.util.IOUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives a room's voice over HTTP from the voice server at params.url. The body is a run of
 * packets, each: a 2-byte length (big-endian, counting itself), a 2-byte frame type, a 4-byte
 * timestamp, a 4-byte sequence number, then the encoded payload.
 */
public final class VoiceDownloader implements StreamSource {
    /**
     * 2 length + 2 type + 4 timestamp + 4 sequence = 12 header bytes.
     */
    static final int HEADER = 12;
    private final HttpDownloadChannel channel = new HttpDownloadChannel("Audio");
    /**
     * Copy-on-write lists let listeners be added while the download thread iterates them, and
     * addIfAbsent keeps out duplicates.
     */
    private final CopyOnWriteArrayList<FrameDecoder> decoders = new CopyOnWriteArrayList<FrameDecoder>();
    private final CopyOnWriteArrayList<StreamSink> sinks = new CopyOnWriteArrayList<StreamSink>();
    private final CopyOnWriteArrayList<MediaStreamStatusListener> statusListeners = new CopyOnWriteArrayList<MediaStreamStatusListener>();
    private volatile VoiceFrameListener frameListener;
    private VoiceStartParams params;
    private byte[] pending = new byte[4096];
    private int pendingLength;
    private boolean receiving;

    private final ContentHandler content = new ContentHandler() {
        @Override
        public boolean prepare(long startPosition, long length) {
            // Drops any partial packet left from an earlier connection.
            pendingLength = 0;
            receiving = false;
            return true;
        }

        @Override
        public boolean handle(byte[] data, int offset, int length) {
            // Only the first chunk after prepare raises onStreamReceive.
            if (!receiving) {
                receiving = true;
                for (MediaStreamStatusListener l : statusListeners) {
                    l.onStreamReceive();
                }
            }
            append(data, offset, length);
            // The parse result is handed back to the channel as handle's answer.
            return parse();
        }

        @Override
        public void complete(int result, int totalLength) {
            // An interruption is reported only if data had arrived.
            if (receiving) {
                for (MediaStreamStatusListener l : statusListeners) {
                    l.onStreamInterrup();
                }
            }
            receiving = false;
        }
    };

    @Override
    public void setFrameListener(VoiceFrameListener listener) {
        frameListener = listener;
    }

    @Override
    public void setConnectionListener(ConnectionListener listener) {
        channel.listener = listener;
    }

    @Override
    public void addListener(FrameDecoder decoder) {
        decoders.addIfAbsent(decoder);
    }

    @Override
    public void addListener(StreamSink sink) {
        sinks.addIfAbsent(sink);
    }

    @Override
    public void addListener(MediaStreamStatusListener listener) {
        statusListeners.addIfAbsent(listener);
    }

    @Override
    public boolean configure(VoiceStartParams params) {
        for (StreamSink sink : sinks) {
            // Sinks hear the URL before it is checked, even when params is null (null URL, id 0).
            sink.onCDNUrlInvalid("Audio", params == null ? null : params.url, params == null ? 0 : params.roomId);
        }
        if (params == null || params.url == null || params.url.isEmpty()) {
            Logger.error("AVTrace|VoiceDownloader", "the audio's url is empty");
            return false;
        }
        this.params = params;
        return true;
    }

    @Override
    public void listen() {
        // listen does nothing until a configure call has succeeded.
        if (params != null) {
            channel.download(params.url, content);
        }
    }

    @Override
    public void stop() {
        channel.stop();
    }

    private void append(byte[] data, int offset, int length) {
        if (pendingLength + length > pending.length) {
            // Grows to double the size or to exactly the size needed, whichever is larger. 4000
            // pending bytes plus 500 new ones in a 4096 array gives 8192.
            byte[] grown = new byte[Math.max(pending.length * 2, pendingLength + length)];
            System.arraycopy(pending, 0, grown, 0, pendingLength);
            pending = grown;
        }
        System.arraycopy(data, offset, pending, pendingLength, length);
        pendingLength += length;
    }

    /**
     * Hands on every whole packet buffered; false when a packet's length is impossible.
     */
    private boolean parse() {
        int pos = 0;
        while (pendingLength - pos >= 2) {
            int size = (int) IOUtils.parseNumber(pending, pos, 2, true);
            // The length counts the header, so anything below 12 cannot be a packet. This check
            // also stops a zero length from looping forever.
            if (size < HEADER) {
                for (FrameDecoder d : decoders) {
                    d.onParseStreamError(true, size);
                }
                return false;
            }
            // A partial packet waits for more data.
            if (pendingLength - pos < size) {
                break;
            }
            short type = (short) IOUtils.parseNumber(pending, pos + 2, 2, true);
            long timestamp = IOUtils.parseNumber(pending, pos + 4, 4, true);
            long seq = IOUtils.parseNumber(pending, pos + 8, 4, true);
            // A length field of 0x001C (28) gives a 16-byte payload.
            byte[] payload = new byte[size - HEADER];
            System.arraycopy(pending, pos + HEADER, payload, 0, payload.length);
            pos += size;
            // The volatile field is read once, so the null check and the call see the same
            // listener.
            VoiceFrameListener listener = frameListener;
            if (listener != null) {
                listener.onFrame(payload, payload.length, type, timestamp, seq);
            }
            for (FrameDecoder d : decoders) {
                d.onExtraFrameCalled(payload, payload.length);
            }
        }
        // Moves leftover bytes to the front. With 40 bytes pending and one 28-byte packet, 12
        // bytes move to index 0.
        System.arraycopy(pending, pos, pending, 0, pendingLength - pos);
        pendingLength -= pos;
        return true;
    }
}
