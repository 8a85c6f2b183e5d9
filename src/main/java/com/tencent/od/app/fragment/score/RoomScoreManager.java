/*
 * Keeps per-room glamour and wealth score lists in memory, fills them from a server request or
 * from incremental server pushes, and tells the UI through posted events when a list changes. A
 * read that misses the cache starts a fetch through ScoreListFetcherImpl and returns an empty
 * list; the reply arrives in scoreListListener, which sorts, trims to 8 items, attaches dating
 * ranks and caches each list. Pushes are merged into the cached lists by pushListener, and wealth
 * pushes also produce rank-change events. Dating ranks are re-read from the room's seats whenever
 * a seat-rank event arrives. A background Handler refetches the lists for one room at a time while
 * syncing is on.
 */
package com.tencent.od.app.fragment.score;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.hyodcommon.biz.common.thread.HandlerThreadManager;
import com.tencent.jungle.love.proto.nano.ScoreItemProto;
import com.tencent.jungle.love.proto.nano.ScoreListPush;
import com.tencent.od.common.IODLocalObject;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.RoomManager;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.RoomCacheManager;
import com.tencent.od.kernel.dating.Seat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.annotation.GuardedBy;
import org.apache.http.annotation.ThreadSafe;

@ThreadSafe
public class RoomScoreManager extends BaseKernelManager implements ScoreListCallback
{
    private static final String TAG = RoomScoreManager.class.getSimpleName();

