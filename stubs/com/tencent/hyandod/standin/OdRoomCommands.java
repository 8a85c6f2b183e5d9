// Stand-in for the od room side of the app's servers (see StandIn): entering (1001, with the
// room's info, seats and waiting guests; 1062 the AV room's key), leaving (1002), the seats: the
// waiting list (2003), the dating info (2004), a guest's request (2005: a free seat of the guest's
// gender is taken at once, else the guest waits and takes the next seat freed), leaving the list
// (2006) or the seat (2007), choosing a lover (3002), following the host (6206, 6207); the
// heartbeat (2101: the counters that tell the client what to fetch again), the notice (1020; 1023
// marks it read, an unread one is pushed on entering), the members (1101, 1102), mood faces
// (3108), the score lists (3254, 3102), the truth game (3401 the room's game, 3402 the stock
// questions, 3403 a question from the player's auction winner), the activity entries (8012) and
// badges (3022, 3026: the badge table; users wear none). Changes are pushed to the room's members
// (4002 waiting list, 4003 seats, 4009 counters, 4027 members, 4029 notice, 4031 mood face, 4041
// truth game). A room is made from its odRooms entry when first entered: host, seated guests,
// stage, mode (datingMode 1: the truth game), notice, scores and truth game; the stand-in plays the
// host, who seats waiting guests and moves a room at the choosing stage (2) to the result (3) once
// each seated guest has chosen a lover.
package com.tencent.hyandod.standin;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ActivityListResponse;
import com.tencent.jungle.love.proto.nano.BadgeConfig;
import com.tencent.jungle.love.proto.nano.BadgeGroupRsp;
import com.tencent.jungle.love.proto.nano.DatingListPush;
import com.tencent.jungle.love.proto.nano.DetailHolder;
import com.tencent.jungle.love.proto.nano.DualHolder;
import com.tencent.jungle.love.proto.nano.EnterRoomReq;
import com.tencent.jungle.love.proto.nano.ExitRoomReq;
import com.tencent.jungle.love.proto.nano.ExtraInfo;
import com.tencent.jungle.love.proto.nano.GetDatingInfoReq;
import com.tencent.jungle.love.proto.nano.GetDatingInfoRsp;
import com.tencent.jungle.love.proto.nano.GetScoreListReq;
import com.tencent.jungle.love.proto.nano.GetScoreListRsp;
import com.tencent.jungle.love.proto.nano.GetTruthActInfoReq;
import com.tencent.jungle.love.proto.nano.GetTruthActInfoRsp;
import com.tencent.jungle.love.proto.nano.GetTruthQuestionsReq;
import com.tencent.jungle.love.proto.nano.GetTruthQuestionsRsp;
import com.tencent.jungle.love.proto.nano.GetUserBadgeInfoReq;
import com.tencent.jungle.love.proto.nano.GetUserBadgeInfoRsp;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.HeartbeatPush;
import com.tencent.jungle.love.proto.nano.HeartbeatReq;
import com.tencent.jungle.love.proto.nano.ItemDetail;
import com.tencent.jungle.love.proto.nano.MemberInfo;
import com.tencent.jungle.love.proto.nano.MemberInfoReq;
import com.tencent.jungle.love.proto.nano.MemberInfoRsp;
import com.tencent.jungle.love.proto.nano.MemberListPush;
import com.tencent.jungle.love.proto.nano.MessageInfo;
import com.tencent.jungle.love.proto.nano.MoodFaceReq;
import com.tencent.jungle.love.proto.nano.MoodFaceRsp;
import com.tencent.jungle.love.proto.nano.NoticeQuery;
import com.tencent.jungle.love.proto.nano.NoticeReply;
import com.tencent.jungle.love.proto.nano.NoticeRequest;
import com.tencent.jungle.love.proto.nano.PushRecord;
import com.tencent.jungle.love.proto.nano.RefreshAuthKeyReq;
import com.tencent.jungle.love.proto.nano.RefreshAuthKeyRsp;
import com.tencent.jungle.love.proto.nano.ReqWaitingList;
import com.tencent.jungle.love.proto.nano.RespWaitingList;
import com.tencent.jungle.love.proto.nano.RewardItem;
import com.tencent.jungle.love.proto.nano.RoomInfo;
import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.ScoreItemProto;
import com.tencent.jungle.love.proto.nano.ScoreRankInfo;
import com.tencent.jungle.love.proto.nano.SeatInfo;
import com.tencent.jungle.love.proto.nano.SeatRequest;
import com.tencent.jungle.love.proto.nano.SetNoticeReadReq;
import com.tencent.jungle.love.proto.nano.SubScribeHostRsp;
import com.tencent.jungle.love.proto.nano.SubmitTruthQuestionReq;
import com.tencent.jungle.love.proto.nano.SubmitTruthQuestionRsp;
import com.tencent.jungle.love.proto.nano.TimedCounter;
import com.tencent.jungle.love.proto.nano.TruthActInfo;
import com.tencent.jungle.love.proto.nano.TruthActInfoPush;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.jungle.love.proto.nano.UserInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.jungle.love.proto.nano.UserSeatRequest;
import com.tencent.jungle.love.proto.nano.UserSeatResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oicq.wlogin_sdk.request.Ticket;

