/*
 * Tracks the noble users present in a live room. A full list is fetched by requestRoomUsers and
 * rebuilt on a background thread, then kept current by the join, leave and nobility-change pushes
 * that onPacket handles. nobleUsers (sorted by nobleOrder), joinedUins and departedUsers are
 * guarded by the instance lock, while pendingLogoUsers, the users still lacking a head image, is
 * guarded by pendingLock. A join without a head URL schedules a throttled LogoRefreshTask that
 * asks "user_service" for profiles, and the reply arrives through UserInfoListener, which fills
 * headUrl by a sorted merge. Listener callbacks are posted as UserEventTask runnables through
 * TaskExecutor.
 */
package com.tencent.hy.module.room;

import android.os.Handler;

import com.tencent.huayang.R;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.BatchQueryResult;
import com.tencent.hy.kernel.account.UserInfoQuery;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.kernel.cs.CsRequest;
import com.tencent.hy.kernel.cs.DelayedRequest;
import com.tencent.hy.kernel.cs.ResponseCallback;
import com.tencent.hy.kernel.cs.SendErrorCallback;
import com.tencent.hy.kernel.cs.TimeoutCallback;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.kernel.net.NetListener;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.nobility.pbnobility;
import com.tencent.nobility.pbnobility_pc;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import static com.tencent.hy.common.utils.Logger2.debug;
import static com.tencent.hy.common.utils.Logger2.error;
import static com.tencent.hy.common.utils.Logger2.verbose;

//// 房间成员管理 /////

public class RoomUserManager implements NetListener {
    private static final String TAG = "RoomUserManager";
    /**
     * volatile lets getInstance read this field outside the lock, so its double-checked creation
     * never hands out a partly built instance.
     */
    private static volatile RoomUserManager sInstance = null;

    /**
     * Entry for one noble user; its natural order compares uin alone, while list placement uses
     * nobleOrder.
     */
    public static final class RoomUserItem extends AnchorContributionRank.RankDataItem implements
            Comparable {
        /**
         * nobleLevel 1 to 7 picks the icon in getNobleIcon, and nobleState 0 selects the gray
         * variant; items built here always get nobleType 4.
         */
        public long nobleType;
        public long nobleState;
        public long nobleLevel;

        @Override
        public final int compareTo(Object another) {
            RoomUserItem other = (RoomUserItem) another;
            // Three-way comparison of the long uins, so large values cannot wrap as a subtracted
            // difference cast to int would.
            return (uin < other.uin ? -1 : (uin > other.uin ? 1 : 0));
        }

        /**
         * Returns 0 for any level outside 1 to 7, so callers must treat 0 as no icon; the level is
         * cast to int before the switch.
         */
        public final int getNobleIcon() {
            int nobleIcon = 0;
            switch ((int) nobleLevel) {
                case 1:
                    nobleIcon = isNobleGray() ? R.drawable.nobility_1_gray : R.drawable.nobility_1;
                    break;
                case 2:
                    nobleIcon = isNobleGray() ? R.drawable.nobility_2_gray : R.drawable.nobility_2;
                    break;
                case 3:
                    nobleIcon = isNobleGray() ? R.drawable.nobility_3_gray : R.drawable.nobility_3;
                    break;
                case 4:
                    nobleIcon = isNobleGray() ? R.drawable.nobility_4_gray : R.drawable.nobility_4;
                    break;
                case 5:
                    nobleIcon = isNobleGray() ? R.drawable.nobility_5_gray : R.drawable.nobility_5;
                    break;
                case 6:
                    nobleIcon = isNobleGray() ? R.drawable.nobility_6_gray : R.drawable.nobility_6;
                    break;
                case 7:
                    nobleIcon = isNobleGray() ? R.drawable.nobility_7_gray : R.drawable.nobility_7;
                    break;
            }
            return nobleIcon;
        }

        /**
         * Only a state of exactly 0 is gray; every non-zero state shows the colored icon.
         */
        private boolean isNobleGray() {
            return nobleState == 0;
        }

        @Override
        public final String toString() {
            return "RoomUserItem{" + "name=" + nickname + ", uin=" + uin
                    + ", nobleType=" + nobleType
                    + ", nobleState=" + nobleState
                    + ", nobleLevel=" + nobleLevel
                    + ", score=" + contributionCount + "}";
        }
    }

