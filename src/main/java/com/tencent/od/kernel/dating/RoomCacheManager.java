/*
 * Keeps a synchronized list of rooms, each stored as a triple of room id, show number and room
 * object, and hands rooms out by either key, creating and starting a new room when no entry
 * matches. init must run first: until then the list is null, so both getters return null and
 * updateRoom and release do nothing. updateRoom re-keys the entry that holds the given room
 * object, and it stops and removes any other entry whose first key equals that room's id. release
 * stops every cached room and empties the list but keeps the list object, so lookups keep working
 * afterwards.
 */
package com.tencent.od.kernel.dating;

import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.common.file.Triple;
import com.tencent.od.common.log.ODLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 房间缓存管理类
 */
public class RoomCacheManager extends BaseKernelManager implements RoomManager {

    private static final String TAG = RoomCacheManager.class.getSimpleName();

    /**
     * 缓存房间
     */
    private List<Triple<Long, Long, OdRoom>> rooms;

    @Override
    public final void init() {
        if (rooms == null) {
            // The null guard makes repeated init calls keep the rooms already cached instead of
            // replacing the list.
            rooms = Collections.synchronizedList(new ArrayList<Triple<Long, Long, OdRoom>>());
        }
    }

    @Override
    public final void release() {
        if (rooms != null) {
            for (Triple<Long, Long, OdRoom> t : rooms) {
                if (t != null) {
                    OdRoom room = t.third;
                    if (room != null) {
                        room.stop();
                    }
                }
            }
            // Rooms are stopped before the entries are cleared, and the list object itself is kept
            // so no second init is needed.
            rooms.clear();
        }
    }

    /**
     * Only code inside this class can call this constructor.
     */
    private RoomCacheManager() {
    }

    @Override
    public final OdRoom getRoomByFirstId(long roomId) {
        OdRoom room = null;
        Triple<Long, Long, OdRoom> t = null;

        // A non-positive id returns null without touching the list. Locking on the list uses the
        // same monitor as the synchronizedList wrapper, so the search and the add below form one
        // step against other callers of these methods.
        if (this.rooms != null && roomId > 0) {
            synchronized (this.rooms) {
            if (rooms != null && roomId > 0) {
                Iterator<Triple<Long, Long, OdRoom>> iter = this.rooms.iterator();
                while (iter.hasNext()) {
                    Triple<Long, Long, OdRoom> m = iter.next();
                    // Only the first key is compared. An entry created by getRoomBySecondId has
                    // first key 0, so it never matches here, because roomId is positive, until
                    // updateRoom re-keys it.
                    if (m != null && roomId == m.first) {
                        t = m;
                        break;
                    }
                }

            }

            // 如果指定房间不存在
            if (t == null) {
                // 新建房间
                OdRoom odRoom = new Room(roomId, 0);
                // 开始监听
                odRoom.start();
                // 保存
                t = new Triple<>(roomId, 0L, odRoom);
                // For example, getRoomByFirstId(42) on an empty cache stores (42, 0, room) and
                // returns that started room, and a second call with 42 returns the same object.
                this.rooms.add(t);
            }

            room = (t == null) ? null : t.third;
            }
        }

        return room;
    }

    @Override
    public final OdRoom getRoomBySecondId(long showNo) {
        OdRoom room = null;
        Triple<Long, Long, OdRoom> t = null;

        if (this.rooms != null && showNo > 0) {
            synchronized (this.rooms) {
            if (rooms != null && showNo > 0) {
                Iterator<Triple<Long, Long, OdRoom>> iter = this.rooms.iterator();
                while (iter.hasNext()) {
                    Triple<Long, Long, OdRoom> m = iter.next();
                    // This mirrors getRoomByFirstId but matches on the show number, so an entry
                    // stored as (42, 0, r) is not found by any positive show number.
                    if (m != null && showNo == m.second) {
                        t = m;
                        break;
                    }
                }

            }

            // 如果指定房间不存在
            if (t == null) {
                // 新建房间
                OdRoom odRoom = new Room(0, showNo);
                // 开始监听
                odRoom.start();
                // 保存
                t = new Triple<>(0L, showNo, odRoom);
                // The new entry has first key 0 and the show number as its second key, for example
                // (0, 7, room) for getRoomBySecondId(7).
                this.rooms.add(t);
            }

            room = (t == null) ? null : t.third;
            }
        }

        return room;
    }

    @Override
    public final void updateRoom(OdRoom other) {
        // A null room, or a cache that has not been initialised, leaves everything unchanged.
        if (this.rooms != null && other != null) {
            synchronized (this.rooms) {
            Iterator<Triple<Long, Long, OdRoom>> iter = this.rooms.iterator();
            while (iter.hasNext()) {
                Triple<Long, Long, OdRoom> m = iter.next();

                // 如果m是other的引用
                if (m.third == other) {
                    ODLog.logDebug(TAG, String.format(
                            new Locale("en"), "更新房间信息，old = [%d, %d, @%s], new = [%d, %d, @%s]", m.first,
                            m.second, System.identityHashCode(m.third), other.getRoomId(), other.getRoomShowNo(), System
                                    .identityHashCode(other)));

                    // The match is by reference, so the entry is re-keyed to the room's current
                    // ids. For example, (0, 7, r) becomes (r's id, 7, r), and later
                    // getRoomByFirstId calls find it.
                    m.first = other.getRoomId();
                    m.second = other.getRoomShowNo();

                } else if (m.first.equals(other.getRoomId())) {
                    // Because the identity check comes first, the updated room's own entry is
                    // never removed here. Only other objects that share its room id are removed,
                    // so after the pass a single entry carries that id.
                    ODLog.logDebug(
                            TAG,
                            String.format(new Locale("en"), "列表中存在与当前房间[%d, %d, @%d]同id的房间[%d, %d, @%d]，删除之。",
                                    other.getRoomId(), other.getRoomShowNo(), System.identityHashCode(other), m.first,
                                    m.second, System.identityHashCode(m.third)));

                    // Removal goes through the iterator so the loop can go on. The dropped room is
                    // stopped first.
                    m.third.stop();
                    iter.remove();
                }
            }
            }
        }
    }
}