final class OdRoomCommands {
    /** 1001's code of a room that the data file does not name (the client tells "no such room"). */
    static final int NO_SUCH_ROOM = 32001;
    /** Code of a seat request that the user's place in the room does not allow. */
    static final int NOT_ALLOWED = 33001;
    /** Members on one page of the member list. */
    private static final int PAGE = 20;
    /** Stock questions on one page of the truth game's question list. */
    private static final int QUESTIONS = 10;
    /** Seconds between heartbeats and between member list refreshes. */
    private static final int HEARTBEAT = 5;

    /** One od room's state: its members, seats, waiting guests, lovers, notice, scores and truth game. */
    static final class Room {
        final int id;
        final int showNo;
        final String name;
        final String tag;
        final long host;
        /** The dating stage (1 self introduction, 2 choosing lovers, 3 the result); the host moves 2 to 3. */
        int stage;
        /** 1 for the truth game's mode (HeaderInfo.datingMode), else 0. */
        final int datingMode;
        /** Seat occupants by gender (1 male, 2 female), seat n at index n - 1; 0 is a free seat. */
        final long[][] seats;
        final Map<Integer, List<Long>> waiting = new HashMap<Integer, List<Long>>();
        final Map<Long, Long> lovers = new HashMap<Long, Long>();
        final Set<Long> present = new LinkedHashSet<Long>();
        final Set<Long> noticeRead = new LinkedHashSet<Long>();
        final String notice;
        /** Score of each user in the room: given (wealth), received (glamour). */
        final Map<Long, long[]> scores = new HashMap<Long, long[]>();
        final TruthActInfo truth;
        int seq = 1;
        int sequence = 1;

        Room(JSONObject entry) {
            id = entry.optInt("id");
            showNo = entry.optInt("no");
            name = entry.optString("name");
            tag = "od-room-" + id;
            host = entry.optLong("host");
            stage = entry.optInt("stage");
            datingMode = entry.optInt("datingMode");
            notice = entry.optString("notice");
            seats = new long[][]{new long[entry.optInt("seats")], new long[entry.optInt("seats")]};
            waiting.put(1, new ArrayList<Long>());
            waiting.put(2, new ArrayList<Long>());
            JSONArray guests = entry.optJSONArray("guests");
            for (int i = 0; guests != null && i < guests.length(); i++) {
                JSONArray guest = guests.optJSONArray(i);
                seats[guest.optInt(0) - 1][guest.optInt(1) - 1] = guest.optLong(2);
            }
            JSONArray given = entry.optJSONArray("scores");
            for (int i = 0; given != null && i < given.length(); i++) {
                ScoreItemProto item = Data.proto(given.optJSONObject(i), new ScoreItemProto());
                scores.put(item.uid, new long[]{item.sendScore, item.recvScore});
            }
            truth = Data.proto(entry.optJSONObject("truth") == null ? new JSONObject() : entry.optJSONObject("truth"), new TruthActInfo());
            truth.roomId = id;
            truth.seq = 1;
        }