    /**
     * Total order used for binary-search insertion into nobleUsers: state 1 first, then higher
     * level, then higher contribution, then nickname, then uin. For example, a state-1 level-2
     * user sorts before a state-0 level-7 user because state is checked first. Since uin breaks
     * the last tie, two entries compare equal only when they match on every key.
     */
    public static Comparator<RoomUserItem> nobleOrder = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            RoomUserItem a = (RoomUserItem) lhs;
            RoomUserItem b = (RoomUserItem) rhs;
            if (a.nobleState != b.nobleState) {
                return a.nobleState == 1L ? -1 : 1;
            }
            if (a.nobleLevel != b.nobleLevel) {
                return a.nobleLevel > b.nobleLevel ? -1 : 1;
            }
            if (a.contributionCount != b.contributionCount) {
                return a.contributionCount > b.contributionCount ? -1 : 1;
            }
            int r = a.nickname.compareTo(b.nickname);
            if (r != 0) {
                return r;
            }
            return uinOrder.compare(a, b);
        }
    };

    /**
     * Plain ascending-uin order, used to line up pending items with the sorted profile list in
     * updateNobleUserLogoHead.
     */
    public static Comparator<RoomUserItem> uinOrder = new Comparator() {
        @Override
        public int compare(Object lhs, Object rhs) {
            RoomUserItem a = (RoomUserItem) lhs;
            RoomUserItem b = (RoomUserItem) rhs;
            return (a.uin < b.uin ? -1 : (a.uin > b.uin ? 1 : 0));
        }
    };

    /**
     * Listener order is insertion order, and addListener skips duplicates so each listener is
     * called once per event.
     */
    protected ArrayList<RoomUserListener> listeners = new ArrayList<RoomUserListener>();

    /**
     * Kept sorted by nobleOrder at all times, because onNobleUserJoin and mergeNobleUser locate
     * insertion points with Collections.binarySearch.
     */
    public ArrayList<RoomUserItem> nobleUsers = new ArrayList<RoomUserItem>();
    /**
     * Users still waiting for a head URL; updateNobleUserLogoHead replaces the whole list under
     * pendingLock rather than editing it in place.
     */
    private ArrayList<RoomUserItem> pendingLogoUsers = new ArrayList<RoomUserItem>();
    /**
     * Users removed by a leave push, keyed by uin, so getUserByUin can still resolve them; a
     * rejoin that inserts a new entry removes the uin again.
     */
    public Map<Long, RoomUserItem> departedUsers = new HashMap<Long, RoomUserItem>();
    private final Object pendingLock = new Object();

    /**
     * uins counted as present; decides whether a join is inserted as new or merged into the
     * existing entry.
     */
    public Set<Long> joinedUins = new HashSet<Long>();

    /**
     * Compared with the channel id at the head of each join and leave push, so pushes for another
     * room are dropped.
     */
    public long roomId = 0;
    public long selfUin = 0;
    /**
     * Set after the first full list is applied, and then turns off the self-join dispatch in
     * NobilityListHandler.
     */
    public boolean listLoaded = false;

    /**
     * One shared task instance, so handler.removeCallbacks in onPacket can cancel the run already
     * scheduled before rescheduling it.
     */
    private LogoRefreshTask logoRefreshTask = new LogoRefreshTask();
    private NobilityListHandler listHandler = new NobilityListHandler();
    public UserInfoListener noticeListener = new UserInfoListener();

    public final class UserInfoListener implements NotificationObserver {
        private UserInfoListener() {
        }

        @Override
        public void onNotify(Object userData) {
            BatchQueryResult res = (BatchQueryResult) userData;
            // Only query results tagged with this room's id are applied, matching the roomId that
            // LogoRefreshTask passes to queryUserInfos.
            if (res.uin == roomId) {
                updateNobleUserLogoHead(res.profiles);
            }
        }
    }

    /**
     * 更新贵族用户的头像信息
     */
    private void updateNobleUserLogoHead(List users) {
        final long start = System.currentTimeMillis();
        verbose(TAG, "updateNobleUserLogoHead start = " + start);

        // Both lists must be ascending by uin for the single-pass merge below.
        Collections.sort(users, new Comparator<UserProfile>() {
            @Override
            public int compare(UserProfile lhs, UserProfile rhs) {
                return (lhs.uin < rhs.uin ? -1 : (lhs.uin > rhs.uin ? 1 : 0));
            }
        });

        ArrayList<RoomUserItem> items;
        // The pending list is swapped out under the lock, so the merge runs without holding
        // pendingLock and joins arriving meanwhile land in the fresh list.
        synchronized (pendingLock) {
            items = pendingLogoUsers;
            pendingLogoUsers = new ArrayList<RoomUserItem>();
        }

        verbose(TAG, "updateNobleUserLogoHead items.size() before = " + items.size());
        Collections.sort(items, uinOrder);
        final ListIterator<UserProfile> userIter = users.listIterator();
        final ListIterator<RoomUserItem> itemIter = items.listIterator();
        UserProfile user = null;
        RoomUserItem item = null;
        // Sorted merge: equal uins copy the head URL and drop the item, and the smaller side
        // advances otherwise. For example, profiles [5, 9] against items [3, 5, 7] fill uin 5 and
        // leave 3 and 7 pending.
        while (user != null || userIter.hasNext()) {
            // Stop once every item has been consumed; remaining profiles have nothing to fill.
            if (item == null && !itemIter.hasNext()) {
                break;
            }
            if (user == null) {
                user = userIter.next();
            }
            if (item == null) {
                item = itemIter.next();
            }
            if (user.uin == item.uin) {
                item.headUrl = user.headLogoUrl;
                itemIter.remove();
                user = null;
                item = null;
            } else if (user.uin < item.uin) {
                user = null;
            } else if (user.uin > item.uin) {
                item = null;
            }
        }

        verbose(TAG, "updateNobleUserLogoHead items.size() after = " + items.size());
        // 仍未获得头像的用户放回待查询列表
        synchronized (pendingLock) {
            // Unmatched items are appended to whatever joined during the merge, so they are
            // retried by the next LogoRefreshTask run.
            pendingLogoUsers.addAll(items);
        }

        final long cost = System.currentTimeMillis() - start;
        verbose(TAG, "updateNobleUserLogoHead cost = " + cost);
    }

    private void clearAll() {
        // The two locks are taken one after the other, never nested, matching the order
        // onNobleUserJoin uses.
        synchronized (this) {
            joinedUins.clear();
            nobleUsers.clear();
            departedUsers.clear();
        }

        synchronized (pendingLock) {
            pendingLogoUsers.clear();
        }
    }

    private boolean markListLoaded() {
        // Read by NobilityListHandler before markListLoaded runs, so only the first applied list
        // can dispatch a join event for selfUin.
        listLoaded = true;
        return true;
    }

    public static RoomUserManager getInstance() {
        // Double-checked locking: the unsynchronized read is the fast path, and the second check
        // inside the lock stops two racing threads from each creating an instance.
        if (sInstance == null) {
            synchronized (RoomUserManager.class) {
                if (sInstance == null) {
                    sInstance = new RoomUserManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Runnable that notifies listeners: type 1 sends the whole list, while types 2 and 3 carry the
     * joining or leaving user and log its uin.
     */
    private final class UserEventTask implements Runnable {
        public int eventType = 1;
        public RoomUserItem user = null;

        public UserEventTask(int eventType, RoomUserItem user) {
            this.eventType = eventType;
            this.user = user;
        }

        /**
         * The default form is the full-list event with no user, posted after a list response is
         * applied.
         */
        public UserEventTask() {
            this(1, null);
        }

        @Override
        public void run() {
            switch (eventType) {
                case 1:
                    long roomId = RoomUserManager.this.roomId;
                    // getNobleUsers returns a copy taken under the lock, so listeners receive a
                    // list that later joins and leaves do not change.
                    List roomUsers = getNobleUsers();
                    for (RoomUserListener listener : listeners) {
                        listener.onUsersChanged(roomUsers);
                    }
                    break;
                case 2:
                    verbose(TAG, "Dispatch Noble Join " + user.uin);
                    for (RoomUserListener listener : listeners) {
                        long flags = RoomUserManager.this.roomId;
                    }
                    user = null;
                    break;
                case 3:
                    verbose(TAG, "Dispatch Noble Leave " + user.uin);
                    for (RoomUserListener listener : listeners) {
                        long flags = RoomUserManager.this.roomId;
                    }
                    user = null;
                    break;
            }
        }
    }

    public final void addListener(RoomUserListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(RoomUserListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener);
    }

    /**
     * Sends one profile query for every pending user; intervalMs is 3000 ms, and lastRunMs is
     * written by onPacket when it runs the task at once.
     */
    private final class LogoRefreshTask implements Runnable {
        long intervalMs = 0;
        long lastRunMs = 0;
        public LogoRefreshTask() {
            this.intervalMs = 3000L;
        }

        @Override
        public final void run() {
            long[] uins;
            // Only the uins are copied under the lock, and the items stay pending until a matching
            // profile arrives in updateNobleUserLogoHead.
            synchronized (pendingLock) {
                int size = pendingLogoUsers.size();
                if (size == 0) {
                    return;
                }
                uins = new long[size];
                for (int i = 0; i < uins.length; ++i) {
                    RoomUserItem item = pendingLogoUsers.get(i);
                    uins[i] = item.uin;
                }
            }

            // When no service is registered under that name, nothing is queried and the users stay
            // pending until a later join schedules the task again.
            final UserInfoQuery query = (UserInfoQuery) ServiceRegistry
                    .getInstance().get("user_service");
            if (query != null) {
                query.queryUserInfos(roomId, uins);
            }
        }
    }

    /**
     * Builds the list request from the room and sub-room ids (narrowed to int) and the account
     * uin. AppConfig.enableReport chooses between the WNS command and a CS request, and both paths
     * deliver results to listHandler.
     */
    public final void requestRoomUsers() {
        verbose(TAG, "RequestRoomUsers");
        pbnobility.GetRoomNobilityListReq msg = new pbnobility.GetRoomNobilityListReq();
        msg.room_id.set((int) RoomContext.getInstance().getRoomId());
        msg.sub_room_id.set((int) RoomContext.getInstance().getSubRoomId());
        msg.uin.set(Account.getUin());
        msg.client_type.set(2);
        if (AppConfig.enableReport) {
            A2AuthWnsTask task = A2AuthWnsTask.obtain();
            task.cmd = "huayang.commproxy.noauth.0x423_0x3";
            task.errorListener = new ErrorListener() {
                @Override
                public void onError(int code) {
                    listHandler.onError("wns err:" + code);
                }
            };
            task.listener = new WnsResponseListener() {
                @Override
                public void onResponse(String cmd, byte[] data) {
                    listHandler.onResponse(data);
                }
            };
            // The task comes from A2AuthWnsTask.obtain and is handed back with recycle after
            // sending.
            task.sendMessage(msg).recycle();
        } else {
            // listHandler receives the response, the send error and the timeout for this request.
            CsRequest req = new DelayedRequest();
            req.cmd = 0x423;
            req.subCmd = 3;
            req.responseCallback = listHandler;
            req.errorCallback = listHandler;
            req.timeoutCallback = listHandler;
            req.withMessage(msg);
        }
    }

    /**
     * 处理加入房间的贵族用户
     *
     * @return 是否需要查询头像
     */
    private boolean onNobleUserJoin(RoomUserItem newUser, boolean dispatch) {
        // Returns true only for a uin not yet joined and without a head URL, after queuing it in
        // pendingLogoUsers; list-response items always carry a non-null headUrl, so only push
        // joins reach that path.
        verbose(TAG, "onNobleUserJoin uin = " + newUser.uin + " name = " + newUser.nickname);

        synchronized (this) {
            // 尚未进入房间
            if (!joinedUins.contains(newUser.uin)) {
                joinedUins.add(newUser.uin);
                // A negative result encodes the insertion point; for example, -3 means insert at
                // index 2. A non-negative result means an identical entry already exists, and
                // nothing is inserted.
                int insertIndex = Collections.binarySearch(nobleUsers, newUser, nobleOrder);
                if (insertIndex < 0) {
                    nobleUsers.add(-insertIndex - 1, newUser);
                    // A rejoin that inserts an entry clears the departed record, so getUserByUin
                    // returns the live entry.
                    departedUsers.remove(new Long(newUser.uin));
                }
                // Push joins ask for a join event, while list rebuilds post one full-list event at
                // the end instead.
                if (dispatch) {
                    TaskExecutor.getInstance().post(
                            new UserEventTask(2, newUser));
                }

                if (newUser.headUrl != null) {
                    return false;
                }
            } else {
                // A uin already present is merged in place or re-sorted, and never queued for a
                // logo.
                mergeNobleUser(newUser);
                verbose(TAG, "onNobleUserJoin uin exists in list uin " + newUser.uin);
                return false;
            }
        }
        // Queued outside the instance lock, taking pendingLock on its own as clearAll does.
        synchronized (pendingLock) {
            pendingLogoUsers.add(newUser);
        }
        return true;
    }

    /**
     * MERGE 用户
     *
     * @return 是否作为新用户插入列表
     */
    private boolean mergeNobleUser(final RoomUserItem user) {
        // Finds the entry with the same uin. If its sort keys equal the new data, the remaining
        // fields are copied in place and false is returned. Otherwise the stale entry is removed
        // and the new object is binary-inserted at its new position. For example, a level change
        // from 3 to 5 removes the old entry and inserts the new one nearer the front.
        synchronized (this) {
            final ListIterator<RoomUserItem> iterator = nobleUsers.listIterator();

            RoomUserItem existing;
            int order;
            while (iterator.hasNext()) {
                existing = iterator.next();
                if (existing.uin == user.uin) {
                    order = nobleOrder.compare(existing, user);
                    if (order != 0) {
                        // Removing first keeps nobleUsers sorted, since changed keys would leave
                        // the old entry in the wrong place.
                        iterator.remove();
                        continue;
                    }

                    // A null head URL in the update keeps the one already known.
                    if (user.headUrl != null) {
                        existing.headUrl = user.headUrl;
                    }

                    existing.nobleType = user.nobleType;
                    existing.nobleState = user.nobleState;
                    existing.nobleLevel = user.nobleLevel;
                    existing.nickname = user.nickname;
                    existing.contributionCount = user.contributionCount;
                    return false;
                }
            }

            int insertIndex = Collections.binarySearch(nobleUsers, user, nobleOrder);
            if (insertIndex < 0) {
                nobleUsers.add(-insertIndex - 1, user);
            }
            // Only an existing departed record is refreshed; a uin absent from departedUsers is
            // not added here.
            if (user != null && departedUsers.containsKey(user.uin)) {
                departedUsers.put(user.uin, user);
            }
            return true;
        }
    }

    /**
     * 获取已经确认好的贵族用户列表。
     */
    public final List<RoomUserItem> getNobleUsers() {
        // Returns a copy made under the lock; callers can iterate it while pushes change
        // nobleUsers.
        synchronized (this) {
            return new ArrayList<RoomUserItem>(nobleUsers);
        }
    }

    /**
     * Linear scan of nobleUsers that matches on the full uin or on its low 32 bits. It falls back
     * to departedUsers, first by uin, then by the low 32 bits read as an unsigned value, so a uin
     * whose int cast is -1 is looked up as 4294967295. Returns null when neither map has it.
     */
    public final RoomUserItem getUserByUin(long uin) {
        synchronized (this) {
            Iterator it = nobleUsers.iterator();
            RoomUserItem user;
            do {
                if (!it.hasNext()) {
                    user = departedUsers.get(uin);
                    if (user == null) {
                        user = departedUsers.get(Long.valueOf(Integer.toBinaryString((int) uin), 2));
                    }
                    return user;
                }
                user = (RoomUserItem) it.next();
            } while (user.uin != uin && (int) user.uin != (int) uin);
            return user;
        }
    }

    /**
     * Reads the join push: channel id, uin, a skipped byte and int, the nickname, another int and
     * byte, then a length-prefixed profile blob. The blob holds sex, a user count, a short and the
     * nobility word. Any other room id, a level of 0 or an IOException yields null.
     */
    private static RoomUserItem parseJoinRoom(long roomId, byte[] result) {
        ByteArrayInputStream stream = new ByteArrayInputStream(result);
        try {
            long channelId = IOUtils.readInt(stream);
            if (channelId != roomId) {
                error(TAG, String.format(
                                "parseJoinRoom roomId dismatch receivePush(%d) but desire %d",
                        channelId, roomId));
                return null;
            }

            long uin = IOUtils.readInt(stream);
            IOUtils.readBytes(stream, 1);

            IOUtils.readInt(stream);
            String nickname = IOUtils.readCString(stream, "utf-8"); // 用户nickname
            IOUtils.readInt(stream);
            IOUtils.readBytes(stream, 1);
            byte[] userProfile = IOUtils.readCLenData(stream);
            ByteArrayInputStream bais = new ByteArrayInputStream(userProfile);

            int sex = bais.read();
            if (sex < 0) {
                sex = 0;
            }

            // A read of -1 is stored as 0 here and for the nobility word below.
            long roomUserNum = IOUtils.readInt(bais);
            if (roomUserNum == -1) {
                roomUserNum = 0;
            }

            IOUtils.readShort(bais);

            long nobilityInfo = IOUtils.readInt(bais); // 贵族信息
            if (nobilityInfo == -1) {
                nobilityInfo = 0;
            }

            verbose(TAG, String.format(
                            "parseJoinRoom uin(%d), name=%s, sex=%d, roomUserNum(%d), nobility?(%d)",
                    uin, nickname, (byte) sex, roomUserNum, (nobilityInfo >> 20) & 0xf));

            // Only positive words are decoded: bits 20 to 23 hold the level and bit 19 the state.
            // For example, 0x380000 gives level 3 with state 1.
            if (nobilityInfo > 0) {
                final long hasLevel = (nobilityInfo >> 20) & 0xf;
                if (hasLevel > 0) {
                    final long hasStatus = (nobilityInfo & (1 << 19)) != 0 ? 1 : 0;
                    RoomUserItem newUser = new RoomUserItem();
                    newUser.uin = uin;
                    newUser.nickname = nickname;
                    if (newUser.nickname == null) {
                        // A missing nickname gets a placeholder, since nobleOrder compares
                        // nicknames when the earlier keys tie.
                        newUser.nickname = "(NULL)";
                    }
                    newUser.nobleType = 4;
                    newUser.nobleLevel = hasLevel;
                    newUser.nobleState = hasStatus;

                    verbose(TAG, String.format("parseJoinRoom new User %s",
                            newUser.toString()));
                    return newUser;
                }
            }
        } catch (IOException e) {
            error(TAG, "parseJoinRoom Error! %s", e.getMessage());
        }

        return null;
    }

    /**
     * Returns the uin that left, or -1 when the push is for another room or cannot be read;
     * onPacket ignores -1.
     */
    private static long parseLeaveUin(long roomId, byte[] result) {
        ByteArrayInputStream stream = new ByteArrayInputStream(result);
        try {
            final long channelId = IOUtils.readInt(stream);
            if (channelId == roomId) {
                return IOUtils.readInt(stream);
            }

        } catch (IOException e) {
            error(TAG, "Error! %s", e.getMessage());
        }

        return -1;
    }

    /**
     * Handles command 0x186 with subcommands 0x2 (join), 0x3 (leave) and 0x30 (nobility change),
     * and returns false in every case.
     */
    @Override
    public final boolean onPacket(Packet msg) {
        switch (msg.command) {
            case 0x186:
                verbose(TAG, String.format("CMD:%d SUBCMD:%d",
                        msg.command, msg.subCommand));
                switch (msg.subCommand) {
                    case 0x2: {
                        final RoomUserItem user = RoomUserManager.parseJoinRoom(roomId, msg.body);
                        if (user != null && RoomUserManager.this.onNobleUserJoin(user, true)) {
                            final LogoRefreshTask task = logoRefreshTask;
                            final Handler handler = TaskExecutor.getInstance().getHandler();
                            // Throttles logo queries to one per intervalMs. For example, 1000 ms
                            // after the last immediate run, the scheduled run is cancelled and
                            // reposted 2000 ms out, so a burst of joins shares one query. Only the
                            // immediate path updates lastRunMs.
                            final long elapsed = System.currentTimeMillis() - task.lastRunMs;
                            if (elapsed >= task.intervalMs) {
                                task.lastRunMs = System.currentTimeMillis();
                                handler.post(task);
                            } else {
                                final long interval = task.intervalMs - elapsed;
                                handler.removeCallbacks(task);
                                handler.postDelayed(task, interval);
                            }
                        }
                    }
                    break;
                    case 0x3: {
                        final long uin = parseLeaveUin(roomId, msg.body);
                        if (uin == -1) {
                            break;
                        }

                        verbose(TAG, "onNobleUserLeave uin = " + uin);

                        synchronized (this) {
                            // A leave for a uin that never joined is ignored.
                            if (joinedUins.contains(uin)) {
                                final ListIterator<RoomUserItem> iterator = nobleUsers.listIterator();
                                while (iterator.hasNext()) {
                                    RoomUserItem leavingUser = iterator.next();
                                    if (leavingUser.uin != uin) {
                                        continue;
                                    }

                                    // The user is recorded as departed before removal, so
                                    // getUserByUin still resolves it once it leaves the list.
                                    departedUsers.put(uin, leavingUser);
                                    TaskExecutor.getInstance().post(
                                            new UserEventTask(3, leavingUser));
                                    iterator.remove();
                                    break;
                                }
                                // The uin leaves joinedUins even when no list entry matched, so a
                                // later join is treated as new.
                                joinedUins.remove(uin);
                            }
                        }
                    }
                    break;
                    case 0x30: {
                        final PacketReader reader = new PacketReader(msg.body);
                        try {
                            final long nobilityId = reader.readInt();
                            // Only a broadcast carrying id 3019 and a result byte of 1 is read.
                            // Entries are only logged, and any non-empty list triggers a full
                            // reload through requestRoomUsers instead of a local update.
                            if ((int) nobilityId == 3019) {
                                reader.readInt();
                                reader.skipHeader();
                                final int result = reader.stream.read();
                                if (result == 1) {
                                    byte[] noblilityPb = reader.readRemaining();
                                    pbnobility_pc.NobilibyList pb = new pbnobility_pc.NobilibyList();
                                    pb.mergeFrom(noblilityPb);
                                    final int size = pb.nobiliby_list.size();
                                    for (int i = 0; i < size; i++) {
                                        pbnobility_pc.NobilibyInfo info = pb.nobiliby_list.get(i);
                                        long _uin = info.uin.get();
                                        int isExpirt = info.is_expirt.get();
                                        int type = info.type.get();
                                        verbose(TAG, "UIN: %d TYPE: %d Status: %d", _uin, type, isExpirt);
                                    }
                                    if (size > 0) {
                                        requestRoomUsers();
                                    }
                                }
                            }
                        } catch (IOException e) {
                            error(TAG, "Error Parse NobilityChange Broadcast error: " + e.getMessage());
                        }
                    }
                    break;
                }
                break;
        }
        return false;
    }

    private final class NobilityListHandler implements SendErrorCallback,
            ResponseCallback, TimeoutCallback {
        @Override
        public final void onError(String eMsg) {
            error(TAG, "NobilityUserListHandler onError " + eMsg);
        }

        @Override
        public final void onResponse(final byte[] data) {
            debug(TAG, "onRecv");

            // Parsing and rebuilding run on a background thread. Listener events are posted to
            // the main thread with post.
            TaskExecutor.getInstance().executeBackground(new Runnable() {
                @Override
                public void run() {
                    pbnobility.GetRoomNobilityListRes rsp = new pbnobility.GetRoomNobilityListRes();
                    try {
                        rsp.mergeFrom(data);
                        int size = rsp.nobility_list.size();
                        verbose(TAG, "onRecv nobility_list size " + size);
                        // The old state is cleared before rebuilding, so a reader that runs
                        // between these steps sees an empty list.
                        clearAll();
                        for (int i = 0; i < size; i++) {
                            pbnobility.NobilityInfo info = rsp.nobility_list.get(i);
                            RoomUserItem item = new RoomUserItem();
                            item.nickname = info.nick_name.get().toStringUtf8();
                            item.uin = info.uin.get();
                            item.nobleType = 4;
                            item.nobleLevel = info.nobility_level.get();
                            item.nobleState = info.status.get();
                            item.contributionCount = info.total_contri.get();
                            String strUrl = info.user_logo_url.get().toStringUtf8();
                            // Keeps only the text after the last slash, so "a/b/c.jpg" becomes
                            // "c.jpg". Without a slash, the text is kept when the logo timestamp
                            // is non-zero and is "" otherwise, which means headUrl is never null
                            // here.
                            if (strUrl.contains("/")) {
                                item.headUrl = strUrl.substring(strUrl.lastIndexOf('/') + 1);
                            } else if (info.user_log_time_stamp.get() != 0) {
                                item.headUrl = strUrl;
                            } else {
                                item.headUrl = "";
                            }
                            verbose(TAG,
                                    String.format("item: %s url: %s", item.toString(),
                                            strUrl));
                            // Before the first list is loaded, the user's own entry also posts a
                            // join event; every other entry is inserted silently.
                            if (!listLoaded && item.uin == selfUin) {
                                RoomUserManager.this.onNobleUserJoin(item,
                                        true);
                            } else {
                                RoomUserManager.this.onNobleUserJoin(item,
                                        false);
                            }
                        }
                        markListLoaded();
                        // One full-list event follows the rebuild; a parse failure skips it and
                        // leaves whatever clearAll and the partial loop produced.
                        TaskExecutor.getInstance().post(new UserEventTask());
                    } catch (InvalidProtocolBufferMicroException e) {
                        error(TAG, "onRecv error " + e.getMessage());
                    }
                }
            });
        }

        @Override
        public final void onTimeout() {
            error(TAG, "NobilityUserListHandler onTimeout ");
        }
    }

    public static interface RoomUserListener {
        public void onUsersChanged(final List<RoomUserItem> users);
    }

}
