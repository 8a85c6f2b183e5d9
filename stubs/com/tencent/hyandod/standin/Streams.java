// Stand-in for the live room's stream servers (T6, see StandIn): the video stream that
// VideoDownloadOfCDN fetches (live/video/<seat>.flv?room=) in the packet layout that FLVStreamParser
// reads (stubs/native/flvparser.c: a meta packet, then frames, a key frame each second) and the
// voice stream that VoiceDownloader fetches (live/voice?room=) in its packet layout (u16 length,
// u16 type, u32 timestamp, u32 seq, payload). Each is a few seconds of frames made here, whose
// contents only number them; no media files and no codec data. Timestamps count from one frame's
// time, as the player takes a first timestamp of 0 for an empty buffer. A Range "bytes=from-[to]" gets
// those bytes with 206; a room that the data file does not name, or whose anchor is not live, 404.
package com.tencent.hyandod.standin;

import org.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Streams {
    static final int WIDTH = 640;
    static final int HEIGHT = 360;
    /** kbit/s */
    static final int BITRATE = 800;
    static final int SECONDS = 3;
    static final int VIDEO_FPS = 10;
    /** ms of voice per frame */
    static final int VOICE_FRAME_MS = 20;
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private Streams() {
    }

    static void register(final StandIn standIn) {
        standIn.http.on("/live/video/", exchange -> range(exchange, video(live(standIn.data, exchange))));
        standIn.http.on("/live/voice", exchange -> range(exchange, voice(live(standIn.data, exchange))));
    }

    private static JSONObject live(Data data, HttpAccess.Exchange exchange) throws StandIn.Refusal {
        String room = exchange.query.get("room");
        JSONObject anchor = room == null || !room.matches("\\d+") ? null : data.find("anchors", "room", Long.parseLong(room));
        if (anchor == null || !anchor.optBoolean("live")) {
            throw new StandIn.Refusal(404, "no live stream in room " + room);
        }
        return anchor;
    }

    /** Meta (type 0 entertainment, codec 1 H.264, size, bitrate, ms per frame), then the frames. */
    static byte[] video(JSONObject anchor) {
        int frames = SECONDS * VIDEO_FPS;
        ByteBuffer out = ByteBuffer.allocate(19 + frames * 22).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(19).put((byte) 1).put((byte) 0).put((byte) 1).putShort((short) WIDTH).putShort((short) HEIGHT)
                .putInt(BITRATE).putInt(1000 / VIDEO_FPS);
        for (int seq = 1; seq <= frames; seq++) {
            out.putInt(22).put((byte) 2).put((byte) (seq % VIDEO_FPS == 1 ? 2 : 1)).putInt(seq * 1000 / VIDEO_FPS).putInt(seq)
                    .putLong(anchor.optLong("uin") << 32 | seq);
        }
        return out.array();
    }

    /** Frames of type 1 whose payload is the anchor and the frame's number. */
    static byte[] voice(JSONObject anchor) {
        int frames = SECONDS * 1000 / VOICE_FRAME_MS;
        ByteBuffer out = ByteBuffer.allocate(frames * 20);
        for (int seq = 1; seq <= frames; seq++) {
            out.putShort((short) 20).putShort((short) 1).putInt(seq * VOICE_FRAME_MS).putInt(seq)
                    .putLong(anchor.optLong("uin") << 32 | seq);
        }
        return out.array();
    }

    private static HttpAccess.Reply range(HttpAccess.Exchange exchange, byte[] stream) throws StandIn.Refusal {
        String range = exchange.headers.get("range");
        if (range == null) {
            return new HttpAccess.Reply(200, "application/octet-stream", stream);
        }
        Matcher bytes = RANGE.matcher(range);
        int from = bytes.matches() ? Integer.parseInt(bytes.group(1)) : stream.length;
        int to = bytes.matches() && !bytes.group(2).isEmpty() ? Math.min(Integer.parseInt(bytes.group(2)) + 1, stream.length) : stream.length;
        if (from >= stream.length || to <= from) {
            throw new StandIn.Refusal(416, "range " + range + " of " + stream.length);
        }
        HttpAccess.Reply reply = new HttpAccess.Reply(206, "application/octet-stream", Arrays.copyOfRange(stream, from, to));
        reply.headers.put("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + stream.length);
        return reply;
    }
}