        /** The host, the seated guests and those present, in that order. */
        synchronized List<Long> members() {
            Set<Long> members = new LinkedHashSet<Long>();
            members.add(host);
            for (long[] side : seats) {
                for (long uid : side) {
                    if (uid != 0) {
                        members.add(uid);
                    }
                }
            }
            members.addAll(present);
            members.remove(0L);
            return new ArrayList<Long>(members);
        }

        /** The gender side (1 male, 2 female) and seat number the user holds; null when none. */
        synchronized int[] seatOf(long uid) {
            for (int side = 0; side < 2; side++) {
                for (int n = 0; n < seats[side].length; n++) {
                    if (seats[side][n] == uid) {
                        return new int[]{side + 1, n + 1};
                    }
                }
            }
            return null;
        }

        synchronized HeaderInfo header() {
            HeaderInfo header = new HeaderInfo();
            header.seq = seq;
            header.sequence = sequence;
            header.stage = stage;
            header.datingMode = datingMode;
            List<SeatInfo> list = new ArrayList<SeatInfo>();
            SeatInfo hostSeat = new SeatInfo();
            hostSeat.stage = 3;
            hostSeat.uid = host;
            list.add(hostSeat);
            for (int side = 0; side < 2; side++) {
                for (int n = 0; n < seats[side].length; n++) {
                    SeatInfo seat = new SeatInfo();
                    seat.stage = side + 1;
                    seat.seatId = n + 1;
                    seat.uid = seats[side][n];
                    seat.loverId = lovers.containsKey(seat.uid) ? lovers.get(seat.uid) : 0;
                    list.add(seat);
                }
            }
            header.seats = list.toArray(new SeatInfo[0]);
            return header;
        }

        synchronized RoomStateInfo state() {
            RoomStateInfo state = new RoomStateInfo();
            state.seq = seq;
            state.sequence = sequence;
            state.truthActSeq = truth.seq;
            state.maleCount = waiting.get(1).size();
            state.femaleCount = waiting.get(2).size();
            state.heartbeatIntervalSec = HEARTBEAT;
            state.userAmount = members().size();
            return state;
        }

        /** Seats waiting guests of the side on its free seats, in the order they asked. */
        synchronized void seatWaiting(int side) {
            List<Long> queue = waiting.get(side);
            for (int n = 0; n < seats[side - 1].length && !queue.isEmpty(); n++) {
                if (seats[side - 1][n] == 0) {
                    seats[side - 1][n] = queue.remove(0);
                }
            }
        }

        /** Frees the user's seat (and the lovers' choices that name the user) and leaves the waiting lists. */
        synchronized void leaveSeat(long uid) {
            int[] seat = seatOf(uid);
            if (seat != null) {
                seats[seat[0] - 1][seat[1] - 1] = 0;
                lovers.remove(uid);
                lovers.values().removeAll(Collections.singleton(uid));
                seatWaiting(seat[0]);
            }
            waiting.get(1).remove(uid);
            waiting.get(2).remove(uid);
            seq++;
        }
    }

    private OdRoomCommands() {
    }

    /**
     * The room whose id or show number is the number (the client names a room by its show number
     * until the server told it the id), made from the data file at first use; null when none.
     */
    static Room room(StandIn standIn, long number) {
        for (Room room : standIn.sessions.od.rooms.values()) {
            if (number > 0 && (room.id == number || room.showNo == number)) {
                return room;
            }
        }
        for (JSONObject entry : standIn.data.list("odRooms")) {
            if (number > 0 && (entry.optLong("id") == number || entry.optLong("no") == number)) {
                Room room = new Room(entry);
                Room earlier = standIn.sessions.od.rooms.putIfAbsent((long) room.id, room);
                return earlier == null ? room : earlier;
            }
        }
        return null;
    }

