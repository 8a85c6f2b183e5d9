// Stand-in for the anchor side of the app's servers (see StandIn): following and unfollowing an
// anchor (0x218_0x31/0x32, kept in Sessions' follows, which the hall's followed anchors read too)
// and the follow state with the anchor's follower count (0x218_0x33: the fans that the data file
// gives and the users who follow now), the anchor card's flower and heart counts (0x4008_0x21
// popularity: the data file's and the free flowers given since; 0x4008_0x78 charm), users' names
// and heads (0x17b_0x5: nick, card, level, gender and head, its time and address, as TLVs, for
// users and anchors of the data file; an od avatar upload gives the user's head; the proxy's
// 0x251/2 account query: the name as its qtname), the
// contribution rank (0x21a_0x05: the data file's and what gifts added since), the guardians, the
// guardian gifts and the user's own guardianship (0x4038_0x1/2/3) and the gifts' week rank of
// the anchor (0x45c_0x1).
package com.tencent.hyandod.standin;

import com.tencent.guardian.pbguardian;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.AnchorListen;
import com.tencent.pb.ProtocalAccount;
import com.tencent.pb.ProtocalVipRank;
import com.tencent.pb.ProtocolGiftRank;
import com.tencent.pbgift.PBGift;
import com.tencent.qt.framework.util.IOUtils;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class AnchorCommands {
    private static final String PREFIX = "huayang.commproxy.noauth.";
    /** Follow result of an uin that the data file names no anchor for. */
    static final int NO_SUCH_ANCHOR = 1;

    private AnchorCommands() {
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;
        final Data data = standIn.data;

        standIn.wns.forward(PREFIX + "0x218_0x31", call -> {
            AnchorListen.UserListenReq request = new AnchorListen.UserListenReq();
            request.mergeFrom(call.body);
            AnchorListen.UserListenRsp answer = new AnchorListen.UserListenRsp();
            long anchor = request.anchor_uin.get();
            if (data.find("anchors", "uin", anchor) == null) {
                answer.result.set(NO_SUCH_ANCHOR);
                return answer.toByteArray();
            }
            sessions.follows(call.uin).add(anchor);
            answer.listener_num.set(followers(data, sessions, anchor));
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x218_0x32", call -> {
            AnchorListen.UserUnListenReq request = new AnchorListen.UserUnListenReq();
            request.mergeFrom(call.body);
            long anchor = request.anchor_uin.get();
            sessions.follows(call.uin).remove(anchor);
            AnchorListen.UserUnListenRsp answer = new AnchorListen.UserUnListenRsp();
            answer.listener_num.set(followers(data, sessions, anchor));
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x218_0x33", call -> {
            AnchorListen.UserQueryListenNumReq request = new AnchorListen.UserQueryListenNumReq();
            request.mergeFrom(call.body);
            long anchor = request.anchor_uin.get();
            AnchorListen.UserQueryListenNumRsp answer = new AnchorListen.UserQueryListenNumRsp();
            answer.anchor_uin.set(anchor);
            answer.num.set(followers(data, sessions, anchor));
            answer.flag.set(sessions.follows(call.uin).contains(anchor) ? 1 : 0);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4008_0x21", call -> {
            PBGift.AnchorPopularityReq request = new PBGift.AnchorPopularityReq();
            request.mergeFrom(call.body);
            long anchor = request.uin.get() & 0xFFFFFFFFL;
            PBGift.AnchorPopularityRes answer = new PBGift.AnchorPopularityRes();
            answer.uin.set(request.uin.get());
            answer.popularity.set(anchorOf(data, anchor).optInt("popularity") + sessions.flowers.getOrDefault(anchor, 0));
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4008_0x78", call -> {
            PBGift.AnchorCharmReq request = new PBGift.AnchorCharmReq();
            request.mergeFrom(call.body);
            PBGift.AnchorCharmRes answer = new PBGift.AnchorCharmRes();
            answer.uin.set(request.uin.get());
            answer.charm.set(anchorOf(data, request.uin.get() & 0xFFFFFFFFL).optInt("charm"));
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x21a_0x05", call -> {
            ProtocalVipRank.VIPRankProto request = new ProtocalVipRank.VIPRankProto();
            request.mergeFrom(call.body);
            long anchor = request.query_viprank_normal_new_req.anchor_uin.get() & 0xFFFFFFFFL;
            ProtocalVipRank.VIPRankProto answer = new ProtocalVipRank.VIPRankProto();
            answer.query_viprank_normal_new_rsp.anchor_uin.set((int) anchor);
            answer.query_viprank_normal_new_rsp.user_vip_infos.set(rank(data, sessions, anchor));
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4038_0x1", call -> {
            pbguardian.GetAnchorGuardianReq request = new pbguardian.GetAnchorGuardianReq();
            request.mergeFrom(call.body);
            pbguardian.GetAnchorGuardianRsp answer = new pbguardian.GetAnchorGuardianRsp();
            for (JSONObject guardian : data.list(anchorOf(data, request.anchor_uin.get()), "guardians")) {
                pbguardian.GuardianInfo info = new pbguardian.GuardianInfo();
                info.user_uin.set(guardian.optLong("uin"));
                info.guard_value.set(guardian.optInt("value"));
                info.user_level.set(guardian.optInt("level"));
                info.nick_name.set(ByteStringMicro.copyFromUtf8(GiftCommands.nick(data, guardian.optLong("uin"))));
                info.user_pic.set(ByteStringMicro.copyFromUtf8(standIn.baseUrl() + "/img/head/" + guardian.optLong("uin")));
                info.is_online.set(sessions.rooms.containsKey(guardian.optLong("uin")) ? 1 : 0);
                answer.guardian_info.add(info);
            }
            answer.total.set(answer.guardian_info.size());
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4038_0x2", call -> {
            pbguardian.GetGuardConfigReq request = new pbguardian.GetGuardConfigReq();
            request.mergeFrom(call.body);
            pbguardian.GetGuardConfigRsp answer = new pbguardian.GetGuardConfigRsp();
            for (JSONObject gift : data.list(anchorOf(data, request.anchor_uin.get()), "guardGifts")) {
                pbguardian.GuardGiftConfig config = new pbguardian.GuardGiftConfig();
                config.gift_id.set(gift.optInt("gift"));
                config.guard_level.set(gift.optInt("level"));
                answer.gift_config.add(config);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4038_0x3", call -> {
            pbguardian.GetMyGuardianReq request = new pbguardian.GetMyGuardianReq();
            request.mergeFrom(call.body);
            pbguardian.GetMyGuardianRsp answer = new pbguardian.GetMyGuardianRsp();
            for (JSONObject guardian : data.list(anchorOf(data, request.anchor_uin.get()), "guardians")) {
                if (guardian.optLong("uin") == request.user_uin.get()) {
                    answer.guard_level.set(guardian.optInt("level"));
                    answer.guard_value.set(guardian.optInt("value"));
                }
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x45c_0x1", call -> {
            ProtocolGiftRank.GetWeekAnchorRankReq request = new ProtocolGiftRank.GetWeekAnchorRankReq();
            request.mergeFrom(call.body);
            ProtocolGiftRank.GetWeekAnchorRankRsp answer = new ProtocolGiftRank.GetWeekAnchorRankRsp();
            for (JSONObject rank : data.list(anchorOf(data, request.anchor_uin.get() & 0xFFFFFFFFL), "weekRank")) {
                ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank entry = new ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank();
                entry.gift_id.set(rank.optInt("gift"));
                entry.rank.set(rank.optInt("rank"));
                answer.anchor_rank_list.add(entry);
            }
            return answer.toByteArray();
        });

        // u32 uid, u8 n, n x u32 uin, u8 k, k labels, 0 -> u8 0, u32 uid, u8 n, n x (u32 uin, u8 k, k TLVs);
        // the head's TLV: u32 time, then its address
        standIn.wns.forward(PREFIX + "0x17b_0x5", call -> {
            ByteArrayInputStream in = new ByteArrayInputStream(call.body);
            long uid = IOUtils.readInt(in);
            int count = in.read();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            answer.write(0);
            IOUtils.writeInt(answer, uid);
            answer.write(count);
            for (int i = 0; i < count; i++) {
                long uin = IOUtils.readInt(in);
                JSONObject anchor = data.find("anchors", "uin", uin);
                JSONObject user = anchor != null ? anchor : data.user(uin);
                byte[] nick = GiftCommands.nick(data, uin).getBytes(StandardCharsets.UTF_8);
                IOUtils.writeInt(answer, uin);
                answer.write(5);
                RoomCommands.tlv(answer, 1, nick);
                RoomCommands.tlv(answer, 200, nick);
                RoomCommands.tlv(answer, 9, new byte[]{0, 0, 0, (byte) user.optInt("level")});
                RoomCommands.tlv(answer, 4, new byte[]{(byte) user.optInt("gender")});
                // the head: the od avatar that the user uploaded, as the od pictures are addressed (the size follows), else the login's
                com.tencent.jungle.love.proto.nano.UserProfile od = standIn.sessions.od.profiles.get(uin);
                String head = od != null && standIn.sessions.od.images.containsKey(od.avatar)
                        ? "/qtar_pic/0/" + od.avatar + "/" : (anchor != null ? "/img/anchor/" : "/img/head/") + uin;
                ByteArrayOutputStream headTlv = new ByteArrayOutputStream();
                IOUtils.writeInt(headTlv, user.optInt("headTime"));
                headTlv.write((standIn.baseUrl() + head).getBytes(StandardCharsets.UTF_8));
                RoomCommands.tlv(answer, 128, headTlv.toByteArray());
            }
            return answer.toByteArray();
        });

        standIn.proxy.on(0x251, 2, (link, request) -> {
            ProtocalAccount.AccountProto query = new ProtocalAccount.AccountProto();
            query.mergeFrom(request.body);
            ProtocalAccount.AccountProto answer = new ProtocalAccount.AccountProto();
            answer.subcmd.set(2);
            answer.query_account_res.uin.set(query.query_uin.get());
            answer.query_account_res.id_account.qtname.set(GiftCommands.nick(data, query.query_uin.get()));
            return answer.toByteArray();
        });
    }

    /** The anchor's entry; an empty one for an uin that the data file names no anchor for. */
    static JSONObject anchorOf(Data data, long uin) {
        JSONObject anchor = data.find("anchors", "uin", uin);
        return anchor == null ? new JSONObject() : anchor;
    }

    /** The anchor's contribution rank, most first: the data file's and the gifts sent since. */
    static List<ProtocalVipRank.UserVipInfo> rank(Data data, Sessions sessions, long anchor) {
        List<Map.Entry<Long, Integer>> given = new ArrayList<Map.Entry<Long, Integer>>(sessions.contributions(anchor).entrySet());
        Collections.sort(given, (a, b) -> Integer.compare(b.getValue(), a.getValue()));
        List<ProtocalVipRank.UserVipInfo> rank = new ArrayList<ProtocalVipRank.UserVipInfo>();
        for (Map.Entry<Long, Integer> user : given) {
            ProtocalVipRank.UserVipInfo info = new ProtocalVipRank.UserVipInfo();
            info.user_uin.set(user.getKey());
            info.qt_name.set(GiftCommands.nick(data, user.getKey()));
            info.con_num.set(user.getValue());
            rank.add(info);
        }
        return rank;
    }

    /** The fans that the data file gives the anchor, and the users who follow the anchor now. */
    static int followers(Data data, Sessions sessions, long anchor) {
        return anchorOf(data, anchor).optInt("fans") + sessions.followers(anchor);
    }
}
