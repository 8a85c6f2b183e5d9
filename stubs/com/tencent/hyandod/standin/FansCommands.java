// Stand-in for the fans side of the app's servers (see StandIn): an anchor's fans team (0x4037_0x1
// its members, most score first; 0x4037_0x3 the user's place in it; 0x4036_0x1..4 joining,
// leaving, the daily check-in and wearing the team's badge), the users' badges (0x4011_0x6: a noble
// user's nobility, type 8, and a worn fans badge, type 10; a badge put on or taken off is pushed to
// the room as 390/0x56) and the room's nobles (0x423_0x3: the nobles that the data file places in
// the room and the noble users in it). Teams start as the data file gives them; what users do to
// them is kept here while the stand-in runs.
package com.tencent.hyandod.standin;

import com.tencent.fansteam.pbfansteam;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.nobility.pbnobility;
import com.tencent.pb.User;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongFunction;

final class FansCommands {
    private static final String PREFIX = "huayang.commproxy.noauth.";
    /** Result of a team action by a user who is not in the team, or joining it twice. */
    static final int NOT_MEMBER = 1;
    static final int ALREADY_MEMBER = 2;
    /** Check-in result of a second check-in of the day. */
    static final int CHECKED_IN = 3;
    /** Wear result below the level that may wear the badge. */
    static final int LEVEL_TOO_LOW = 4;
    static final int WEAR_LEVEL = 5;
    static final int CHECK_IN_SCORE = 10;
    /** The badge types the client knows: a nobility, and a fans badge. */
    static final int NOBILITY_BADGE = 8;
    static final int FANS_BADGE = 10;