    /**
     * Sorted glamour lists (by received score, at most 8 items) keyed by room id; the cache holds
     * lists for at most 2 rooms, and an evicted room is fetched again on its next read.
     */
    @GuardedBy("mRoomGlamourListMap")
    private final LruCache<Long, List<ScoreItem>> glamourCache = new LoggingLruCache<>();
    /**
     * Sorted wealth lists (by sent score, at most 8 items) keyed by room id, with the same
     * two-room limit as the glamour cache.
     */
    @GuardedBy("mRoomWealthListMap")
    private final LruCache<Long, List<ScoreItem>> wealthCache = new LoggingLruCache<>();
    private ScoreRequester scoreFetcher = new ScoreListFetcherImpl();
    /**
     * Maps a synced room id to the very Long object used as its message token, because
     * Handler.removeCallbacksAndMessages matches the token by identity and a fresh Long.valueOf
     * could be another object.
     */
    @GuardedBy("mSyncObjMap")
    private final Map<Long, Long> syncingRooms = new HashMap<>();
    /**
     * Created on the first startSyncRoomScoreList call and runs its messages on the shared
     * background handler thread.
     */
    @GuardedBy("mSyncObjMap")
    private Handler syncHandler;
    /**
     * One fetch reply carries both lists, so a single callback fills both caches and a single
     * failure fails both.
     */
    private ScoreRequester.ScoreResultCallback scoreListListener = new ScoreRequester.ScoreResultCallback()
    {
        @Override
        public final void onScoreListReceived(long roomId, ScoreItemProto[] glamourItems, ScoreItemProto[] wealthItems)
        {
            // List type 2 is glamour and 1 is wealth, matching the codes used by pushes and the
            // comparators.
            handleListUpdate(roomId, 2, glamourItems);
            handleListUpdate(roomId, 1, wealthItems);
        }

        @Override
        public final void onRequestFailed(long roomId, int errorCode, String errorMsg)
        {
            ODLog.logFatal(TAG, "onGetScoreListFailed, roomId=" + roomId + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg);
            // Both failure events are posted because the one request covered both lists.
            ODServices.postEvent("event_glamour_list_update_failed", Long.valueOf(roomId));
            ODServices.postEvent("event_wealth_list_update_failed", Long.valueOf(roomId));
        }

        // Turns one protocol list into the cached form: parse, drop unparsable items, sort, keep
        // the top 8, resolve dating ranks, cache, then post the update event so listeners read the
        // new data.
        private void handleListUpdate(long roomId, int listType, ScoreItemProto[] protoItems)
        {
            String event;
            RoomScoreManager.ScoreItemComparator comparator;
            LruCache cache;
            switch (listType)
            {
                case 2:
                    event = "event_glamour_list_updated";
                    comparator = RoomScoreManager.glamourComparator;
                    cache = glamourCache;
                    break;
                case 1:
                    event = "event_wealth_list_updated";
                    comparator = RoomScoreManager.wealthComparator;
                    cache = wealthCache;
                    break;
                default:
                    ODLog.logError(RoomScoreManager.TAG, "illegal list type = " + listType);
                    return;
            }
            List items = new LinkedList();
            if (protoItems != null)
            {
                for (ScoreItemProto proto : protoItems)
                {
                    try
                    {
                        // An item that fails to parse is logged and skipped, so the list may be
                        // shorter than what the server sent.
                        ScoreItem item = ((ScoreItem.ScoreItemBuilder) new ScoreItem.ScoreItemBuilder().fromProtocol(proto)).build();
                        items.add(item);
                        ODLog.logInfo(RoomScoreManager.TAG, "od score list new item : " + item);
                    }
                    catch (IODLocalObject.IllegalArgsException e)
                    {
                        ODLog.logError(RoomScoreManager.TAG, "ODUserScoreItem parse error : " + e);
                    }
                }
                // Sorting comes before trimming so the kept items are the highest scores; for
                // example 10 parsed items leave the first 8 after sorting.
                Collections.sort(items, comparator);
                if (items.size() > 8)
                    items = items.subList(0, 8);
                // Ranks are set before the list is cached so readers never see a list without
                // them.
                RoomScoreManager.resolveListDatingRank(RoomScoreManager.this, roomId, items);
            }
            // When the server sent no items the empty list is still cached, so later reads return
            // it instead of starting another fetch until the room is evicted.
            cache.put(Long.valueOf(roomId), items);
            ODLog.logDebug(RoomScoreManager.TAG, "post update event : " + event + ", room = " + roomId + ", size = " + items.size());
            ODServices.postEvent(event, Long.valueOf(roomId));
        }
    };
    /**
     * Sees every server push but acts only on one command, whose payload is a ScoreListPush.
     */
    private BinaryMessageListener pushListener = new BinaryMessageListener()
    {
        @Override
        public final void onBinaryMessage(byte[] data, int cmd)
        {
            if (4035 == cmd)
            {
                ScoreListPush push;
                try
                {
                    // A malformed payload is reported and dropped without touching the caches.
                    push = com.google.protobuf.nano.MessageNano.mergeFrom(new ScoreListPush(), data, 0, data.length);
                }
                catch (InvalidProtocolBufferNanoException e)
                {
                    ODLog.logError(RoomScoreManager.TAG, "find invalid protocol buffer (XXX) : " + e);
                    ErrorReporter.report(e);
                    return;
                }
                handlePush(push.roomId, push.listType, push.updateItems, push.removeItems);
            }
        }

        // Applies an incremental push to one cached list: updates replace or add items, removals
        // delete matching items, and for the wealth list the before and after lists are compared
        // to find items that entered or climbed.
        private void handlePush(long roomId, int listType, ScoreItemProto[] updateItems, ScoreItemProto[] removeItems)
        {
            LruCache cache;
            RoomScoreManager.ScoreItemComparator comparator;
            String event;
            // rank changes are only reported for the wealth list
            int rankListType;
            switch (listType)
            {
                case 2:
                    cache = glamourCache;
                    comparator = RoomScoreManager.glamourComparator;
                    event = "event_glamour_list_updated";
                    rankListType = 0;
                    break;
                case 1:
                    cache = wealthCache;
                    comparator = RoomScoreManager.wealthComparator;
                    event = "event_wealth_list_updated";
                    rankListType = 1;
                    break;
                default:
                    return;
            }
            int updatedCount = 0;
            // Copy of the list taken before the in-place edits below; without it the rank
            // comparison would compare the new list with itself.
            ArrayList oldList = new ArrayList();
            synchronized (cache)
            {
                if (cache.get(Long.valueOf(roomId)) != null)
                    oldList.addAll((Collection) cache.get(Long.valueOf(roomId)));
            }
            if ((updateItems != null) && (updateItems.length > 0))
            {
                ODLog.logWarn(RoomScoreManager.TAG, "updateItems.length = " + updateItems.length);
                synchronized (cache)
                {
                    // The cached list is edited in place; with no cached list the updates start a
                    // new list.
                    List list = (List) cache.get(Long.valueOf(roomId));
                    if (list == null)
                        list = new LinkedList();
                    for (ScoreItemProto proto : updateItems)
                    {
                        ScoreItem item;
                        try
                        {
                            item = ((ScoreItem.ScoreItemBuilder) new ScoreItem.ScoreItemBuilder().fromProtocol(proto)).build();
                        }
                        catch (IODLocalObject.IllegalArgsException e)
                        {
                            ODLog.logError(RoomScoreManager.TAG, "ODUserScoreItem parse error : " + e);
                            item = null;
                        }
                        ODLog.logInfo(RoomScoreManager.TAG, "receive push update item : " + item);
                        if (item != null)
                        {
                            // Matching uses ScoreItem.equals, so an item already present is
                            // replaced at its position and a new one is appended; both cases count
                            // as updated.
                            int index = list.indexOf(item);
                            if (index != -1)
                            {
                                list.set(index, item);
                            }
                            else
                            {
                                list.add(item);
                            }
                            updatedCount++;
                        }
                    }
                    // The merged list is re-sorted and cut back to 8 items before it is stored
                    // again.
                    Collections.sort(list, comparator);
                    if (list.size() > 8)
                        list = list.subList(0, 8);
                    cache.put(Long.valueOf(roomId), list);
                }
            }
            int removedCount = 0;
            if ((removeItems != null) && (removeItems.length > 0))
            {
                ODLog.logWarn(RoomScoreManager.TAG, "removeItems.length = " + removeItems.length);
                synchronized (cache)
                {
                    List list = (List) cache.get(Long.valueOf(roomId));
                    // Removals only apply to a list already cached; an item is counted only if it
                    // was actually present.
                    if (list != null)
                    {
                        for (ScoreItemProto proto : removeItems)
                        {
                            ScoreItem item;
                            try
                            {
                                item = ((ScoreItem.ScoreItemBuilder) new ScoreItem.ScoreItemBuilder().fromProtocol(proto)).build();
                            }
                            catch (IODLocalObject.IllegalArgsException e)
                            {
                                ODLog.logError(RoomScoreManager.TAG, "ODUserScoreItem parse error : " + e);
                                item = null;
                            }
                            ODLog.logInfo(RoomScoreManager.TAG, "receive push removed item : " + item);
                            if ((item != null) && list.remove(item))
                                removedCount++;
                        }
                        cache.put(Long.valueOf(roomId), list);
                    }
                }
            }
            // The update event is posted only when at least one item was updated or removed.
            if ((updatedCount <= 0) && (removedCount <= 0))
            {
                ODLog.logError(RoomScoreManager.TAG, "receive push message but no one is updated or removed");
            }
            else
            {
                ODLog.logDebug(RoomScoreManager.TAG, "post update event : " + event + ", room = " + roomId + ", updated = " + updatedCount + ", removed = " + removedCount);
                ODServices.postEvent(event, Long.valueOf(roomId));
            }
            if (rankListType == 1)
            {
                // Snapshot after both updates and removals, compared with oldList to find rank
                // changes.
                ArrayList newList = new ArrayList();
                synchronized (cache)
                {
                    if (cache.get(Long.valueOf(roomId)) != null)
                        newList.addAll((Collection) cache.get(Long.valueOf(roomId)));
                }
                List rankChanges = RoomScoreManager.calculateRankGoesUp(rankListType, oldList, newList);
                if ((rankChanges != null) && (rankChanges.size() > 0))
                {
                    ODLog.logDebug(RoomScoreManager.TAG, "rank updatei tem list count = " + rankChanges.size());
                    ODServices.postEvent("event_wealth_list_update_failed", new ScoreListCallback.RankListEvent(roomId, rankChanges));
                }
            }
        }
    };
    /**
     * Re-resolves dating ranks in both cached lists of a room when its seat ranks change, and
     * posts an update only for a list whose items changed.
     */
    private EventListener eventListener = new EventListener()
    {
        @Override
        public final void onEvent(String event, Object data)
        {
            if (("od_dating_list_seat_rank_updated".equals(event)) && ((data instanceof Long)))
            {
                long roomId = ((Long) data).longValue();
                ODLog.logWarn(RoomScoreManager.TAG, "dating list seat rank updated : " + roomId);
                // Each cache is locked only while its own list is being re-ranked, because
                // resolveListDatingRank edits the items in place.
                synchronized (glamourCache)
                {
                    List glamourList = (List) glamourCache.get(Long.valueOf(roomId));
                    if ((glamourList != null) && (RoomScoreManager.resolveListDatingRank(RoomScoreManager.this, roomId, glamourList)))
                        ODServices.postEvent("event_glamour_list_updated", Long.valueOf(roomId));
                }
                synchronized (wealthCache)
                {
                    List wealthList = (List) wealthCache.get(Long.valueOf(roomId));
                    if ((wealthList != null) && (RoomScoreManager.resolveListDatingRank(RoomScoreManager.this, roomId, wealthList)))
                        ODServices.postEvent("event_wealth_list_updated", Long.valueOf(roomId));
                }
            }
        }
    };
    /**
     * Shared comparators: type 2 orders by received score, type 1 by sent score.
     */
    private static RoomScoreManager.ScoreItemComparator glamourComparator = new RoomScoreManager.ScoreItemComparator(2);
    private static RoomScoreManager.ScoreItemComparator wealthComparator = new RoomScoreManager.ScoreItemComparator(1);

