/*
 * Keeps the viewer contribution ranking for the current room's anchor and tells registered
 * observers when it changes. Full rankings arrive as packets (538/5) or WNS responses, and
 * incremental broadcasts arrive as 390/48 packets; both are parsed, sorted by contribution in
 * descending order, and applied inside Runnables posted to TaskExecutor. Every applied list
 * triggers a user-profile query to fill in avatar URLs. While that query is in flight
 * (isPendingUpdate), newer lists are parked in pendingList. UserInfoResultListener matches the
 * result by requestId, notifies observers, swaps any pending list in, and schedules refreshTask to
 * fetch profiles for it.
 */
package com.tencent.hy.module.room;

import android.os.SystemClock;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.update.ObserverRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.BatchQueryResult;
import com.tencent.hy.kernel.account.UserInfoQuery;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.kernel.net.NetListener;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.pb.ProtocalVipRank;
import com.tencent.qt.framework.util.CollectionUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AnchorContributionRank implements ObserverRegistry<AnchorContributionRank.RankObserver>, NetListener
{
    /**
     * Sequence number returned by queryUserInfosWithSeq; profile results carrying any other id are
     * ignored by UserInfoResultListener.
     */
    int requestId;

    public NotificationListener<BatchQueryResult> accountListener;
    public ObserverList<RankObserver> observers;
    public final boolean addObserver(RankObserver observer)
    {
        return observers.addObserver(observer);
    }
    /**
     * Rank data received while a profile query is in flight; UserInfoResultListener moves it into
     * rankList once that query answers.
     */
    public List<RankDataItem> pendingList;
    /**
     * True until the first full response or broadcast is applied; while true, a broadcast replaces
     * the list without calling mergeRankList.
     */
    public boolean isFirstUpdate;
    public long lastQueryTime;
    /**
     * Set while a profile query for rankList is outstanding; incoming lists then go to pendingList
     * instead of rankList.
     */
    public boolean isPendingUpdate;
    /**
     * Re-queries profiles using the sub-room id; posted 2000 ms after a pending list has been
     * swapped into rankList.
     */
    public Runnable refreshTask;
    /**
     * Queries profiles for every uin in rankList, keeping the array in rank order. The listener is
     * registered and the pending flag set before the query, so a fast result is not missed. Both
     * are rolled back if the service returns a negative id. Nothing happens when the service is
     * absent or the list is empty.
     */
    static void refreshUserInfos(AnchorContributionRank rank, long curRoomUin)
    {
        UserInfoQuery userService = (UserInfoQuery)ServiceRegistry.getInstance().get("user_service");
        if (null != userService && rank.rankList != null && rank.rankList.size() > 0)
        {
            long[] uins = new long[rank.rankList.size()];
            for (int idx = 0; idx < rank.rankList.size(); ++idx)
            {
                uins[idx] = rank.rankList.get(idx).uin;
            }
            rank.isPendingUpdate = true;
            NotificationCenter.Holder.getInstance().addListener(rank.accountListener);
            if ((rank.requestId = userService.queryUserInfosWithSeq(curRoomUin, uins)) < 0)
            {
                NotificationCenter.Holder.getInstance().removeListener(rank.accountListener);
                rank.isPendingUpdate = false;
            }
        }
    }
    /**
     * Linear search by uin over rankList and then pendingList; returns false when rankList is
     * null.
     */
    public final boolean containsUin(long uin)
    {
        if (rankList != null)
        {
            Iterator rankIterator = rankList.iterator();
            while (rankIterator.hasNext())
            {
                if (((RankDataItem)rankIterator.next()).uin != uin) continue;
                return true;
            }
            // the pending list is only searched when a rank list exists
            if (pendingList != null)
            {
                Iterator pendingIterator = pendingList.iterator();
                while (pendingIterator.hasNext())
                {
                    if (((RankDataItem)pendingIterator.next()).uin != uin) continue;
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Decides whether a broadcast list differs enough to need a profile refresh, marking entries
     * in newRankList but not replacing rank.rankList. For example, old [A,B] and new [C,A] marks C
     * as new and highlighted, and highlights the top entry because C differs from A, so it returns
     * true. If the old list is null or empty, every new entry is marked and true is returned.
     */
    static boolean mergeRankList(AnchorContributionRank rank, List<RankDataItem> newRankList)
    {
        boolean needRefresh = false;
        if (newRankList == null || newRankList.size() == 0) {
            return needRefresh;
        }
        if (rank.rankList == null || rank.rankList.size() == 0)
        {
            for (RankDataItem newRankItem : newRankList)
            {
                newRankItem.isNew = true;
                newRankItem.highlighted = true;
            }
            if (newRankList.size() > 0) needRefresh = true;
            return needRefresh;
        }
        // Sorts the caller's list in place by descending contribution before the top entries are
        // compared.
        Collections.sort(newRankList, new Comparator<RankDataItem>()
        {
            @Override
            public final int compare(RankDataItem item1, RankDataItem item2) {
                return item2.contributionCount - item1.contributionCount;
            }
        });
        
        // An entry whose uin is absent from the current rankList is marked new and highlighted;
        // existing entries keep their flags.
        for (RankDataItem newRankItem : newRankList)
        {
            boolean isExist = false;
            Iterator<RankDataItem> it = rank.rankList.iterator();
            while (it.hasNext())
            {
                RankDataItem item = it.next();
                if (newRankItem.uin == item.uin)
                {
                    isExist = true;
                    break;
                }
            }
            if (!isExist)
            {
                newRankItem.isNew = true;
                newRankItem.highlighted = true;
                needRefresh = true;
            }
        }

        // rankList is known to be non-empty here, so get(0) is within range; a change of first
        // place is highlighted even if that user was already ranked.
        if (newRankList.size() > 0 && newRankList.get(0).uin != rank.rankList.get(0).uin)
        {
            newRankList.get(0).highlighted = true;
            needRefresh = true;
        }
        return needRefresh;
    }
    /**
     * Returns a new ArrayList, so callers cannot reorder or resize rankList; null until a list has
     * been received.
     */
    public final List<RankDataItem> getRankList()
    {
        if (rankList != null) return new ArrayList<>(rankList);
        return null;
    }
    public long roomUin;
    public List<RankDataItem> rankList;
    /**
     * Returns true only for the two rank commands it handles; for a broadcast, the return value is
     * whatever onBroadcastRankUpdate reports.
     */
    @Override
    public final boolean onPacket(Packet packet)
    {
        boolean isRecvRank = false;
        if (packet.command == 538 && packet.subCommand == 5)
        {
            onRankInfoReceived(packet.body, 0);
            isRecvRank = true;
        }
        else if (packet.command == 390 && packet.subCommand == 48)
        {
            isRecvRank = onBroadcastRankUpdate(packet);
        }
        return isRecvRank;
    }
    /**
     * Parses a full ranking response, reports the result code and the elapsed time since
     * timeStart, and drops the response if the anchor is no longer the current room. An empty item
     * list is still posted, so it can replace rankList.
     */
    void onRankInfoReceived(byte[] packetBody, long timeStart)
    {
        ProtocalVipRank.VIPRankProto protRank = null;
        Logger2.verbose("AnchorContributionRank", "OnRankInfoReceive");
        try
        {
            protRank = new ProtocalVipRank.VIPRankProto();
            protRank.mergeFrom(packetBody);
        }
        catch (Exception e)
        {
            Logger2.logException(e);
            Logger2.warn("AnchorContributionRank", "ProtocalVipRank ParseFrom failed!");
            return;
        }
        // res1 carries the response's result code and timestr carries the milliseconds elapsed
        // since timeStart.
        new DataReporter.ActionBuilder().setAction("0x21a_0x05").putInt("result", 0).putString("res1", String.valueOf(protRank.result.get())).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - timeStart)).report();
        ProtocalVipRank.VIPRankProto finalProtRank = protRank;
        RoomContext.getInstance();
        if (anchorUin != RoomContext.getRoomInfoId())
        {
            Logger2.info("AnchorContributionRank", "OnRankInfoReceive, but mAnchorUin is not curAuin.return. mAnchorUin:" + anchorUin);
            return;
        }
        final List<RankDataItem> items = new ArrayList<>();
        // Items are built only when the response body exists, names the same anchor and has a
        // vip-info list; otherwise the list stays empty.
        if ((null != finalProtRank.query_viprank_normal_new_rsp) && (anchorUin == finalProtRank.query_viprank_normal_new_rsp.anchor_uin.get()) && ((null != finalProtRank.query_viprank_normal_new_rsp.user_vip_infos.get())))
        {
            for (int idx = 0; idx < finalProtRank.query_viprank_normal_new_rsp.user_vip_infos.size(); ++idx)
            {
                RankDataItem item = new RankDataItem();
                item.uin = finalProtRank.query_viprank_normal_new_rsp.user_vip_infos.get(idx).user_uin.get();
                item.nickname = finalProtRank.query_viprank_normal_new_rsp.user_vip_infos.get(idx).qt_name.get();
                item.contributionCount = finalProtRank.query_viprank_normal_new_rsp.user_vip_infos.get(idx).con_num.get();
                items.add(item);
            }
        }
        Collections.sort(items, new Comparator() {
            @Override
            public final int compare(Object obj1, Object obj2) {
                return ((RankDataItem)obj2).contributionCount - ((RankDataItem)obj1).contributionCount;
            }});

        // State is changed only inside this posted Runnable, in the same queue as the broadcast
        // updates and the delayed notifications.
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                isFirstUpdate = false;
                if (isPendingUpdate)
                {
                    if (pendingList != null)
                    {
                        pendingList.clear();
                    }
                    pendingList = new ArrayList<>(items);
                }
                else
                {
                    if (rankList != null)
                    {
                        rankList.clear();
                    }
                    rankList = new ArrayList<>(items);
                    // The full-response path queries with the stored roomUin, while the broadcast
                    // path and refreshTask use the sub-room id.
                    refreshUserInfos(AnchorContributionRank.this, roomUin);
                }
            }});
    }
    /**
     * Broadcast type number that marks a rank update; set to 1012 in the constructor.
     */
    private final int rankCommand;
    /**
     * Reads a broadcast in this order: a type long that must equal rankCommand, a skipped long, a
     * skipped length, a field-type byte that must be 4, then a length-prefixed protobuf. It
     * returns false on any mismatch or parse error. It returns true once parsing succeeds, even
     * when the anchor does not match and the list stays empty.
     */
    private boolean onBroadcastRankUpdate(Packet packet)
    {
        List<RankDataItem> list = new ArrayList<>();
        ProtocalVipRank.BroadcastInfoVIPRankNoamalNew broadcastInfo = null;
        try
        {
            PacketReader reader = new PacketReader(packet.body);
            final long broadCastNumber = reader.readLong();
            // Casting to int first means only the low 32 bits of the broadcast number are compared
            // with rankCommand.
            if ((long)(int)broadCastNumber != (long)rankCommand) return false;
            Logger2.info("AnchorContributionRank", "onBroadcastRankUpdate");
            reader.readLong();
            reader.readLength();
            // only field type 4 carries the rank data
            if (4 != reader.input.read()) return false;
            int fieldLen = reader.readLength();
            if (fieldLen > 0)
            {
                byte[] fieldBuf = new byte[fieldLen];
                reader.readBytes(fieldBuf);
                broadcastInfo = null;
                try
                {
                    broadcastInfo = new ProtocalVipRank.BroadcastInfoVIPRankNoamalNew();
                    broadcastInfo.mergeFrom(fieldBuf);
                }
                catch (Exception e)
                {
                    new ReportBuilder().setModule("AnchorContributionRank").setAction("parse_contribution_rank_update_fail_1").putString("res1", e.toString()).report();
                    return false;
                }
                RoomContext.getInstance();
                // Entries are collected only for the current room's anchor; for any other anchor
                // the posted Runnable receives an empty list and only clears isFirstUpdate.
                if (broadcastInfo.anchor_uin.get() == RoomContext.getRoomInfoId())
                {
                    if (broadcastInfo.user_vip_infos.get() != null)
                    {
                        for (int idx = 0; idx < broadcastInfo.user_vip_infos.size(); ++idx)
                        {
                            RankDataItem item = new RankDataItem();
                            item.uin = broadcastInfo.user_vip_infos.get(idx).user_uin.get();
                            item.nickname = broadcastInfo.user_vip_infos.get(idx).qt_name.get();
                            item.contributionCount = broadcastInfo.user_vip_infos.get(idx).con_num.get();
                            list.add(item);
                        }
                    }
                }
            }
        }
        catch (IOException e1)
        {
            new ReportBuilder().setModule("AnchorContributionRank").setAction("parse_contribution_rank_update_fail_2").putString("res1", e1.toString()).report();
            return false;
        }

        final List<RankDataItem> items = new ArrayList<>(list);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                // Because of short-circuiting, mergeRankList runs only after the first update; a
                // true result means new users or a new leader, so profiles must be fetched before
                // observers hear about it.
                if (items != null && items.size() > 0 && (isFirstUpdate || mergeRankList(AnchorContributionRank.this, items)))
                {
                    if (isPendingUpdate)
                    {
                        if (pendingList != null)
                        {
                            pendingList.clear();
                        }
                        pendingList = new ArrayList<>(items);
                    }
                    else
                    {
                        if (rankList != null)
                        {
                            rankList.clear();
                        }
                        rankList = new ArrayList<>(items);
                        RoomContext.getInstance();
                        refreshUserInfos(AnchorContributionRank.this, RoomContext.getSubRoomId());
                    }
                }
                else if (items.size() > 0)
                {
                    for (RankDataItem newItem : items)
                    {
                        for (RankDataItem localItem : rankList)
                        {
                            if (newItem.uin == localItem.uin)
                            {
                                newItem.headUrl = localItem.headUrl;
                            }
                        }
                    }
                    if (rankList != null)
                    {
                        rankList.clear();
                    }
                    rankList = new ArrayList<>(items);
                    notifyObservers(AnchorContributionRank.EventType.UPDATE_LIST, rankList);
                }
                isFirstUpdate = false;
                // items is this Runnable's own copy, so clearing it does not touch rankList.
                items.clear();
            }});
        return true;
    }
    /**
     * Resolves the weak references into a strong snapshot first and then calls each live observer.
     * Observers already collected are skipped, and callbacks never iterate the ObserverList
     * directly.
     */
    public final void notifyObservers(EventType type, List<RankDataItem> list) {
        if (observers != null) {
            ObserverList<RankObserver> obs = observers;
            List<RankObserver> copyObservers = new ArrayList<RankObserver>();
            StringBuilder sb = new StringBuilder("Observers:[");
            Iterator<WeakReference<RankObserver>> iterator = obs.observers.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                WeakReference<RankObserver> weakRef = iterator.next();
                if (weakRef != null) {
                    RankObserver observer = weakRef.get();
                    if (observer != null) {
                        sb.append(observer.toString()).append(",");
                        copyObservers.add(observer);
                    }
                }
            } while (true);
            sb.append("]");
            

            Iterator<RankObserver> iterator1 = copyObservers.iterator();
            do {
                if (!iterator1.hasNext())
                    break;
                RankObserver rankObserver = iterator1.next();
                rankObserver.onRankChanged(type, list);
            } while (true);
        }
    }
    public long anchorUin;

    /**
     * Registers with the proxy server so onPacket receives packets; if the service is not
     * registered, only WNS responses can feed the ranking.
     */
    public AnchorContributionRank()
    {
        isPendingUpdate = false;
        isFirstUpdate = true;
        rankCommand = 1012;
        observers = new ObserverList<>();
        refreshTask = new Runnable() {
            @Override
            public final void run() {
                RoomContext.getInstance();
                refreshUserInfos(AnchorContributionRank.this, RoomContext.getSubRoomId());
            }
        };
        accountListener = new UserInfoResultListener(this, BatchQueryResult.class);
        ProxyServer proxyServer = (ProxyServer)ServiceRegistry.getInstance().get("proxyserver_service");
        if (null != proxyServer)
        {
            proxyServer.addListener(this);
        }
    }

    /**
     * IN_RANK is sent with only the highlighted entries; UPDATE_LIST is sent with the whole list.
     */
    public static enum EventType
    {
        IN_RANK, UPDATE_LIST, CLEAR_LIST;

        private EventType()
        {
        }
    }

    /**
     * Entry in the ranking; isNew and highlighted are set by mergeRankList, and headUrl is filled
     * from profile results.
     */
    public static class RankDataItem
    {
        public String headUrl;
        boolean highlighted;
        public boolean isNew;
        public String nickname;
        public int contributionCount;
        public long uin;

        public RankDataItem()
        {
            isNew = false;
            highlighted = false;
        }
    }

    public static interface RankObserver extends ObserverRegistry.Observer
    {
        public void onRankChanged(EventType type, List<RankDataItem> rankList);
    }

    /**
     * Passes the response and its request time to onRankInfoReceived, so the reported timestr is
     * the round-trip time.
     */
    public static final class RankResponseListener implements WnsResponseListener
    {
        final AnchorContributionRank rank;
        final long requestTime;

        public RankResponseListener(AnchorContributionRank rank, long requestTime)
        {
            this.rank = rank;
            this.requestTime = requestTime;
        }

        @Override
        public final void onResponse(String cmd, byte[] data)
        {
            Logger2.info("AnchorContributionRank", "queryRankInfo onRecv");
            rank.onRankInfoReceived(data, requestTime);
        }
    }

    /**
     * Handles BatchQueryResult notifications for the profile query started by refreshUserInfos.
     */
    static final class UserInfoResultListener extends NotificationListener
    {
        final AnchorContributionRank owner;

        UserInfoResultListener(AnchorContributionRank rank, Class eventClass)
        {
            super(eventClass);
            owner = rank;
        }

        @Override
        public final void onNotify(Object sender)
        {
            BatchQueryResult result = (BatchQueryResult)sender;
            if (result.requestId == owner.requestId)
            {
                // The pending flag is cleared for any matching result, even a failed or empty one,
                // so later lists go straight to rankList again.
                owner.isPendingUpdate = false;
                if (result.resultCode == 0 && !CollectionUtils.isEmpty(result.profiles) && owner.rankList != null)
                {
                    boolean needUpdate = false;
                    // Only profiles whose uin is in rankList set avatars, and only such a match
                    // leads to a notification.
                    for (UserProfile profile : result.profiles)
                    {
                        for (AnchorContributionRank.RankDataItem item : owner.rankList)
                        {
                            if (profile.uin == item.uin)
                            {
                                item.headUrl = profile.headLogoUrl;
                                needUpdate = true;
                                break;
                            }
                        }
                    }
                    if (needUpdate)
                    {
                        List<AnchorContributionRank.RankDataItem> highlightList = new ArrayList<>();
                        for (AnchorContributionRank.RankDataItem item : owner.rankList)
                        {
                            if (item.highlighted)
                            {
                                highlightList.add(item);
                            }
                        }
                        //有新用户上榜
                        if (highlightList.size() > 0)
                        {
                            owner.notifyObservers(AnchorContributionRank.EventType.IN_RANK, highlightList);
                        }
                        else
                        {
                            // With no highlighted entries, UPDATE_LIST is sent 1500 ms later with
                            // a snapshot of the list as it is now.
                            final List<AnchorContributionRank.RankDataItem> delayList = new ArrayList<>(owner.rankList);
                            TaskExecutor.getInstance().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    owner.notifyObservers(AnchorContributionRank.EventType.UPDATE_LIST, delayList);
                                }}, 1500L); 
                        }
                        // A list that arrived during the query replaces rankList and its profiles
                        // are fetched 2000 ms later; observers hear about it only when that second
                        // query answers.
                        if ((owner.pendingList != null) && (owner.pendingList != owner.rankList))
                        {
                            if (owner.rankList != null)
                            {
                                owner.rankList.clear();
                            }
                            owner.rankList = new ArrayList<>(owner.pendingList);
                            if (owner.pendingList != null)
                            {
                                owner.pendingList.clear();
                                owner.pendingList = null;
                            }
                            TaskExecutor.getInstance().postDelayed(owner.refreshTask, 2000L);
                        }
                    }
                }
            }
        }
    }
}
