// Stand-in for the hy live room's servers (see StandIn): the room's info (0x5028_0x01: the room,
// the user's own entry, the anchor that is live and the stand-in's own video and voice stream
// URLs, with a signature that seals the user and the room as a ticket does, which the join must
// bring back), the join (12545/19), the online count (0x183/0x0b), the leave (0x181/3), the rooms
// to switch to (0x1234_0x06) and an anchor's room by uin (0x221_0x8), all made from the data file.
// A join tells the room's users who came (390/2, the count in its tail) and the member's state
// (390/0x0d), and tells the one who came the room's info (390/0x06), its chat settings (390/0x0a)
// and the anchor's video (390/0x4a); a leave tells them who went (390/3); a noble user's coming or
// going changes the room's nobles (390/0x30). Room text (0x185/1) from a user in the room, in the
// name of the user whose connection it came on, goes to every user in the room, the sender
// included. A second login of an account kicks the earlier connection off, and out of its room.
// A room is known by its anchor's room number, which is also its sub-room.
package com.tencent.hyandod.standin;

import com.tencent.homepage.homepage;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.nobility.pbnobility_pc;
import com.tencent.pb.JoinRoomInfo;
import com.tencent.pb.Protocol_0x221_AnchorStatus;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.videostate.ProtocolVideoState;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oicq.wlogin_sdk.request.Ticket;

final class RoomCommands {
    private static final String PREFIX = "huayang.commproxy.noauth.";
    /** Room info result of a room that the data file does not name (the client shows 5203). */
    static final int NO_SUCH_ROOM = 3;
    /** Join result of a join whose signature is not the one that the room's info gave. */
    static final int BAD_SIGNATURE = 1;
    /** The stream's one video seat. */
    static final int VIDEO_ID = 1;

