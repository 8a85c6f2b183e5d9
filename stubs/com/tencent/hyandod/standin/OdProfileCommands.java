// Stand-in for the od profile side of the app's servers (see StandIn): profiles (20101, with how
// the asker stands to each user; 20102 edits the own one, a nickname that another user holds is
// refused with 33011; 20103, the room the user is in now), the profile's options (3006), photos
// (20201, 20202 and the image upload CGI, which keeps the pictures it takes and serves them by
// their image id),
// follows (20301, in Sessions' follows), adores (3205 lists them with the asker's follows and the
// rooms the users sit in; 3208 adds: free ones a day as the data
// file allows, paid ones take the price from a balance that starts at zero; 6224 what is left) and
// the clear of the room history. Profiles come from the users' "od" entries (UserProfile fields)
// and change as requests change them (20101 leaves out a user who has none); uid and QQ number
// are one number here (OdLoginCommands).
package com.tencent.hyandod.standin;

import com.tencent.jungle.love.proto.nano.AddAdoreReq;
import com.tencent.jungle.love.proto.nano.AdoreListReq;
import com.tencent.jungle.love.proto.nano.AdoreListRsp;
import com.tencent.jungle.love.proto.nano.AdoreUser;
import com.tencent.jungle.love.proto.nano.DelPhotoReq;
import com.tencent.jungle.love.proto.nano.DelPhotoRsp;
import com.tencent.jungle.love.proto.nano.ExtendConfig;
import com.tencent.jungle.love.proto.nano.ExtendInfo;
import com.tencent.jungle.love.proto.nano.ExtendInfoRequest;
import com.tencent.jungle.love.proto.nano.ExtendInfoResponse;
import com.tencent.jungle.love.proto.nano.GetPhotoListReq;
import com.tencent.jungle.love.proto.nano.GetPhotoListRsp;
import com.tencent.jungle.love.proto.nano.MakeFriendsPermissionReq;
import com.tencent.jungle.love.proto.nano.MakeFriendsPermissionRsp;
import com.tencent.jungle.love.proto.nano.ProfileOptionsResponse;
import com.tencent.jungle.love.proto.nano.SubScribeHostRsp;
import com.tencent.jungle.love.proto.nano.SubscribeRequest;
import com.tencent.jungle.love.proto.nano.UserInfoRequest;
import com.tencent.jungle.love.proto.nano.UserInfoResponse;
import com.tencent.jungle.love.proto.nano.UserProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OdProfileCommands {
    /** 20102's code of a nickname that another user holds. */
    static final int NICKNAME_TAKEN = 33011;
    /** 3208's codes: a paid adore beyond the balance, no free or paid adore left today. */
    static final int NOT_ENOUGH_BALANCE = 33109;
    static final int NO_FREE_ADORE = 34103;
    static final int NO_PAID_ADORE = 34104;
    private static final Pattern PART = Pattern.compile("name=\"([^\"]+)\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n");

    private OdProfileCommands() {
    }

    /** The user's od profile; null for a user that has none yet. */
    static UserProfile profile(StandIn standIn, long uid) {
        UserProfile profile = standIn.sessions.od.profiles.get(uid);
        JSONObject od = standIn.data.user(uid).optJSONObject("od");
        if (profile == null && od != null) {
            profile = Data.proto(od, new UserProfile());
            profile.userId = uid;
            profile.avatar = "head" + uid;
            UserProfile earlier = standIn.sessions.od.profiles.putIfAbsent(uid, profile);
            profile = earlier == null ? profile : earlier;
        }
        return profile;
    }

    /** The user's profile as the asker sees it: with their relation, and a bare one for a user without a profile. */
    static UserProfile profileFor(StandIn standIn, long uid, long asker) {
        UserProfile stored = profile(standIn, uid);
        UserProfile profile = new UserProfile();
        try {
            profile = stored == null ? profile : UserProfile.parseFrom(UserProfile.toByteArray(stored));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        profile.userId = uid;
        profile.relation = new UserProfile.Relation();
        profile.relation.isSubscribe = standIn.sessions.follows(asker).contains(uid);
        profile.relation.adoreCount = adores(standIn, asker, uid, 0, false).size();
        return profile;
    }

    /** The adores from one user to another (0: anyone) since the time, paid ones or free ones. */
    static List<long[]> adores(StandIn standIn, long from, long to, long since, boolean paid) {
        List<long[]> found = new ArrayList<long[]>();
        synchronized (standIn.sessions.od.adores) {
            for (long[] adore : standIn.sessions.od.adores) {
                if ((from == 0 || adore[0] == from) && (to == 0 || adore[1] == to) && adore[2] >= since && (since == 0 || (adore[3] == 2) == paid)) {
                    found.add(adore);
                }
            }
        }
        return found;
    }

    /** The free or paid adores the user has left today. */
    static int left(StandIn standIn, JSONObject adore, long uid, boolean paid) {
        return Math.max(0, adore.optInt(paid ? "paid" : "free") - adores(standIn, uid, 0, today(), paid).size());
    }

    private static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis();
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;
        final JSONObject adore = standIn.data.root.optJSONObject("odAdore");

        standIn.cs.on(20101, call -> {
            UserInfoRequest request = UserInfoRequest.parseFrom(call.body);
            UserInfoResponse answer = new UserInfoResponse();
            List<UserProfile> profiles = new ArrayList<UserProfile>();
            for (long uid : request.userIds) {
                if (profile(standIn, uid) != null) {
                    profiles.add(profileFor(standIn, uid, call.uid));
                }
            }
            answer.profiles = profiles.toArray(new UserProfile[0]);
            return answer;
        });

        standIn.cs.on(20102, call -> {
            UserProfile edit = UserInfoRequest.parseFrom(call.body).profile;
            UserProfile profile = profile(standIn, call.uid);
            if (edit == null || profile == null) {
                throw new StandIn.Refusal(CsAccess.BAD_REQUEST, "no profile to edit");
            }
            for (String user : standIn.data.root.getJSONObject("users").keySet()) {
                profile(standIn, Long.parseLong(user));
            }
            for (UserProfile other : sessions.od.profiles.values()) {
                if (other.userId != call.uid && other.nickname.equals(edit.nickname)) {
                    throw new StandIn.Refusal(NICKNAME_TAKEN, "nickname taken");
                }
            }
            synchronized (profile) {
                profile.nickname = edit.nickname;
                profile.gender = edit.gender;
                profile.birthYear = edit.birthYear;
                profile.birthMonth = edit.birthMonth;
                profile.birthDay = edit.birthDay;
                profile.height = edit.height;
                profile.weight = edit.weight;
                profile.province = edit.province;
                profile.city = edit.city;
                profile.district = edit.district;
                profile.seekerDesc = edit.seekerDesc;
                profile.seekTarget = edit.seekTarget;
                profile.seekPurpose = edit.seekPurpose;
            }
            return null;
        });

        standIn.cs.on(20103, call -> {
            ExtendInfoRequest request = ExtendInfoRequest.parseFrom(call.body);
            ExtendInfoResponse answer = new ExtendInfoResponse();
            List<ExtendInfo> items = new ArrayList<ExtendInfo>();
            for (long uid : request.userIds) {
                ExtendInfo info = new ExtendInfo();
                info.config = request.extendInfo == null ? null : request.extendInfo.config;
                info.extendConfig = new ExtendConfig();
                JSONObject anchor = standIn.data.find("anchors", "uin", uid);
                for (OdRoomCommands.Room room : sessions.od.rooms.values()) {
                    if (room.members().contains(uid)) {
                        info.extendConfig.status = 1;
                        info.extendConfig.roomId = room.showNo;
                        info.extendConfig.roomType = 2;
                    }
                }
                if (info.extendConfig.status == 0 && anchor != null && anchor.optBoolean("live")) {
                    info.extendConfig.status = 1;
                    info.extendConfig.roomId = anchor.optLong("room");
                    info.extendConfig.roomType = 1;
                }
                items.add(info);
            }
            answer.items = items.toArray(new ExtendInfo[0]);
            return answer;
        });

        standIn.cs.on(3006, call -> Data.proto(standIn.data.root.optJSONObject("odProfileOptions"), new ProfileOptionsResponse()));

        standIn.cs.on(20201, call -> {
            GetPhotoListReq request = GetPhotoListReq.parseFrom(call.body);
            GetPhotoListRsp answer = new GetPhotoListRsp();
            List<GetPhotoListRsp.PhotoList> lists = new ArrayList<GetPhotoListRsp.PhotoList>();
            for (long uid : request.ids) {
                GetPhotoListRsp.PhotoList list = new GetPhotoListRsp.PhotoList();
                list.uid = uid;
                list.photoIds = photos(standIn, uid).toArray(new String[0]);
                lists.add(list);
            }
            answer.photoLists = lists.toArray(new GetPhotoListRsp.PhotoList[0]);
            return answer;
        });

        standIn.cs.on(20202, call -> {
            DelPhotoReq request = DelPhotoReq.parseFrom(call.body);
            List<String> photos = photos(standIn, call.uid);
            List<String> deleted = new ArrayList<String>();
            for (String id : request.photoIds) {
                if (request.uid == call.uid && photos.remove(id)) {
                    deleted.add(id);
                }
            }
            DelPhotoRsp answer = new DelPhotoRsp();
            answer.deletedIds = deleted.toArray(new String[0]);
            return answer;
        });

        standIn.http.on("/cgi-bin/love/image", exchange -> {
            String body = new String(exchange.body, StandardCharsets.ISO_8859_1);
            long uid = Long.parseLong(part(body, "uid"));
            if (!CsAccess.tokenOf(part(body, "user_sig"), uid) || part(body, "image") == null) {
                throw new StandIn.Refusal(403, "not " + uid + "'s upload");
            }
            String id;
            synchronized (sessions.od.images) {
                id = uid + "-" + sessions.od.images.size();
                sessions.od.images.put(id, part(body, "image").getBytes(StandardCharsets.ISO_8859_1));
            }
            if ("1".equals(part(body, "type")) && profile(standIn, uid) != null) {
                profile(standIn, uid).avatar = id;
            } else {
                photos(standIn, uid).add(0, id);
            }
            return HttpAccess.Reply.text("application/json", new JSONObject().put("path", id).toString());
        });

        // the pictures by image id, as the client builds their URLs (/version/0/id/size): an
        // uploaded one as it came, any other drawn as the images that answers name
        for (String version : new String[]{"/qtar_pic/", "/qlove_pic/"}) {
            standIn.http.on(version, exchange -> {
                String[] path = exchange.path.split("/");
                byte[] image = path.length > 3 ? sessions.od.images.get(path[3]) : null;
                return image != null ? new HttpAccess.Reply(200, "image/jpeg", image) : standIn.http.find("/img/od").answer(exchange);
            });
        }

        standIn.cs.on(20301, call -> {
            SubscribeRequest request = SubscribeRequest.parseFrom(call.body);
            if (request.operatorId != call.uid || profile(standIn, request.targetId) == null) {
                throw new StandIn.Refusal(CsAccess.BAD_REQUEST, "no such user to follow");
            }
            if (request.opType == 1) {
                sessions.follows(call.uid).add(request.targetId);
            } else {
                sessions.follows(call.uid).remove(request.targetId);
            }
            return new SubScribeHostRsp();
        });

        standIn.cs.on(3205, call -> {
            AdoreListReq request = AdoreListReq.parseFrom(call.body);
            boolean mine = request.listType == 1;
            List<long[]> all = adores(standIn, mine ? call.uid : 0, mine ? 0 : call.uid, 0, false);
            Collections.reverse(all);
            List<AdoreUser> items = new ArrayList<AdoreUser>();
            List<Long> listed = new ArrayList<Long>();
            for (long[] one : all) {
                long other = mine ? one[1] : one[0];
                if (!listed.contains(other)) {
                    listed.add(other);
                    UserProfile profile = profileFor(standIn, other, call.uid);
                    AdoreUser user = new AdoreUser();
                    user.userId = other;
                    user.nickname = profile.nickname;
                    user.signature = profile.signature;
                    // as the rows show them: whether the asker follows the user, and where the user is:
                    // the room he sits in (a score above 0, its name), else online (below 0) or not
                    user.adored = sessions.follows(call.uid).contains(other);
                    user.rankInfo = new AdoreUser.RankInfo();
                    user.rankInfo.score = sessions.od.online(other) ? -1 : 0;
                    for (JSONObject entry : standIn.data.list("odRooms")) {
                        OdRoomCommands.Room room = OdRoomCommands.room(standIn, entry.optLong("no"));
                        if (room.members().contains(other)) {
                            user.rankInfo.score = room.showNo;
                            user.rankInfo.level = room.name;
                        }
                    }
                    // as the list shows them: the adores between the two, and what the asker has left today
                    user.timestamp = adores(standIn, mine ? call.uid : other, mine ? other : call.uid, 0, false).size();
                    user.expireTime = left(standIn, adore, call.uid, false);
                    user.avatarUrl = left(standIn, adore, call.uid, true);
                    items.add(user);
                }
            }
            AdoreListRsp answer = new AdoreListRsp();
            answer.total = items.size();
            answer.items = items.subList(Math.min(request.start, items.size()), Math.min(request.start + request.count, items.size()))
                    .toArray(new AdoreUser[0]);
            return answer;
        });

        standIn.cs.on(3208, call -> {
            AddAdoreReq request = AddAdoreReq.parseFrom(call.body);
            boolean paid = request.adoreType == 2;
            if (profile(standIn, request.targetUin) == null) {
                throw new StandIn.Refusal(CsAccess.BAD_REQUEST, "no such user");
            }
            if (left(standIn, adore, call.uid, paid) <= 0) {
                throw new StandIn.Refusal(paid ? NO_PAID_ADORE : NO_FREE_ADORE, "no adore left today");
            }
            if (paid) {
                OdGiftCommands.pay(sessions, call.uid, adore.optLong("price"));
            }
            sessions.od.adores.add(new long[]{call.uid, request.targetUin, System.currentTimeMillis(), request.adoreType});
            return null;
        });

        standIn.cs.on(6224, call -> {
            MakeFriendsPermissionReq request = MakeFriendsPermissionReq.parseFrom(call.body);
            MakeFriendsPermissionRsp answer = new MakeFriendsPermissionRsp();
            answer.uid = call.uid;
            answer.touid = request.targetUin;
            answer.adoreValue = adores(standIn, call.uid, request.targetUin, 0, false).size();
            answer.beAdoreValue = adores(standIn, request.targetUin, call.uid, 0, false).size();
            answer.recentFreeAdoreCount = left(standIn, adore, call.uid, false);
            answer.recentPayAdoreCount = left(standIn, adore, call.uid, true);
            return answer;
        });

        standIn.http.on("/cgi-bin/live/combine/clear_room_history", exchange -> {
            Matcher uin = Pattern.compile("uin=o?(\\d+); skey=(\\w+)").matcher(String.valueOf(exchange.headers.get("cookie")));
            if (!uin.find() || !CsAccess.tokenOf(uin.group(2), Long.parseLong(uin.group(1)))) {
                throw new StandIn.Refusal(403, "no login cookie");
            }
            sessions.od.history.remove(Long.parseLong(uin.group(1)));
            return HttpAccess.Reply.text("application/json", new JSONObject().put("retcode", 0).toString());
        });
    }

    /** The user's photo ids, newest first, from the data file at first use; changes are kept. */
    static List<String> photos(StandIn standIn, long uid) {
        List<String> photos = standIn.sessions.od.photos.get(uid);
        if (photos == null) {
            photos = Collections.synchronizedList(new ArrayList<String>());
            JSONArray ids = standIn.data.user(uid).optJSONArray("photos");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                photos.add(ids.optString(i));
            }
            List<String> earlier = standIn.sessions.od.photos.putIfAbsent(uid, photos);
            photos = earlier == null ? photos : earlier;
        }
        return photos;
    }

    /** A part of a multipart form, as ISO-8859-1 text; null when the form has none. */
    private static String part(String form, String name) {
        Matcher part = PART.matcher(form);
        while (part.find()) {
            if (part.group(1).equals(name)) {
                int end = form.indexOf("\r\n--", part.end());
                return form.substring(part.end(), end < 0 ? form.length() : end);
            }
        }
        return null;
    }
}