    private static Room existing(StandIn standIn, long id) throws StandIn.Refusal {
        Room room = room(standIn, id);
        if (room == null) {
            throw new StandIn.Refusal(NO_SUCH_ROOM, "no room " + id);
        }
        return room;
    }

    /** Pushes to every member of the room that is connected. */
    static void pushAll(StandIn standIn, Room room, int cmd, MessageNano... parts) {
        for (long uid : room.members()) {
            standIn.sessions.od.push(uid, cmd, parts);
        }
    }

    static UserProfile profile(StandIn standIn, long uid) {
        UserProfile profile = OdProfileCommands.profile(standIn, uid);
        return profile == null ? new UserProfile() : profile;
    }

    private static ExtraInfo waitingList(StandIn standIn, Room room) {
        ExtraInfo list = new ExtraInfo();
        synchronized (room) {
            list.maleCount = room.waiting.get(1).size();
            list.femaleCount = room.waiting.get(2).size();
            list.maleUsers = waitingUsers(standIn, room.waiting.get(1));
            list.femaleUsers = waitingUsers(standIn, room.waiting.get(2));
        }
        return list;
    }

    private static ExtraInfo.WaitingUser[] waitingUsers(StandIn standIn, List<Long> uids) {
        List<ExtraInfo.WaitingUser> users = new ArrayList<ExtraInfo.WaitingUser>();
        for (long uid : uids) {
            ExtraInfo.WaitingUser user = new ExtraInfo.WaitingUser();
            user.uid = uid;
            user.info = userInfo(standIn, uid);
            users.add(user);
        }
        return users.toArray(new ExtraInfo.WaitingUser[0]);
    }

    static UserInfo userInfo(StandIn standIn, long uid) {
        UserProfile profile = profile(standIn, uid);
        UserInfo info = new UserInfo();
        info.nickname = profile.nickname;
        info.gender = profile.gender;
        info.avatar = profile.avatar;
        info.age = profile.age;
        return info;
    }

    private static DatingListPush seats(Room room) {
        DatingListPush push = new DatingListPush();
        push.roomId = room.id;
        push.datingInfo = room.header();
        return push;
    }

    /** The room's seats (4003) and waiting list (4002) to its members, and the counters (4009). */
    static void pushSeats(StandIn standIn, Room room) {
        UserInfoPush waiting = new UserInfoPush();
        waiting.waitingList = waitingList(standIn, room);
        pushAll(standIn, room, 4003, seats(room));
        pushAll(standIn, room, 4002, seats(room), waiting);
        pushCounters(standIn, room);
    }

    static void pushCounters(StandIn standIn, Room room) {
        HeartbeatPush counters = new HeartbeatPush();
        counters.info = room.state();
        pushAll(standIn, room, 4009, counters);
    }

    private static MemberInfo member(StandIn standIn, Room room, long uid) {
        MemberInfo member = new MemberInfo();
        member.uid = uid;
        member.nickname = profile(standIn, uid).nickname;
        synchronized (room) {
            member.flags = room.present.contains(uid) ? 2 : 0;
        }
        member.subtitle = uid == room.host ? "主持人" : room.seatOf(uid) != null ? "嘉宾" : "";
        return member;
    }

    private static ScoreItemProto[] scoreItems(StandIn standIn, Room room, int kind) {
        List<ScoreItemProto> items = new ArrayList<ScoreItemProto>();
        synchronized (room) {
            for (Map.Entry<Long, long[]> score : room.scores.entrySet()) {
                if (score.getValue()[kind] > 0) {
                    items.add(scoreItem(standIn, score.getKey(), score.getValue()));
                }
            }
        }
        Collections.sort(items, (a, b) -> Integer.compare(kind == 0 ? b.sendScore : b.recvScore, kind == 0 ? a.sendScore : a.recvScore));
        return items.toArray(new ScoreItemProto[0]);
    }