    /**
     * Listeners are registered before the caches and sync state are cleared, so the manager starts
     * with no lists from an earlier session.
     */
    @Override
    public final void init()
    {
        ODLog.logDebug(TAG, "onStart");
        ODServices.registerEventWithPriority("event_svr_push", 1, this.pushListener);
        ODServices.registerEventWithPriority("od_dating_list_seat_rank_updated", 1, this.eventListener);
        this.glamourCache.evictAll();
        this.wealthCache.evictAll();
        clearSyncRooms();
    }

    /**
     * Unregisters both listeners and drops all cached lists and pending sync messages.
     */
    @Override
    public final void release()
    {
        ODLog.logDebug(TAG, "onTerminate");
        ODServices.unregisterEvent("event_svr_push", this.pushListener);
        ODServices.unregisterEvent("od_dating_list_seat_rank_updated", this.eventListener);
        this.glamourCache.evictAll();
        this.wealthCache.evictAll();
        clearSyncRooms();
    }

    /**
     * Returns a copy, so callers can change it without touching the cache; on a miss it starts a
     * fetch and returns an empty list, and the data arrives later with the glamour update event.
     */
    @Override
    public final List<ScoreItem> getGlamourScoreList(long roomId)
    {
        List<ScoreItem> cached = this.glamourCache.get(Long.valueOf(roomId));
        List<ScoreItem> result = new ArrayList<>();
        if (cached == null)
        {
            requestUserScoreList(roomId);
            return result;
        }
        result.addAll(cached);
        return result;
    }