    private FansCommands() {
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;
        final Data data = standIn.data;
        /** Each anchor's team: uin to the member's level and score, as the data file gives them at first. */
        final Map<Long, Map<Long, int[]>> teams = new ConcurrentHashMap<Long, Map<Long, int[]>>();
        /** "anchor:uin" of today's check-ins. */
        final Set<String> checkIns = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        /** The anchor whose fans badge each user wears. */
        final Map<Long, Long> worn = new ConcurrentHashMap<Long, Long>();

        LongFunction<Map<Long, int[]>> team = anchor -> teams.computeIfAbsent(anchor, key -> {
            Map<Long, int[]> members = new ConcurrentHashMap<Long, int[]>();
            for (JSONObject member : data.list(fansTeam(data, anchor), "members")) {
                members.put(member.optLong("uin"), new int[]{member.optInt("level"), member.optInt("score")});
            }
            return members;
        });

        standIn.wns.forward(PREFIX + "0x4037_0x1", call -> {
            pbfansteam.QueryFansListReq request = new pbfansteam.QueryFansListReq();
            request.mergeFrom(call.body);
            long anchor = request.anchor_uin.get();
            pbfansteam.QueryFansListRsp answer = new pbfansteam.QueryFansListRsp();
            answer.team_name.set(ByteStringMicro.copyFromUtf8(fansTeam(data, anchor).optString("name")));
            List<Long> ranked = ranked(team.apply(anchor));
            for (long uin : ranked.subList(Math.min(request.idx_start.get(), ranked.size()), Math.min(request.idx_end.get(), ranked.size()))) {
                int[] member = team.apply(anchor).get(uin);
                pbfansteam.FansInfo info = new pbfansteam.FansInfo();
                info.fans_uin.set(uin);
                info.fans_level.set(member[0]);
                info.fans_score.set(member[1]);
                info.nick_name.set(ByteStringMicro.copyFromUtf8(GiftCommands.nick(data, uin)));
                info.user_pic.set(ByteStringMicro.copyFromUtf8(standIn.baseUrl() + "/img/head/" + uin));
                answer.fans_info.add(info);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4037_0x3", call -> {
            pbfansteam.QueryFansInfoReq request = new pbfansteam.QueryFansInfoReq();
            request.mergeFrom(call.body);
            long anchor = request.anchor_uin.get();
            JSONObject config = fansTeam(data, anchor);
            int[] member = team.apply(anchor).get(call.uin);
            boolean checkedIn = checkIns.contains(anchor + ":" + call.uin);
            pbfansteam.QueryFansInfoRsp answer = new pbfansteam.QueryFansInfoRsp();
            answer.isTeamMember.set(member == null ? 0 : 1);
            answer.isSignIn.set(checkedIn ? 1 : 0);
            answer.join_score.set(config.optInt("joinScore"));
            answer.increased_score.set(CHECK_IN_SCORE);
            answer.fans_info.team_name.set(ByteStringMicro.copyFromUtf8(config.optString("name")));
            answer.fans_info.nick_name.set(ByteStringMicro.copyFromUtf8(GiftCommands.nick(data, anchor)));
            answer.fans_info.anchor_pic.set(ByteStringMicro.copyFromUtf8(standIn.baseUrl() + "/img/anchor/" + anchor));
            if (member != null) {
                answer.fans_info.fans_uin.set(call.uin);
                answer.fans_info.fans_level.set(member[0]);
                answer.fans_info.fans_score.set(member[1]);
                answer.rank.set(ranked(team.apply(anchor)).indexOf(call.uin) + 1);
                answer.sign_info.continuousDay.set(checkedIn ? 1 : 0);
                answer.sign_info.rate.set(100);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4036_0x1", call -> {
            pbfansteam.JoinFansTeamReq request = new pbfansteam.JoinFansTeamReq();
            request.mergeFrom(call.body);
            pbfansteam.JoinFansTeamRsp answer = new pbfansteam.JoinFansTeamRsp();
            answer.result.set(team.apply(request.anchor_uin.get()).putIfAbsent(call.uin, new int[]{1, 0}) == null ? 0 : ALREADY_MEMBER);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4036_0x2", call -> {
            pbfansteam.LeaveFansTeamReq request = new pbfansteam.LeaveFansTeamReq();
            request.mergeFrom(call.body);
            long anchor = request.anchor_uin.get();
            pbfansteam.LeaveFansTeamRsp answer = new pbfansteam.LeaveFansTeamRsp();
            answer.result.set(team.apply(anchor).remove(call.uin) == null ? NOT_MEMBER : 0);
            if (worn.remove(call.uin, anchor)) {
                sessions.broadcast(request.subroom_id.get() & 0xFFFFFFFFL, 390, 0x56, badgePush(call.uin, badges(standIn, call.uin, worn, team)));
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4036_0x3", call -> {
            pbfansteam.SignInReq request = new pbfansteam.SignInReq();
            request.mergeFrom(call.body);
            long anchor = request.anchor_uin.get();
            int[] member = team.apply(anchor).get(call.uin);
            pbfansteam.SignInRsp answer = new pbfansteam.SignInRsp();
            if (member == null) {
                answer.result.set(NOT_MEMBER);
            } else if (!checkIns.add(anchor + ":" + call.uin)) {
                answer.result.set(CHECKED_IN);
            } else {
                member[1] += CHECK_IN_SCORE;
                answer.info.continuousDay.set(1);
                answer.info.rate.set(100);
                answer.info.ts.set((int) (System.currentTimeMillis() / 1000));
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4036_0x4", call -> {
            pbfansteam.WearBadgeReq request = new pbfansteam.WearBadgeReq();
            request.mergeFrom(call.body);
            long anchor = request.anchor_uin.get();
            int[] member = team.apply(anchor).get(call.uin);
            pbfansteam.WearBadgeRsp answer = new pbfansteam.WearBadgeRsp();
            if (member == null) {
                answer.result.set(NOT_MEMBER);
            } else if (member[0] < WEAR_LEVEL) {
                answer.result.set(LEVEL_TOO_LOW);
            } else {
                worn.put(call.uin, anchor);
                sessions.broadcast(request.subroom_id.get() & 0xFFFFFFFFL, 390, 0x56, badgePush(call.uin, badges(standIn, call.uin, worn, team)));
            }
            return answer.toByteArray();
        });

        standIn.wns.on(PREFIX + "0x4011_0x6", call -> {
            User.PullUserReq request = new User.PullUserReq();
            request.mergeFrom(call.body);
            User.PullUserRsp answer = new User.PullUserRsp();
            for (long uin : request.uin.get()) {
                User.BadgeMsg msg = new User.BadgeMsg();
                msg.uin.set(uin);
                msg.badge.set(badges(standIn, uin, worn, team));
                answer.badge_msg.add(msg);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x423_0x3", call -> {
            pbnobility.GetRoomNobilityListReq request = new pbnobility.GetRoomNobilityListReq();
            request.mergeFrom(call.body);
            long room = request.sub_room_id.get() & 0xFFFFFFFFL;
            JSONObject roomAnchor = data.find("anchors", "room", room);
            JSONObject anchor = roomAnchor == null ? new JSONObject() : roomAnchor;
            Set<Long> nobles = new LinkedHashSet<Long>(data.longs(anchor, "nobles"));
            nobles.addAll(sessions.members(room));
            pbnobility.GetRoomNobilityListRes answer = new pbnobility.GetRoomNobilityListRes();
            for (long uin : nobles) {
                int level = data.user(uin).optInt("nobility");
                if (level > 0) {
                    pbnobility.NobilityInfo info = new pbnobility.NobilityInfo();
                    info.nick_name.set(ByteStringMicro.copyFromUtf8(GiftCommands.nick(data, uin)));
                    info.uin.set(uin);
                    info.nobility_level.set(level);
                    info.total_contri.set(sessions.contributions(anchor.optLong("uin")).getOrDefault(uin, 0));
                    info.user_logo_url.set(ByteStringMicro.copyFromUtf8(standIn.baseUrl() + "/img/head/" + uin));
                    answer.nobility_list.add(info);
                }
            }
            return answer.toByteArray();
        });
    }

    /** The anchor's fans team of the data file: name, join score and members. */
    private static JSONObject fansTeam(Data data, long anchor) {
        JSONObject team = AnchorCommands.anchorOf(data, anchor).optJSONObject("fansTeam");
        return team == null ? new JSONObject() : team;
    }

    /** The team's members, most score first. */
    private static List<Long> ranked(Map<Long, int[]> team) {
        List<Long> uins = new ArrayList<Long>(team.keySet());
        Collections.sort(uins, (a, b) -> Integer.compare(team.get(b)[1], team.get(a)[1]));
        return uins;
    }

    private static List<User.BadgeTime> badges(StandIn standIn, long uin, Map<Long, Long> worn,
                                               LongFunction<Map<Long, int[]>> team) {
        List<User.BadgeTime> badges = new ArrayList<User.BadgeTime>();
        int nobility = standIn.data.user(uin).optInt("nobility");
        if (nobility > 0) {
            User.BadgeTime badge = new User.BadgeTime();
            badge.badge_type.set(NOBILITY_BADGE);
            badge.sub_badge_type.set(nobility);
            badges.add(badge);
        }
        Long anchor = worn.get(uin);
        int[] member = anchor == null ? null : team.apply(anchor).get(uin);
        if (member != null) {
            User.BadgeTime badge = new User.BadgeTime();
            badge.badge_type.set(FANS_BADGE);
            badge.badge_icon.set(ByteStringMicro.copyFromUtf8(standIn.baseUrl() + "/img/badge/fans/" + anchor));
            badge.fans_info.level.set(member[0]);
            badge.fans_info.name.set(ByteStringMicro.copyFromUtf8(fansTeam(standIn.data, anchor).optString("name")));
            badges.add(badge);
        }
        return badges;
    }

    /** 390/0x56: the user's badges as a PullUserRsp, and one byte that the client drops. */
    private static byte[] badgePush(long uin, List<User.BadgeTime> badges) {
        User.PullUserRsp push = new User.PullUserRsp();
        User.BadgeMsg msg = new User.BadgeMsg();
        msg.uin.set(uin);
        msg.badge.set(badges);
        push.badge_msg.add(msg);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] body = push.toByteArray();
        out.write(body, 0, body.length);
        out.write(0);
        return out.toByteArray();
    }
}