    static ScoreItemProto scoreItem(StandIn standIn, long uid, long[] score) {
        UserProfile profile = profile(standIn, uid);
        ScoreItemProto item = new ScoreItemProto();
        item.uid = uid;
        item.nick = profile.nickname;
        item.face = profile.avatar;
        item.gender = profile.gender;
        item.sendScore = (int) score[0];
        item.recvScore = (int) score[1];
        return item;
    }

    static void register(final StandIn standIn) {
        final OdSessions od = standIn.sessions.od;

        standIn.cs.on(1001, call -> {
            EnterRoomReq request = EnterRoomReq.parseFrom(call.body);
            Room room = room(standIn, request.roomId > 0 ? request.roomId : request.roomShowNo);
            if (room == null) {
                throw new StandIn.Refusal(NO_SUCH_ROOM, "no room " + request.roomShowNo);
            }
            boolean entered;
            synchronized (room) {
                entered = room.present.add(call.uid);
                room.sequence += entered ? 1 : 0;
            }
            od.history.computeIfAbsent(call.uid, uid -> Collections.synchronizedSet(new LinkedHashSet<Long>())).add((long) room.id);
            UserInfoPush answer = new UserInfoPush();
            answer.roomInfo = new RoomInfo();
            answer.roomInfo.roomId = room.id;
            answer.roomInfo.roomShowNo = room.showNo;
            answer.roomInfo.channelId = room.showNo;
            answer.roomInfo.name = room.name;
            answer.roomInfo.alias = room.name;
            answer.roomInfo.tag = room.tag;
            answer.roomInfo.cover = standIn.baseUrl() + "/img/odroom/" + room.showNo;
            answer.roomInfo.authKey = Ticket.issue(call.uid + "@" + room.id)._sig;
            answer.serverTime = System.currentTimeMillis();
            answer.started = room.stage != 0;
            answer.datingMode = room.datingMode;
            answer.userInfo = userInfo(standIn, call.uid);
            answer.info = room.header();
            answer.waitingList = waitingList(standIn, room);
            if (entered) {
                MemberListPush members = new MemberListPush();
                members.added = new MemberInfo[]{member(standIn, room, call.uid)};
                members.memberCount = room.members().size();
                members.pageSize = PAGE;
                pushAll(standIn, room, 4027, members);
                pushCounters(standIn, room);
            }
            boolean unread;
            synchronized (room) {
                unread = !room.notice.isEmpty() && !room.noticeRead.contains(call.uid);
            }
            if (unread) {
                NoticeRequest notice = new NoticeRequest();
                notice.uid = room.id;
                notice.notice = new PushRecord();
                notice.notice.text = room.notice;
                od.push(call.uid, 4029, notice);
            }
            return answer;
        });

        standIn.cs.on(1062, call -> {
            Room room = existing(standIn, RefreshAuthKeyReq.parseFrom(call.body).roomId);
            RefreshAuthKeyRsp answer = new RefreshAuthKeyRsp();
            answer.authKey = Ticket.issue(call.uid + "@" + room.id)._sig;
            return answer;
        });

        standIn.cs.on(1002, call -> {
            Room room = existing(standIn, ExitRoomReq.parseFrom(call.body).roomId);
            boolean seated;
            synchronized (room) {
                seated = room.seatOf(call.uid) != null || room.waiting.get(1).contains(call.uid) || room.waiting.get(2).contains(call.uid);
                if (seated) {
                    room.leaveSeat(call.uid);
                }
                room.present.remove(call.uid);
                room.sequence++;
            }
            MemberListPush members = new MemberListPush();
            members.removed = new MemberInfo[]{member(standIn, room, call.uid)};
            members.memberCount = room.members().size();
            pushAll(standIn, room, 4027, members);
            if (seated) {
                pushSeats(standIn, room);
            } else {
                pushCounters(standIn, room);
            }
            return null;
        });

        standIn.cs.on(2003, call -> {
            RespWaitingList answer = new RespWaitingList();
            answer.waitingList = waitingList(standIn, existing(standIn, ReqWaitingList.parseFrom(call.body).roomId));
            return answer;
        });

        standIn.cs.on(2004, call -> {
            GetDatingInfoRsp answer = new GetDatingInfoRsp();
            answer.datingInfo = existing(standIn, GetDatingInfoReq.parseFrom(call.body).roomId).header();
            return answer;
        });

        standIn.cs.on(2005, call -> {
            Room room = existing(standIn, MessageNano.mergeFrom(new TimedCounter(), call.body).kind);
            int side = profile(standIn, call.uid).gender;
            synchronized (room) {
                if (side != 1 && side != 2 || call.uid == room.host || room.seatOf(call.uid) != null
                        || room.waiting.get(side).contains(call.uid)) {
                    throw new StandIn.Refusal(NOT_ALLOWED, "already seated or waiting");
                }
                room.waiting.get(side).add(call.uid);
                room.seatWaiting(side);
                room.seq++;
            }
            pushSeats(standIn, room);
            DetailHolder answer = new DetailHolder();
            answer.detail = waitingList(standIn, room);
            return answer;
        });

        standIn.cs.on(2006, call -> {
            Room room = existing(standIn, MessageNano.mergeFrom(new TimedCounter(), call.body).kind);
            synchronized (room) {
                if (!room.waiting.get(1).remove(call.uid) && !room.waiting.get(2).remove(call.uid)) {
                    throw new StandIn.Refusal(NOT_ALLOWED, "not waiting");
                }
            }
            pushSeats(standIn, room);
            DetailHolder answer = new DetailHolder();
            answer.detail = waitingList(standIn, room);
            return answer;
        });

        standIn.cs.on(2007, call -> {
            Room room = existing(standIn, MessageNano.mergeFrom(new TimedCounter(), call.body).kind);
            synchronized (room) {
                if (room.seatOf(call.uid) == null) {
                    throw new StandIn.Refusal(NOT_ALLOWED, "not seated");
                }
                room.leaveSeat(call.uid);
            }
            pushSeats(standIn, room);
            DualHolder answer = new DualHolder();
            answer.header = room.header();
            answer.detail = waitingList(standIn, room);
            return answer;
        });

        standIn.cs.on(3002, call -> {
            UserSeatRequest request = UserSeatRequest.parseFrom(call.body);
            Room room = existing(standIn, request.roomId);
            boolean chosen = true;
            synchronized (room) {
                int[] mine = room.seatOf(call.uid);
                int[] theirs = room.seatOf(request.targetUid);
                if (mine == null || theirs == null || mine[0] == theirs[0]) {
                    throw new StandIn.Refusal(NOT_ALLOWED, "a lover is a seated guest of the other side");
                }
                room.lovers.put(call.uid, request.targetUid);
                room.seq++;
                for (long[] side : room.seats) {
                    for (long uid : side) {
                        chosen &= uid == 0 || room.lovers.containsKey(uid);
                    }
                }
            }
            pushSeats(standIn, room);
            // then the host moves a room at the choosing stage to the result once each seated guest has chosen
            if (chosen && room.stage == 2) {
                synchronized (room) {
                    room.stage = 3;
                    room.seq++;
                }
                pushSeats(standIn, room);
            }
            UserSeatResponse answer = new UserSeatResponse();
            answer.header = room.header();
            return answer;
        });

        for (int cmd : new int[]{6206, 6207}) {
            standIn.cs.on(cmd, call -> {
                SeatRequest request = SeatRequest.parseFrom(call.body);
                if (cmd == 6206) {
                    standIn.sessions.follows(call.uid).add(request.targetUid);
                } else {
                    standIn.sessions.follows(call.uid).remove(request.targetUid);
                }
                return new SubScribeHostRsp();
            });
        }

        standIn.cs.on(2101, call -> existing(standIn, HeartbeatReq.parseFrom(call.body).roomId).state());

        standIn.cs.on(1020, call -> {
            Room room = existing(standIn, NoticeQuery.parseFrom(call.body).uid);
            NoticeReply answer = new NoticeReply();
            answer.isCustom = true;
            answer.notice = new PushRecord();
            answer.notice.text = room.notice;
            return answer;
        });

        standIn.cs.on(1023, call -> {
            Room room = existing(standIn, SetNoticeReadReq.parseFrom(call.body).roomId);
            synchronized (room) {
                room.noticeRead.add(call.uid);
            }
            return null;
        });

        standIn.cs.on(1101, call -> {
            com.tencent.jungle.love.proto.nano.UidListReq request = com.tencent.jungle.love.proto.nano.UidListReq.parseFrom(call.body);
            Room room = existing(standIn, request.roomId);
            List<Long> members = room.members();
            int page = Math.max(1, request.page);
            List<Long> uids = members.subList(Math.min((page - 1) * PAGE, members.size()), Math.min(page * PAGE, members.size()));
            com.tencent.jungle.love.proto.nano.UidListRsp answer = new com.tencent.jungle.love.proto.nano.UidListRsp();
            answer.uids = new long[uids.size()];
            for (int i = 0; i < uids.size(); i++) {
                answer.uids[i] = uids.get(i);
            }
            answer.pageIndex = page;
            answer.memberCount = members.size();
            answer.pageSize = PAGE;
            answer.sequence = room.sequence;
            answer.refreshIntervalSec = HEARTBEAT;
            answer.listVersion = room.sequence;
            return answer;
        });

        standIn.cs.on(1102, call -> {
            MemberInfoReq request = MemberInfoReq.parseFrom(call.body);
            Room room = existing(standIn, request.roomId);
            MemberInfoRsp answer = new MemberInfoRsp();
            answer.members = new MemberInfo[request.uids.length];
            for (int i = 0; i < request.uids.length; i++) {
                answer.members[i] = member(standIn, room, request.uids[i]);
            }
            return answer;
        });

        standIn.cs.on(3108, call -> {
            MoodFaceReq request = MoodFaceReq.parseFrom(call.body);
            Room room = existing(standIn, request.seatId);
            if (room.seatOf(call.uid) == null && call.uid != room.host) {
                throw new StandIn.Refusal(NOT_ALLOWED, "only the seated show a mood face");
            }
            ItemDetail face = new ItemDetail();
            face.kind = room.id;
            face.time = call.uid;
            face.level = request.emotionId;
            face.label = request.text;
            pushAll(standIn, room, 4031, face);
            return new MoodFaceRsp();
        });

        standIn.cs.on(3254, call -> {
            Room room = existing(standIn, GetScoreListReq.parseFrom(call.body).roomId);
            GetScoreListRsp answer = new GetScoreListRsp();
            answer.wealthItems = scoreItems(standIn, room, 0);
            answer.glamourItems = scoreItems(standIn, room, 1);
            return answer;
        });

        standIn.cs.on(3102, call -> {
            Room room = existing(standIn, com.tencent.jungle.love.proto.nano.WeeklyScoreListReq.parseFrom(call.body).roomId);
            List<ScoreRankInfo> ranks = new ArrayList<ScoreRankInfo>();
            for (ScoreItemProto item : scoreItems(standIn, room, 1)) {
                ScoreRankInfo rank = new ScoreRankInfo();
                rank.uid = item.uid;
                rank.nick = item.nick;
                rank.avatar = item.face;
                rank.score = item.recvScore;
                ranks.add(rank);
            }
            com.tencent.jungle.love.proto.nano.WeeklyScoreListRsp answer = new com.tencent.jungle.love.proto.nano.WeeklyScoreListRsp();
            answer.rankItems = ranks.toArray(new ScoreRankInfo[0]);
            return answer;
        });

        standIn.cs.on(3401, call -> {
            Room room = existing(standIn, GetTruthActInfoReq.parseFrom(call.body).roomId);
            GetTruthActInfoRsp answer = new GetTruthActInfoRsp();
            synchronized (room) {
                answer.info = TruthActInfo.parseFrom(MessageNano.toByteArray(room.truth));
            }
            return answer;
        });

        standIn.cs.on(3402, call -> {
            int offset = Math.max(0, GetTruthQuestionsReq.parseFrom(call.body).offset);
            JSONArray stock = standIn.data.root.optJSONArray("odTruthQuestions");
            List<String> questions = new ArrayList<String>();
            for (int i = offset; stock != null && i < Math.min(offset + QUESTIONS, stock.length()); i++) {
                questions.add(stock.optString(i));
            }
            GetTruthQuestionsRsp answer = new GetTruthQuestionsRsp();
            answer.totalCount = stock == null ? 0 : stock.length();
            answer.questions = questions.toArray(new String[0]);
            return answer;
        });

        standIn.cs.on(3403, call -> {
            SubmitTruthQuestionReq request = SubmitTruthQuestionReq.parseFrom(call.body);
            Room room = existing(standIn, request.roomId);
            SubmitTruthQuestionRsp answer = new SubmitTruthQuestionRsp();
            synchronized (room) {
                TruthActUser player = null;
                for (TruthActUser user : room.truth.users) {
                    player = user.userId == request.targetUid ? user : player;
                }
                // the player's auction winner asks, once: stage 3 (to ask) becomes 4 (asked)
                if (player == null || player.type != 3 || player.items.length == 0 || player.items[0].userId != call.uid
                        || request.question.trim().isEmpty()) {
                    throw new StandIn.Refusal(NOT_ALLOWED, "not this player's asker");
                }
                RewardItem question = player.items[0];
                question.nickname = profile(standIn, call.uid).nickname;
                question.question = request.question;
                player.type = 4;
                player.timestamp = System.currentTimeMillis() / 1000;
                room.truth.seq++;
                answer.info = TruthActInfo.parseFrom(MessageNano.toByteArray(room.truth));
            }
            TruthActInfoPush push = new TruthActInfoPush();
            push.truthActInfo = answer.info;
            pushAll(standIn, room, 4041, push);
            pushCounters(standIn, room);
            return answer;
        });

        standIn.cs.on(8012, call -> {
            ActivityListResponse answer = new ActivityListResponse();
            List<MessageInfo> activities = new ArrayList<MessageInfo>();
            for (JSONObject activity : standIn.data.list("odActivities")) {
                activities.add(Data.proto(activity, new MessageInfo()));
            }
            answer.activities = activities.toArray(new MessageInfo[0]);
            return answer;
        });

        standIn.cs.on(3022, call -> {
            GetUserBadgeInfoRsp answer = new GetUserBadgeInfoRsp();
            List<BadgeConfig> badges = new ArrayList<BadgeConfig>();
            for (JSONObject badge : standIn.data.list("odBadges")) {
                badges.add(Data.proto(badge, new BadgeConfig()));
            }
            answer.badges = badges.toArray(new BadgeConfig[0]);
            return answer;
        });

        // Both the seats' wings (GetUserBadgeInfoReq) and a user's badge box (BadgeGroupReq) ask
        // by uid; users wear no badge here, so one answer with each uid alone serves both readers.
        standIn.cs.on(3026, call -> {
            long[] uids = GetUserBadgeInfoReq.parseFrom(call.body).uids;
            BadgeGroupRsp answer = new BadgeGroupRsp();
            answer.userGroups = new BadgeGroupRsp.UserGroup[uids.length];
            for (int i = 0; i < uids.length; i++) {
                answer.userGroups[i] = new BadgeGroupRsp.UserGroup();
                answer.userGroups[i].uid = uids[i];
                answer.userGroups[i].badgeBox = new BadgeGroupRsp.BadgeBox();
            }
            return answer;
        });
    }
}