    /**
     * Same as getGlamourScoreList for the wealth cache; one fetch fills both caches.
     */
    @Override
    public final List<ScoreItem> getWealthScoreList(long roomId)
    {
        List<ScoreItem> cached = this.wealthCache.get(Long.valueOf(roomId));
        List<ScoreItem> result = new ArrayList<>();
        if (cached == null)
        {
            requestUserScoreList(roomId);
            return result;
        }
        result.addAll(cached);
        return result;
    }

    /**
     * Only one room is synced at a time, because clearSyncRooms drops any earlier room and its
     * pending messages; the first refetch runs 5 seconds later and then every 60 seconds.
     */
    @Override
    public final void startSyncRoomScoreList(long roomId)
    {
        ODLog.logDebug(TAG, "startSyncRoomScoreList room : " + roomId);
        synchronized (this.syncingRooms)
        {
            if (this.syncHandler == null)
                this.syncHandler = new Handler(HandlerThreadManager.getHandlerThread("BackGround_HandlerThread").getLooper(), new SyncMessageCallback());
            clearSyncRooms();
            // the same object is the message token, so stopSyncRoomScoreList can remove it
            Long token = Long.valueOf(roomId);
            this.syncingRooms.put(token, token);
            this.syncHandler.sendMessageDelayed(this.syncHandler.obtainMessage(0, token), 5000L);
            return;
        }
    }

