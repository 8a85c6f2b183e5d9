/*
 * Caches user objects and fetches user profiles from the server one batch at a time. Callers queue
 * ids through requestUsers, updateUsers, checkRelation, loadUser or loadUserAsync, and
 * buildRequests drops ids already covered. scheduleRequest moves a run of matching entries from
 * pendingRequests to inFlightRequests and sends them. responseListener applies the reply, fires
 * per-user callbacks and listeners, clears the batch and schedules the next one. A new batch is
 * sent only when inFlightRequests is empty, so at most one request through responseListener is
 * outstanding. init must run before replies arrive, since replies for idType 1 read the observer
 * manager that init creates.
 */
package com.tencent.od.kernel.usermgr;

import android.os.Looper;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ExtendConfig;
import com.tencent.jungle.love.proto.nano.ExtendInfo;
import com.tencent.jungle.love.proto.nano.ExtendInfoRequest;
import com.tencent.jungle.love.proto.nano.ExtendInfoResponse;
import com.tencent.jungle.love.proto.nano.UserInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.jungle.love.proto.nano.UserInfoRequest;
import com.tencent.jungle.love.proto.nano.UserInfoResponse;
import com.tencent.jungle.love.proto.nano.UserOption;
import com.tencent.jungle.love.proto.nano.UserPrivilege;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.jungle.love.proto.nano.UserSetting;
import com.tencent.jungle.love.proto.nano.UserTag;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.fragment.room.RoomManager;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.dating.OdRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserManagerImpl extends BaseKernelManager implements UserManager {

    private static final String tag = UserManagerImpl.class.getSimpleName();

    /**
     * Listener manager created in init and emptied in release; it is null before init, and replies
     * with idType 1 iterate it.
     */
    private IODObservable.ObManager<UserManager.UserInfoListener> observers;
    /**
     * Requests not yet sent. scheduleRequest takes them from the head, so they go out in arrival
     * order, grouped only while mode and idType stay the same.
     */
    private LinkedList<PendingRequest> pendingRequests = new LinkedList();
    /**
     * The batch sent and awaiting its reply. While it is non-empty scheduleRequest sends nothing;
     * each reply or timeout clears it and schedules the next batch.
     */
    private List<PendingRequest> inFlightRequests = new LinkedList<>();
    /**
     * One-shot callbacks keyed by user id and shared by loadUser and loadUserAsync;
     * notifyCallbacks runs a user's whole list once and then removes it.
     */
    private HashMap<Long, List<UserCallback>> callbacks = new HashMap<>();
    private static final int USER_CACHE_SIZE = 20;

    /**
     * Access-ordered map (third constructor argument true), so each get moves an entry to the end
     * and iteration starts from the least recently used; getUser trims it back toward
     * USER_CACHE_SIZE.
     */
    private LinkedHashMap<Long, IODUser> userCache = new LinkedHashMap<>(20, 0.75F, true);
    /**
     * The SelfUser for the logged-in uid; getCurrentUser drops it when the uid changes.
     */
    private com.tencent.od.kernel.usermgr.UserInfo currentUser;

    /**
     * Handles replies to scheduleRequest's sends. Every path ends by clearing inFlightRequests and
     * calling scheduleRequest, which keeps the queue moving.
     */
    private ODCSChannel.SendCallback responseListener = new ODCSChannel.SendCallback() {
        @Override
        public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int errorCode, String message) {
            ODLog.logDebug(tag, "拉取用户资料收到回包，errorCode = " + errorCode);
            // On a server error only a batch whose mode is exactly 2 is answered, with the
            // server's error code; callbacks are only ever registered together with mode 2
            // requests.
            if (errorCode != 0) {
                if (inFlightRequests.size() > 0 && inFlightRequests.get(0).mode == 2) {
                    for (PendingRequest request : inFlightRequests) {
                        notifyCallbacks(errorCode, request.userId, null);
                    }
                }
            } else {
                UserInfoResponse response = null;
                // A parse failure leaves response null, which falls into the empty-reply branch
                // below.
                try {
                    response = MessageNano.mergeFrom(new UserInfoResponse(), data, 0, data.length);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                }

                // Callbacks in a mode 2 batch are notified per profile received. An id missing
                // from the reply then gets -1, as an empty reply gives.
                if (response != null && response.profiles.length > 0) {
                    if (inFlightRequests.size() > 0) {
                        // The whole batch shares the first entry's mode and idType, since
                        // scheduleRequest only groups matching entries.
                        long reqMode = inFlightRequests.get(0).mode;
                        int idType = inFlightRequests.get(0).idType;
                        List<Long> changedIds = new ArrayList<>();
                        for (int index = 0; index < response.profiles.length; index++) {
                            UserProfile pf = response.profiles[index];
                            IODUser info = null;
                            // Only idType 1 ids go through the cache and may be created there;
                            // other id types get a fresh OtherUser that is not cached. getUser
                            // returns null for ids of 0 or below, and such profiles are not
                            // applied.
                            if (idType == 1) {
                                info = getUser(pf.userId, true);
                            } else {
                                info = new OtherUser(pf.userId);
                            }

                            BaseUser mutableUser = (BaseUser) info;
                            UserProfile profile = null;
                            // Bit 1 is tested first: a mode with bit 1 set updates only id,
                            // nickname, gender, avatar, profileType and complete, even if bit 2 is
                            // also set. Bit 2 alone applies the whole profile, and neither bit
                            // passes null to updateProfile.
                            if ((1 & reqMode) == 1) {
                                profile = new UserProfile();
                                profile.userId = pf.userId;
                                profile.nickname = pf.nickname;
                                profile.gender = pf.gender;
                                profile.avatar = pf.avatar;
                                profile.profileType = pf.profileType;
                                profile.complete = pf.complete;
                            } else {
                                if ((2 & reqMode) == 2) {
                                    profile = pf;
                                }
                            }
                            if (mutableUser != null) {
                                mutableUser.updateProfile(profile);
                                changedIds.add(pf.userId);
                            }

                            // Per-profile callbacks fire only when bit 1 is clear, as for mode 2
                            // from loadUser; mode 1 batches fire none.
                            if ((1 & reqMode) != 1) {
                                notifyCallbacks(0, pf.userId, info);
                            }

                        }
                        // notifyCallbacks removes each list after use, so ids already answered in
                        // the loop above are not called a second time here.
                        if ((1 & reqMode) != 1) {
                            for (PendingRequest request : inFlightRequests) {
                                notifyCallbacks(-1, request.userId, null);
                            }
                        }

                        //通知View层更新
                        if (idType == 1) {
                            // Only idType 1 batches reach the event bus and listeners, and both
                            // get just the ids whose profile was applied.
                            UserManager.UserInfoEvent userInfoEvent = new UserManager.UserInfoEvent();
                            userInfoEvent.userIds = changedIds;
                            userInfoEvent.code = 0;
                            ODServices.postEvent(UserManager.UserInfoEvent.EVENT_NAME, userInfoEvent);
                            for (UserManager.UserInfoListener listener : observers.getObservers()) {
                                listener.onUserInfoChanged(changedIds);
                            }
                        }
                    }
                } else {
                    // An empty or unparsable reply fails a mode 2 batch with -1.
                    if (inFlightRequests.size() > 0 && inFlightRequests.get(0).mode == 2) {
                        for (PendingRequest request : inFlightRequests) {
                            notifyCallbacks(-1, request.userId, null);
                        }
                    }
                }
            }
            inFlightRequests.clear();

            scheduleRequest();
            return true;
        }

        @Override
        public boolean onRawData(byte[] data, int cmd) {
            ODLog.logDebug(tag, "拉取用户资料收到回包，timeout");
            // Timeout path: mode 2 callbacks get -2, then the batch is cleared and the next one
            // scheduled; unlike onDataWithStatus this returns false.
            if (inFlightRequests.size() > 0 && inFlightRequests.get(0).mode == 2) {
                for (PendingRequest request : inFlightRequests) {
                    notifyCallbacks(-2, request.userId, null);
                }
            }
            inFlightRequests.clear();
            scheduleRequest();
            return false;
        }
    };

    @Override
    public void init() {
        observers = new IODObservable.ObManager<>();
        // Listens for room info pushes with priority 3 to refresh the current user's profile;
        // release undoes both steps.
        ODServices.registerEventWithPriority(OdRoom.RoomInfoEvent.eventKey, 3, kernelListener);
    }

    @Override
    public void release() {
        observers.clear();
        ODServices.unregisterEvent(OdRoom.RoomInfoEvent.eventKey, kernelListener);
    }

    @Override
    public com.tencent.od.kernel.usermgr.UserInfo getCurrentUser() {
        // Returns null while disconnected.
        if (ODCore.isNotConnected()) {
            return null;
        }

        long uid = ODCore.getUid();
        // A SelfUser left from a different uid is dropped from both the cache and this field.
        if (currentUser != null && currentUser.getId() != uid) {
            userCache.remove(currentUser.getId());
            currentUser = null;
        }
        // Removing the uid first forces getUser down its create path, which reuses currentUser
        // when its id matches and puts it back at the most recently used end of the cache.
        userCache.remove(uid);
        getUser(uid, true);
        return currentUser;
    }

    @Override
    public IODUser getUser(long userId, boolean create) {
        // Off the main thread this only logs an error; the call still proceeds.
        isOnMainThread();
        // Ids of 0 or below are rejected before any cache lookup.
        if (userId <= 0) {
            return null;
        }
        IODUser user = userCache.get(userId);

        // With create false a miss returns null without touching the cache.
        if (user == null && create) {
            // The logged-in uid always maps to currentUser, a SelfUser; every other id becomes an
            // OtherUser.
            if (userId == ODCore.getUid()) {
                if (currentUser == null || currentUser.getId() != userId) {
                    currentUser = new SelfUser(userId);
                }
                user = currentUser;
            } else {
                user = new OtherUser(userId);
            }

            if (user != null) {
                userCache.put(user.getId(), user);
                // Eviction runs only when an insert pushes the size past 20. With 21 entries, the
                // walk from the least recently used removes the first entry that is neither the
                // logged-in uid nor reported by UserUtils.hasItemInRoom for the current room,
                // bringing the size to 20 and ending the loop. If every entry is kept, the cache
                // stays above the limit.
                if (userCache.size() > USER_CACHE_SIZE) {
                    int size = userCache.size();
                    // Evict least recently used users, but keep the current user and users seated in the room
                    for (Iterator<Map.Entry<Long, IODUser>> iterator = userCache.entrySet().iterator(); iterator.hasNext(); ) {
                        Map.Entry<Long, IODUser> mapEntry = iterator.next();
                        boolean userInRoom = false;
                        long uid = mapEntry.getKey();
                        if (uid == ODCore.getUid()) {
                            userInRoom = true;
                        } else {
                            // Room membership is only checked when RoomManager has a kernel room
                            // with a non-zero id; otherwise every entry but the logged-in uid can
                            // be evicted.
                            RoomManager container = RoomManager.obtain(0, RoomManager.getEnterTime());
                            if (container.kernelRoom != null && container.kernelRoom.getRoomId() != 0) {
                                userInRoom = UserUtils.hasItemInRoom(container.kernelRoom.getRoomId(), uid);
                            }
                        }

                        if (!userInRoom) {
                            ODLog.logDebug(tag, "用户 【" + mapEntry.getValue().getNickname() + "】 不在嘉宾席，淘汰");
                            // Removal goes through the iterator so the walk can continue over the
                            // same map, and size is tracked locally for the check after each
                            // removal.
                            iterator.remove();
                            --size;
                            if (size <= USER_CACHE_SIZE) {
                                break;
                            }
                        } else {
                            ODLog.logDebug(tag, "用户 【" + mapEntry.getValue().getNickname() + "】 正在嘉宾席，不淘汰");
                        }
                    }
                }
            }
        }
        return user;
    }

    @Override
    public boolean checkRelation(long userId, long mode) {
        List<Long> userIds = new LinkedList<>();
        userIds.add(userId);
        requestUsers(userIds, mode);
        return false;
    }

    @Override
    public boolean requestUsers(List<Long> userIds, long checkMode) {
        isOnMainThread();
        // idType 1 marks ids that are cached and announced when the reply comes.
        List<PendingRequest> req = buildRequests(userIds, checkMode, 1);
        pendingRequests.addAll(req);
        // Sends at once only if no batch is in flight; otherwise the queued entries wait for the
        // current reply.
        scheduleRequest();
        return false;
    }

    /**
     * An id is skipped when it is 0 or below, or when an in-flight or queued request with the same
     * idType and id has mode 2 or the same mode. So an id queued with mode 2 absorbs a later
     * requestUsers(id, 1), but not the reverse. Repeats inside userIds are not compared with each
     * other, so each copy is kept.
     */
    private List<PendingRequest> buildRequests(List<Long> userIds, long checkMode, int idType) {
        List<PendingRequest> reqs = new LinkedList<PendingRequest>();
        for (Long id : userIds) {
            if (id > 0) {
                boolean merged = false;
                for (PendingRequest request : inFlightRequests) {
                    if (request.idType == idType && request.userId == id && (request.mode == 2 || request.mode == checkMode)) {
                        merged = true;
                        break;
                    }
                }
                if (!merged) {
                    for (PendingRequest request : pendingRequests) {
                        if (request.idType == idType && request.userId == id && (request.mode == 2 || request.mode == checkMode)) {
                            merged = true;
                            break;
                        }
                    }
                }

                if (!merged) {
                    reqs.add(new PendingRequest(id, checkMode, idType));
                }
            }
        }
        return reqs;
    }

    @Override
    public boolean updateUsers(List<IODUser> users) {
        // Null users are skipped; the rest are refreshed with mode 1, the basic field set.
        List<Long> ids = new ArrayList<>();
        for (IODUser user : users) {
            if (user != null) {
                ids.add(user.getId());
            }
        }
        requestUsers(ids, 1);
        return false;
    }

    @Override
    public boolean loadUser(long userId, UserCallback callback) {
        // Only the first caller for an id sends a request (mode 2, idType 1); later callers join
        // its list and are answered by the same reply. A null callback is stored too, and
        // notifyCallbacks skips it.
        List<UserCallback> list = callbacks.get(userId);
        if (list != null) {
            list.add(callback);
        } else {
            list = new LinkedList<>();
            list.add(callback);
            callbacks.put(userId, list);
            checkRelation(userId, 2);
        }
        return true;
    }

    @Override
    public boolean loadUserAsync(long userId, UserCallback callback) {
        isOnMainThread();
        // Joins callers as loadUser does, but refuses a null callback with false and uses idType
        // 2, so the reply builds an uncached OtherUser and fires no listeners. Because both
        // methods share the callbacks map, a pending loadUser for the same id absorbs this call
        // without a second request.
        if (callback == null) {
            return false;
        }

        List<UserCallback> list = callbacks.get(userId);
        if (list != null) {
            list.add(callback);
            return true;
        }
        list = new LinkedList<>();
        list.add(callback);
        callbacks.put(userId, list);

        List<Long> userIds = new LinkedList<>();
        userIds.add(userId);
        List<PendingRequest> req = buildRequests(userIds, 2, 2);
        pendingRequests.addAll(req);
        scheduleRequest();
        return true;
    }

    @Override
    public void queryUser(int idType, long userId, final RequestCallback callback) {
        // Sends a one-off ExtendInfoRequest outside the batching queue, so it neither waits for
        // nor blocks inFlightRequests. The callback gets the server's error code and message, -1
        // for an unparsable reply, -2 on timeout, or onSuccess with the first item, or null when
        // the reply has none.
        ExtendInfoRequest request = new ExtendInfoRequest();
        request.idType = idType;
        request.userIds = new long[]{userId};
        request.extendInfo = new ExtendInfo();
        request.extendInfo.config = new ExtendConfig();
        request.extendInfo.config.type = 1;
        request.extendInfo.config.id = 1;
        request.extendInfo.config.version = 1;
        ODLog.logDebug(tag, "getExtendInfo() start....");
        ODCSChannel.sendRequest(MessageNano.toByteArray(request), 20103, new ODCSChannel.SendCallback() {
            @Override
            public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int errorCode, String message) {
                ODLog.logDebug(tag, "getExtendInfo() receive response....");
                if (errorCode != 0) {
                    callback.onFailure(errorCode, message);
                    return true;
                }
                ExtendInfoResponse response = null;
                try {
                    response = MessageNano.mergeFrom(new ExtendInfoResponse(), data, 0, data.length);
                    callback.onSuccess((response.items != null && response.items.length > 0) ? response.items[0] : null);
                } catch (InvalidProtocolBufferNanoException e) {
                    e.printStackTrace();
                    callback.onFailure(-1, "server return error pb");
                }
                return true;
            }

            @Override
            public boolean onRawData(byte[] data, int cmd) {
                ODLog.logDebug(tag, "getExtendInfo() timeout.");
                callback.onFailure(-2, "connect to server timeout");
                return true;
            }
        });
    }

    @Override
    public IODObservable.ObManager<UserInfoListener> getObManager() {
        return observers;
    }

    private static boolean isOnMainThread() {
        // Logs instead of throwing; every caller in this class ignores the return value.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        if (!onMain) {
            ODLog.logError(tag, "call not on UI Thread");
        }
        return onMain;
    }
    /**
     * One queued or in-flight profile ask: a user id, its mode bits and its id type. equals
     * compares all three fields.
     */
    static final class PendingRequest {
        long userId;
        long mode;
        int idType;

        PendingRequest(long userId, long mode, int idType) {
            this.userId = userId;
            this.mode = mode;
            this.idType = idType;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj != this) {
                if (!(obj instanceof PendingRequest)) {
                    return false;
                }
                UserManagerImpl.PendingRequest req = (UserManagerImpl.PendingRequest) obj;
                if (req.idType != this.idType || req.userId != this.userId || req.mode != this.mode) {
                    return false;
                }
            }
            return true;
        }
    }

    private String pendingToString() {
        // Debug text for scheduleRequest's log; each entry prints as {idType mode userId} followed
        // by a comma.
        StringBuilder b = new StringBuilder();
        b.append("[ ");
        for (PendingRequest request : pendingRequests) {
            b.append("{")
                    .append(request.idType)
                    .append(" ")
                    .append(request.mode)
                    .append(" ")
                    .append(request.userId)
                    .append("}")
                    .append(", ");
        }
        b.append("]");
        return b.toString();
    }

    private void scheduleRequest() {
        ODLog.logDebug(tag, "scheduleRequest， pendingRequest : " + pendingToString());
        // Does nothing while a batch awaits its reply or the queue is empty.
        if (!inFlightRequests.isEmpty() || pendingRequests.size() == 0) {
            return;
        }
        List<PendingRequest> reqs = new LinkedList<PendingRequest>();
        int count = 0;
        long checkMode = 0;
        int idType = 0;
        int batchSize = 1;
        // The head entry fixes the batch's mode and idType; mode 2 batches hold one id and others
        // up to 20. The scan stops at the first entry that differs, so a queue of mode 1, mode 1,
        // mode 2, mode 1 sends the first two and leaves the other two in order.
        for (Iterator<PendingRequest> iterator = pendingRequests.iterator(); iterator.hasNext(); count++) {
            PendingRequest req = iterator.next();
            if (count == 0) {
                checkMode = req.mode;
                batchSize = checkMode == 2 ? 1 : 20;
                idType = req.idType;
            }
            if (req.idType == idType && req.mode == checkMode) {
                reqs.add(req);
                iterator.remove();
                if (reqs.size() >= batchSize)
                    break;
            } else {
                break;
            }
        }
        inFlightRequests.addAll(reqs);
        UserInfoRequest infoRequest = buildUserInfoRequest(inFlightRequests);
        if (infoRequest != null) {
            ODLog.logDebug(tag, "send request to server : idType = " + infoRequest.idType + ", ids = " + idsToString(infoRequest.userIds));
            // responseListener receives this batch's reply or timeout.
            ODCSChannel.sendRequest(MessageNano.toByteArray(infoRequest), 20101, responseListener);
        }
    }

    private static String idsToString(long[] ids) {
        // Formats ids for the log; a null or empty array prints as "[ ]".
        StringBuilder sb = new StringBuilder();
        sb.append("[ ");
        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                sb.append(id).append(" ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    private static UserInfoRequest buildUserInfoRequest(List<PendingRequest> requests) {
        // Returns null for a null or empty list, and scheduleRequest then sends nothing.
        if (requests == null || requests.size() == 0) {
            return null;
        }

        long checkMode = requests.get(0).mode;
        int idType = requests.get(0).idType;

        long[] userIds = new long[requests.size()];
        int i = 0;
        for (PendingRequest req : requests) {
            userIds[i++] = req.userId;
        }

        // Filled by the mode bits: bit 1, checked first, gives only fillDefaults' basic fields;
        // bit 2 alone adds the wider set below; a mode with neither bit sends an empty profile.
        UserProfile requestProfile = new UserProfile();
        if ((1 & checkMode) == 1) {
            fillDefaults(requestProfile);
        } else if ((2 & checkMode) == 2) {
            fillDefaults(requestProfile);
            requestProfile.birthYear = 1;
            requestProfile.birthMonth = 1;
            requestProfile.birthDay = 1;
            requestProfile.verifyLevel = 1;
            requestProfile.province = "n";
            requestProfile.city = "n";
            requestProfile.district = "n";
            requestProfile.height = 1;
            requestProfile.weight = 1;
            requestProfile.raceName = "n";
            requestProfile.raceAlias = "n";
            requestProfile.raceTitle = "n";
            requestProfile.score = 1;
            requestProfile.bio = "n";
            requestProfile.hobby = "n";
            requestProfile.motto = "n";
            requestProfile.age = 1;
            requestProfile.sourceType = 1;
            requestProfile.status = 1;
            requestProfile.presence = new UserTag();
            requestProfile.privilege = new UserPrivilege();
            requestProfile.privilege.privilegeLevel = 1;
            requestProfile.privilege.privilegeType = 1;
            requestProfile.option = new UserOption();
            requestProfile.option.optionValue = 1;
            requestProfile.option.enabled = true;
            requestProfile.heightUnit = 1;
            requestProfile.weightUnit = 1;
            requestProfile.locale = "n";
            requestProfile.visibility = 1;
            requestProfile.lastLoginTime = 1;
            requestProfile.tag = new UserTag();
            requestProfile.tag.tagId = 1;
            requestProfile.tag.tagName = "n";
            requestProfile.tag.tagType = 2;
            requestProfile.tag.tagColor = 428;
            requestProfile.tag.tagSize = 236;
            // The profile card's fields
            requestProfile.fansCount = 1;
            requestProfile.giftCount = 1;
            requestProfile.shortId = 1;
            requestProfile.wantText = "n";
            requestProfile.seekerDesc = "n";
            requestProfile.seekTarget = "n";
            requestProfile.seekPurpose = "n";
            requestProfile.firstTag = "n";
            requestProfile.secondTag = "n";
            requestProfile.thirdTag = "n";
            requestProfile.nobilityLevel = 1;
            requestProfile.nobilityState = true;
            requestProfile.nobilityName = "n";
            requestProfile.nobilityBeginTime = 1;
            requestProfile.nobilityEndTime = 1;
            requestProfile.nameChangeFlag = 1;
            requestProfile.relation = new UserProfile.Relation();
        }

        UserInfoRequest infoRequest = new UserInfoRequest();
        infoRequest.idType = idType;
        infoRequest.profile = requestProfile;
        infoRequest.userIds = userIds;

        return infoRequest;
    }

    private static void fillDefaults(UserProfile pf) {
        // Sets the basic fields used by both modes, including a UserSetting.
        pf.nickname = "n";
        pf.userId = 1;
        pf.complete = true;
        pf.avatar = "n";
        pf.gender = 1;
        pf.profileType = 1;
        pf.setting = new UserSetting();
        pf.setting.value = 1;
    }

    private void notifyCallbacks(int error, long userId, IODUser user) {
        // Answers every callback registered for the id once, then removes the list so a later
        // reply for the same id finds nothing to call; ids without callbacks are ignored.
        List<UserCallback> list = callbacks.get(userId);
        if (list != null) {
            for (UserCallback l : list) {
                if (l != null) {
                    l.onUserResult(error, user);
                }
            }
            callbacks.remove(userId);
        }
    }

    private OdRoom.RoomObserver kernelListener = new OdRoom.RoomObserver() {
        @Override
        public void onRoomStateChanged(int state, int flag) {

        }

        @Override
        public void onRoomInfoUpdated(OdRoom odRoom, UserInfoPush userInfoPush) {
            // Applies the pushed nickname, gender, avatar and age to currentUser under the
            // logged-in uid, only when the room id is non-zero and a push is present. Nothing is
            // posted to listeners or the event bus, and no user is created if currentUser is still
            // null.
            long roomId = odRoom.getRoomId();
            if (roomId != 0 && userInfoPush != null) {
                UserInfo odUserInfo = userInfoPush.userInfo;
                long uid = ODCore.getUid();
                UserProfile pf = new UserProfile();
                pf.userId = uid;
                pf.nickname = odUserInfo.nickname;
                pf.gender = odUserInfo.gender;
                pf.avatar = odUserInfo.avatar;
                pf.age = odUserInfo.age;
                if (currentUser != null) {
                    BaseUser base = (BaseUser) currentUser;
                    base.updateProfile(pf);
                }
            }
        }
    };
}