    private RoomCommands() {
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;
        final Data data = standIn.data;

        standIn.wns.forward(PREFIX + "0x5028_0x01", call -> {
            JoinRoomInfo.RoomAuthenReq request = new JoinRoomInfo.RoomAuthenReq();
            request.mergeFrom(call.body);
            JSONObject anchor = data.find("anchors", "room", request.roomid.get() & 0xFFFFFFFFL);
            JoinRoomInfo.RoomAuthenRsp answer = new JoinRoomInfo.RoomAuthenRsp();
            if (anchor == null) {
                answer.result.set(NO_SUCH_ROOM);
                answer.err_msg.set("房间不存在");
                return answer.toByteArray();
            }
            int room = anchor.optInt("room");
            JSONObject user = data.user(call.uin);
            answer.result.set(0);
            answer.room_info.roomid.set(room);
            answer.room_info.subroomid.set(room);
            answer.room_info.name.set(anchor.optString("title"));
            answer.room_info.logo.set(standIn.baseUrl() + "/img/room/" + room);
            answer.room_info.room_model.set(1);
            answer.room_info.max_user_num.set(10000);
            answer.room_info.text_limit.set(40);
            answer.set_id.set(1);
            answer.sig_info.set(ByteStringMicro.copyFrom(Ticket.issue(call.uin + ":" + room)._sig));
            answer.self_info.sex.set(user.optInt("gender"));
            answer.self_info.name.set(user.optString("nick", String.valueOf(call.uin)));
            answer.self_info.logo.set(standIn.baseUrl() + "/img/head/" + call.uin);
            JoinRoomInfo.CdnUrl video = new JoinRoomInfo.CdnUrl();
            video.url_host.set(standIn.baseUrl() + "/live/video/");
            video.url_param.set(".flv?room=" + room);
            answer.cdn_info.add(video);
            JoinRoomInfo.VoiceCdnUrl voice = new JoinRoomInfo.VoiceCdnUrl();
            voice.url.set(standIn.baseUrl() + "/live/voice");
            voice.para.set("?room=" + room);
            answer.voice_cdn_info.add(voice);
            if (anchor.optBoolean("live")) {
                answer.live_info.Uin.set((int) anchor.optLong("uin"));
                answer.live_info.Nick.set(ByteStringMicro.copyFrom(anchor.optString("name").getBytes(StandardCharsets.UTF_16LE)));
                answer.live_info.NowTime.set((int) (System.currentTimeMillis() / 1000));
                JoinRoomInfo.VideoResInfo seat = new JoinRoomInfo.VideoResInfo();
                seat.VideoID.set(VIDEO_ID);
                seat.Width.set(Streams.WIDTH);
                seat.Height.set(Streams.HEIGHT);
                seat.Bitrate.set(Streams.BITRATE);
                answer.live_info.VideoResList.add(seat);
            }
            return answer.toByteArray();
        });

        standIn.proxy.on(12545, 19, (link, request) -> {
            JoinRoomInfo.SJoinRoomReq join = new JoinRoomInfo.SJoinRoomReq();
            join.mergeFrom(request.body);
            long room = join.sub_roomid.get() & 0xFFFFFFFFL;
            JoinRoomInfo.SJoinRoomRsp answer = new JoinRoomInfo.SJoinRoomRsp();
            answer.roomid.set(join.roomid.get());
            Ticket signature = Ticket.open(join.sig_info.get().toByteArray());
            if (signature == null || !signature.account.equals(link.uin + ":" + room)) {
                answer.result.set(BAD_SIGNATURE);
                answer.errmsg.set("进房签名无效");
                return answer.toByteArray();
            }
            sessions.rooms.put(link.uin, room);
            JSONObject user = data.user(link.uin);
            sessions.broadcast(room, 390, 2, member(room, link.uin, user, online(data, sessions, room)));
            sessions.broadcast(room, 390, 0x0d, state(room, link.uin));
            nobleCame(sessions, room, link.uin, user, false);
            JSONObject anchor = data.find("anchors", "room", room);
            link.send(390, 0x06, 0, roomInfo(room, anchor));
            link.send(390, 0x0a, 0, chatSettings(room));
            link.send(390, 0x4a, 0, videoState(room, anchor));
            answer.result.set(0);
            return answer.toByteArray();
        });

        standIn.proxy.on(0x183, 0x0b, (link, request) -> {
            ByteArrayInputStream in = new ByteArrayInputStream(request.body);
            IOUtils.readInt(in);
            long room = IOUtils.readInt(in);
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            answer.write(0);
            IOUtils.writeShort(answer, 1);
            IOUtils.writeInt(answer, room);
            IOUtils.writeInt(answer, online(data, sessions, room));
            return answer.toByteArray();
        });

        standIn.proxy.on(0x181, 3, (link, request) -> {
            Long room = sessions.rooms.remove(link.uin);
            if (room != null) {
                sessions.broadcast(room, 390, 3, member(room, link.uin, data.user(link.uin), online(data, sessions, room)));
                nobleCame(sessions, room, link.uin, data.user(link.uin), true);
            }
            return null;
        });

        standIn.proxy.on(0x185, 1, (link, request) -> {
            ByteArrayInputStream in = new ByteArrayInputStream(request.body);
            long room = IOUtils.readInt(in);
            if (Long.valueOf(room).equals(sessions.rooms.get(link.uin)) && IOUtils.readInt(in) == link.uin) {
                sessions.broadcast(room, 0x185, 1, request.body);
            }
            return null;
        });

        standIn.wns.forward(PREFIX + "0x1234_0x06", call -> {
            homepage.FastEnterRoomListReq request = new homepage.FastEnterRoomListReq();
            request.mergeFrom(call.body);
            List<JSONObject> others = new ArrayList<JSONObject>();
            for (JSONObject anchor : data.list("anchors")) {
                if (anchor.optBoolean("live") && anchor.optLong("uin") != request.anchor_uin.get()) {
                    others.add(anchor);
                }
            }
            int start = Math.min(request.start.get(), others.size());
            homepage.FastEnterRoomListRsp answer = new homepage.FastEnterRoomListRsp();
            answer.ret_info.err_code.set(0);
            for (JSONObject anchor : others.subList(start, Math.min(start + request.num.get(), others.size()))) {
                answer.rpt_anchor_info.add(HallCommands.anchorInfo(standIn, anchor));
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x221_0x8", call -> {
            Protocol_0x221_AnchorStatus.GetAnchorStatusReq request = new Protocol_0x221_AnchorStatus.GetAnchorStatusReq();
            request.mergeFrom(call.body);
            Protocol_0x221_AnchorStatus.GetAnchorStatusRsp answer = new Protocol_0x221_AnchorStatus.GetAnchorStatusRsp();
            answer.result.set(0);
            for (long uin : request.uin_list.get()) {
                JSONObject anchor = data.find("anchors", "uin", uin);
                if (anchor != null && anchor.optBoolean("live")) {
                    Protocol_0x221_AnchorStatus.AnchorStatusInfo info = new Protocol_0x221_AnchorStatus.AnchorStatusInfo();
                    info.uin.set(uin);
                    info.room_id.set(anchor.optInt("room"));
                    info.subroom_id.set(anchor.optInt("room"));
                    answer.info_list.add(info);
                }
            }
            return answer.toByteArray();
        });
    }

    /** The room's count: the viewers that the data file gives and the users in the room. */
    static long online(Data data, Sessions sessions, long room) {
        JSONObject anchor = data.find("anchors", "room", room);
        return (anchor == null ? 0 : anchor.optLong("online")) + sessions.members(room).size();
    }

    /** 390/2 and 390/3: sub-room, uin, user type, privilege, nick, a long, a byte, then gender and count. */
    private static byte[] member(long room, long uin, JSONObject user, long online) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.writeInt(out, room);
        IOUtils.writeInt(out, uin);
        out.write(0);
        IOUtils.writeInt(out, 0);
        byte[] nick = user.optString("nick", String.valueOf(uin)).getBytes(StandardCharsets.UTF_8);
        IOUtils.writeShort(out, nick.length);
        out.write(nick);
        IOUtils.writeInt(out, 0);
        out.write(0);
        IOUtils.writeShort(out, 5);
        out.write(user.optInt("gender"));
        IOUtils.writeInt(out, online);
        return out.toByteArray();
    }