    /**
     * Removes pending messages only for the given room, and does nothing if that room is not the
     * one being synced.
     */
    @Override
    public final void stopSyncRoomScoreList(long roomId)
    {
        ODLog.logDebug(TAG, "stopSyncRoomScoreList room : " + roomId);
        synchronized (this.syncingRooms)
        {
            if ((this.syncHandler != null) && (this.syncingRooms.containsKey(Long.valueOf(roomId))))
            {
                this.syncHandler.removeCallbacksAndMessages(this.syncingRooms.get(Long.valueOf(roomId)));
                this.syncingRooms.remove(Long.valueOf(roomId));
            }
            return;
        }
    }

    /**
     * A null token makes removeCallbacksAndMessages drop every pending message and callback on the
     * handler.
     */
    private void clearSyncRooms()
    {
        synchronized (this.syncingRooms)
        {
            this.syncingRooms.clear();
            if (this.syncHandler != null)
                this.syncHandler.removeCallbacksAndMessages(null);
            return;
        }
    }

    /**
     * Weekly lists are neither cached nor synced; the callback gets the fetcher's reply directly.
     */
    public final void requestWeeklyScoreList(long roomId, ScoreRequester.ScoreRankCallback callback)
    {
        this.scoreFetcher.requestRankList(roomId, callback);
    }

    /**
     * Returns the items of the new list that are new to it (change type 0) or that moved to a
     * better position (change type 1), each with its 1-based new rank; for example old [A, B, C]
     * and new [B, A, C] give only B with type 1 and rank 1, since A moved down and C stayed.
     * Returns null when the new list is empty.
     */
    static List calculateRankGoesUp(int listType, List oldList, List newList)
    {
        if (oldList.size() > 8)
            oldList = oldList.subList(0, 7);
        if (newList.size() > 8)
            newList = newList.subList(0, 7);
        List rankChanges;
        if ((newList == null) || (newList.size() <= 0))
        {
            ODLog.logDebug(TAG, "calculateRankGoesUp calculateList is empty");
            rankChanges = null;
        }
        else
        {
            rankChanges = new ArrayList();
            for (int newIndex = 0; newIndex < newList.size(); newIndex++)
            {
                ScoreItem item = (ScoreItem) newList.get(newIndex);
                int oldIndex;
                if (oldList == null)
                    oldIndex = -1;
                else
                    oldIndex = oldList.indexOf(item);
                ODLog.logInfo(TAG, "newRankIndex = " + newIndex + ", oldRankIndex = " + oldIndex + ", item = " + item);
                ScoreListCallback.RankChangeItem rankChange = null;
                // An item missing from the old list is reported as new; an item that kept its
                // place or fell gets no entry.
                if (oldIndex == -1)
                    rankChange = new ScoreListCallback.RankChangeItem(item, 0, listType, newIndex + 1);
                else if (newIndex < oldIndex)
                    rankChange = new ScoreListCallback.RankChangeItem(item, 1, listType, newIndex + 1);
                if (rankChange != null)
                {
                    ODLog.logDebug(TAG, String.valueOf(rankChange));
                    rankChanges.add(rankChange);
                }
            }
        }
        return rankChanges;
    }

