/*
 * Builds a little-endian byte stream holding a meta packet, two frame packets and a packet of
 * unknown kind. It feeds the stream to FlvStreamProcessor in two chunks and checks what the
 * listener receives. Each packet starts with a four-byte length that counts those four bytes too.
 * The first chunk ends inside a frame, so the test also shows the processor holding partial input
 * until the rest arrives.
 */
package com.tencent.qt.base.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.qt.base.video.VideoFrame;
import com.tencent.qt.base.video.VideoMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlvStreamProcessorTest {

    @Test
    public void metaAndFramesReachTheListenerAcrossChunksUntilAnUnknownHeader() {
        // 64 bytes is room enough; only the bytes actually written are kept below.
        ByteBuffer stream = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        // meta: length, kind 1, type, codec, width, height, bitrate, ms per frame
        stream.putInt(19).put((byte) 1).put((byte) 0).put((byte) 1)
                .putShort((short) 640).putShort((short) 360).putInt(800).putInt(40);
        // frames: length, kind 2, type, timestamp, seq, content
        stream.putInt(17).put((byte) 2).put((byte) 2).putInt(1000).putInt(1).put(new byte[]{7, 8, 9});
        stream.putInt(15).put((byte) 2).put((byte) 1).putInt(1040).putInt(2).put((byte) 5);
        // Kind 9 is none of the kinds used above, and this 5-byte packet carries nothing after its
        // kind byte.
        stream.putInt(5).put((byte) 9);
        // Trims to the written position, 56 bytes in all. Meta is 4+1+1+1+2+2+4+4 = 19, the first
        // frame 4+1+1+4+4+3 = 17, the second 4+1+1+4+4+1 = 15, and the last packet 5.
        byte[] bytes = Arrays.copyOf(stream.array(), stream.position());

        final List<VideoMetaData> metas = new ArrayList<>();
        final List<VideoFrame> frames = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        FlvStreamProcessor processor = new FlvStreamProcessor();
        processor.setListener(new ParseListener() {
            public void onStat() {
            }

            public void onParseError(boolean fatal, int errorCode) {
                // Fatal codes are stored as given and non-fatal ones negated, so the expected [1]
                // means exactly one report that maps to 1 under this rule.
                errors.add(fatal ? errorCode : -errorCode);
            }

            public boolean onMetaExtracted(VideoMetaData meta) {
                // Stores a clone, so the later checks read the values as extracted, whatever the
                // processor does with the object it passed.
                metas.add(meta.clone());
                return true;
            }

            public void onFrameExracted(VideoFrame frame) {
                frames.add(frame);
            }

            public void flush() {
            }
        });
        assertTrue(processor.prepare());
        // The 25 bytes are the 19-byte meta plus 6 bytes of the first frame. The whole chunk is
        // reported consumed, the meta is delivered, and the incomplete frame is not.
        assertEquals(25, processor.handle(bytes, 0, 25));
        assertEquals(1, metas.size());
        assertEquals(0, frames.size());
        // The remaining 31 bytes complete the first frame, add the second, then reach the kind 9
        // packet. The call returns -3, with both frames already delivered.
        assertEquals(-3, processor.handle(bytes, 25, bytes.length - 25));

        VideoMetaData meta = metas.get(0);
        assertEquals(640, meta.width);
        assertEquals(360, meta.height);
        assertEquals(1, meta.codec);
        assertEquals(800, meta.bitrate);
        assertEquals(40, meta.avgTimerPerFrame);
        assertEquals(2, frames.size());
        VideoFrame key = frames.get(0);
        assertEquals(2, key.type);
        assertEquals(1000, key.timestamp);
        assertEquals(1, key.seq);
        // Only the first contentLength bytes of content are compared, since the array may be
        // longer than the frame.
        assertArrayEquals(new byte[]{7, 8, 9}, Arrays.copyOf(key.content, key.contentLength));
        assertEquals(2, frames.get(1).seq);
        assertEquals(1, frames.get(1).contentLength);
        assertEquals(Arrays.asList(1), errors);
    }
}