    /** 390/0x30 when a noble user came or went: the room's nobles changed (u32 3019, u32, u16, u8, u8 1, NobilibyList). */
    private static void nobleCame(Sessions sessions, long room, long uin, JSONObject user, boolean went) throws IOException {
        if (user.optInt("nobility") > 0) {
            pbnobility_pc.NobilibyInfo noble = new pbnobility_pc.NobilibyInfo();
            noble.uin.set(uin);
            noble.is_expirt.set(went ? 1 : 0);
            noble.type.set(user.optInt("nobility"));
            pbnobility_pc.NobilibyList nobles = new pbnobility_pc.NobilibyList();
            nobles.nobiliby_list.add(noble);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.writeInt(out, 3019);
            out.write(new byte[7]);
            out.write(1);
            out.write(nobles.toByteArray());
            sessions.broadcast(room, 390, 0x30, out.toByteArray());
        }
    }

    /**
     * A second login of the account: the connection that it was logged in on before is told that
     * it was kicked off (12546/1), and first that it is out of its room (390/24: u32 uin, u32
     * reason, 5 bytes, u8 flag, u8 n + text) when it was in one.
     */
    static void kickOff(Sessions sessions, long uin, ProxyAccess.Link link) throws IOException {
        ProxyAccess.Link earlier = sessions.proxyLink(uin);
        if (earlier == null || earlier == link) {
            return;
        }
        if (sessions.rooms.remove(uin) != null) {
            byte[] text = "你的帐号已在另一台设备登录".getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.writeInt(out, uin);
            IOUtils.writeInt(out, 1);
            out.write(new byte[6]);
            out.write(text.length);
            out.write(text);
            earlier.send(390, 24, 0, out.toByteArray());
        }
        earlier.send(12546, 1, 0, new byte[0]);
    }

    /** 390/0x0d: sub-room, uin, a byte and the member's privilege. */
    private static byte[] state(long room, long uin) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.writeInt(out, room);
        IOUtils.writeInt(out, uin);
        out.write(0);
        IOUtils.writeInt(out, 0);
        return out.toByteArray();
    }

    /** 390/0x06: sub-room, a long, a byte, a long, then the room's name, flags and text limit as TLVs. */
    private static byte[] roomInfo(long room, JSONObject anchor) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.writeInt(out, room);
        IOUtils.writeInt(out, room);
        out.write(0);
        IOUtils.writeInt(out, 0);
        out.write(3);
        tlv(out, 0x0D, anchor.optString("title").getBytes(StandardCharsets.UTF_8));
        tlv(out, 0x0A, new byte[4]);
        tlv(out, 0x6C, new byte[]{0, 40});
        return out.toByteArray();
    }

    /** 390/0x0a: 13 bytes, the sub-room, then the chat settings as TLVs: no ban, a message each 2 s. */
    private static byte[] chatSettings(long room) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[13]);
        IOUtils.writeInt(out, room);
        out.write(2);
        tlv(out, 0x24, new byte[]{0});
        tlv(out, 0x25, new byte[]{0, 0, 0, 2});
        return out.toByteArray();
    }

    /** 390/0x4a: the anchor's video on channel 0, as one block with its length before it. */
    private static byte[] videoState(long room, JSONObject anchor) throws IOException {
        ProtocolVideoState.RoomVideoStateBroadcast state = new ProtocolVideoState.RoomVideoStateBroadcast();
        state.RoomID.set((int) room);
        state.VideoChanel.set(0);
        state.OperType.set(anchor.optBoolean("live") ? 1 : 0);
        if (anchor.optBoolean("live")) {
            state.PlayingInfos.Uin.set((int) anchor.optLong("uin"));
            state.PlayingInfos.Nick.set(ByteStringMicro.copyFrom(anchor.optString("name").getBytes(StandardCharsets.UTF_16LE)));
            ProtocolVideoState.VideoResInfo seat = new ProtocolVideoState.VideoResInfo();
            seat.VideoID.set(VIDEO_ID);
            seat.Width.set(Streams.WIDTH);
            seat.Height.set(Streams.HEIGHT);
            seat.Bitrate.set(Streams.BITRATE);
            state.PlayingInfos.VideoResList.add(seat);
        }
        byte[] block = state.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.writeShort(out, block.length);
        out.write(block);
        return out.toByteArray();
    }

    static void tlv(ByteArrayOutputStream out, int type, byte[] value) throws IOException {
        out.write(type);
        IOUtils.writeShort(out, value.length);
        out.write(value);
    }
}