    /**
     * Changes the dating rank (vipInfo) of the items in place and returns true if any item changed. A null or
     * empty seat list clears every rank.
     */
    static boolean resolveListDatingRank(RoomScoreManager manager, long roomId, List scoreList)
    {
        boolean changed = false;
        if ((scoreList != null) && (scoreList.size() > 0))
        {
            // On a non-main thread this waits up to one second for the room's seat list.
            List seats = manager.getRoomVipSeatList(roomId);
            Iterator itemIterator = scoreList.iterator();
            boolean find_user = false;
            while (itemIterator.hasNext())
            {
                ScoreItem item = (ScoreItem) itemIterator.next();
                // With no seats known, any item that has a dating rank loses it.
                if ((seats == null) || (seats.size() == 0))
                {
                    if (!ScoreRankUtils.hasDatingRank(item.vipInfo))
                        continue;
                    item.vipInfo = 0;
                    changed = true;
                    continue;
                }
                find_user = false;
                Iterator seatIterator = seats.iterator();
                while (seatIterator.hasNext())
                {
                    Seat seat = (Seat) seatIterator.next();
                    // Seats are matched to score items by user id; empty seats are skipped.
                    if ((seat.getUser() == null) || (seat.getUser().getUserId().longValue() != item.uid))
                        continue;
                    find_user = true;
                    boolean itemHasRank = ScoreRankUtils.hasDatingRank(item.vipInfo);
                    boolean seatHasRank = ScoreRankUtils.hasDatingRank(seat.getRank());

                    // vipInfo is copied from the seat only when the two disagree on whether a
                    // dating rank exists, so a rank that differs but is present on both sides is
                    // left as it was.
                    if (itemHasRank != seatHasRank)
                    {
                        ODLog.logInfo(TAG, "score item " + item.nickname + ", change to has dating rank : " + ScoreRankUtils.hasDatingRank(seat.getRank()));
                        item.vipInfo = seat.getRank();
                        changed = true;
                    }
                }
                // users no longer on a dating seat lose their rank
                if (!find_user) {
                    boolean has_ranking = ScoreRankUtils.hasDatingRank(item.vipInfo);
                    if (has_ranking) {
                        item.vipInfo = 0;
                        changed = true;
                    }
                }
            }

            ODLog.logInfo(TAG, "resolveListDatingRank, changed : " + changed);
        }
        return changed;
    }

    /**
     * Returns the dating seats of a room, reading them on the main thread; returns null if any
     * lookup fails or the main thread does not answer in time.
     */
    private List<Seat> getRoomVipSeatList(final long roomId)
    {
        List<Seat> seats;
        if (Looper.getMainLooper() == Looper.myLooper())
        {
            seats = fetchRoomVipSeatList(roomId);
        }
        else
        {
            // room data is read on the main thread; wait for it at most one second
            final Object[] lock = new Object[0];
            final List[] lists = new List[1];
            new Handler(Looper.getMainLooper()).post(new Runnable()
            {
                @Override
                public final void run()
                {
                    try
                    {
                        lists[0] = RoomScoreManager.fetchRoomVipSeatList(roomId);
                    }
                    finally
                    {
                        synchronized (lock)
                        {
                            lock.notify();
                        }
                    }
                }
            });
            synchronized (lock)
            {
                try
                {
                    // When the wait times out, lists[0] is still null and callers treat the room
                    // as having no seats.
                    lock.wait(1000L);
                }
                catch (InterruptedException e)
                {
                    ODLog.logFatal(TAG, "getRoomVipSeatListSafe exception : " + e);
                }
                seats = lists[0];
            }
        }
        return seats;
    }

    /**
     * Walks plugin, room and dating room in order and returns null, with a log, at the first step
     * that is missing.
     */
    private static List<Seat> fetchRoomVipSeatList(long roomId)
    {
        RoomManager roomMgr = (RoomManager) ODCore.getInstance().pluginManager.getPlugin(RoomCacheManager.class);
        List<Seat> seats;
        if (roomMgr == null)
        {
            ODLog.logError(TAG, "can not get IODRoomMgr");
            seats = null;
        }
        else
        {
            OdRoom room = roomMgr.getRoomByFirstId(roomId);
            if (room == null)
            {
                ODLog.logError(TAG, "can not get IODRoom, roomId = " + roomId);
                seats = null;
            }
            else
            {
                DatingRoom datingRoom = room.getDatingRoom();
                if (datingRoom == null)
                {
                    ODLog.logError(TAG, "can not get IODDatingList, roomId = " + roomId);
                    seats = null;
                }
                else
                {
                    seats = datingRoom.getAllUsers();
                }
            }
        }
        return seats;
    }

    /**
     * The fetcher joins this call to any request already in flight for the same room.
     */
    private void requestUserScoreList(long roomId)
    {
        ODLog.logDebug(TAG, "requestGetUserScoreList : room = " + roomId);
        this.scoreFetcher.requestScoreResult(roomId, this.scoreListListener);
    }

    /**
     * LruCache with a capacity of 2 entries counted by number, since sizeOf is not overridden; it
     * logs only evictions, not explicit removals or replacements.
     */
    private static final class LoggingLruCache<K, V> extends LruCache<K, V>
    {
        public LoggingLruCache()
        {
            super(2);
        }

        @Override
        protected final void entryRemoved(boolean evicted, K key, V oldValue, V newValue)
        {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (evicted)
                ODLog.logDebug(RoomScoreManager.TAG, "LRU entry is being removed to make space : key = " + key);
        }
    }

    /**
     * Handles sync messages on the background thread: each message fetches the lists for its room
     * and schedules the next one.
     */
    private final class SyncMessageCallback
            implements Handler.Callback
    {
        private SyncMessageCallback()
        {
        }

        @Override
        public final boolean handleMessage(Message message)
        {
            boolean handled;
            switch (message.what)
            {
                case 0:
                    synchronized (RoomScoreManager.this.syncingRooms)
                    {
                        long roomId = ((Long) message.obj).longValue();
                        RoomScoreManager.this.requestUserScoreList(roomId);
                        // Message.obtain copies obj, so the next message carries the same token
                        // and stopSyncRoomScoreList or clearSyncRooms can still remove it.
                        RoomScoreManager.this.syncHandler.sendMessageDelayed(Message.obtain(message), 60000L);
                        handled = true;
                    }
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    }

    /**
     * Orders score items for one list type, fixed at construction.
     */
    private static final class ScoreItemComparator
            implements Comparator<ScoreItem>
    {
        private final int listType;

        /**
         * Only types 1 (wealth, by sentScore) and 2 (glamour, by receivedScore) are accepted; any
         * other value throws.
         */
        public ScoreItemComparator(int listType)
        {
            this.listType = listType;
            if ((listType != 1) && (listType != 2))
                throw new IllegalArgumentException("illegal listType : " + listType);
        }

        // higher score first
        @Override
        public final int compare(ScoreItem first, ScoreItem second)
        {
            int result = -1;
            switch (this.listType)
            {
                case 1:
                    if (first.sentScore < second.sentScore)
                        result = 1;
                    break;
                case 2:
                    if (first.receivedScore < second.receivedScore)
                        result = 1;
                    break;
                default:
                    result = 0;
                    break;
            }
            return result;
        }
    }
}
