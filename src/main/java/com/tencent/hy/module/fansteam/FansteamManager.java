/*
 * Keeps one shared manager for fan-team data: a listener list, per-anchor caches of the caller's
 * own status and of the fan list, and a hook that defaults to a no-op. Each request method builds
 * a protobuf request, attaches response and error callbacks to an A2AuthWnsTask and sends it. The
 * callbacks decode the reply, update the matching cache, then call the matching FansteamListener
 * method on every registered listener. Check-in, join, leave and wear-badge replies are handled by
 * separate listener classes that use this same listeners field. The nested value classes turn
 * protobuf replies into plain fields.
 */
package com.tencent.hy.module.fansteam;

import com.tencent.fansteam.pbfansteam;
import com.tencent.hy.common.utils.ListenerSets;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PbLogFormatter;
import com.tencent.hy.common.utils.SingleEntryMap;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FansteamManager
{
    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built manager.
     */
    private static volatile FansteamManager instance;
    /**
     * Every callback in this package walks this list, so a FansteamListener added here receives
     * the results of every request type.
     */
    public ListenerSets.ListenerList<FansteamListener> listeners;
    /**
     * Written only after a successful decode in requestMyFansteamStatus, and read by
     * getCachedStatus.
     */
    private SingleEntryMap<Long, FansteamStatus> statusCache;
    /**
     * Filled after a decoded fan-list reply and left public, so callers can read the last list
     * stored for an anchor directly.
     */
    public SingleEntryMap<Long, List<FansMember>>   fansListCache;
    public Hook                                     hook;

    public FansteamManager() {
        this.listeners = new ListenerSets.ListenerArrayList<>();
        this.statusCache = new SingleEntryMap<>();
        this.fansListCache = new SingleEntryMap<>();
        this.hook = new Hook.Noop();
    }

    /**
     * The outer check skips locking once the instance exists. The inner check, inside the lock,
     * stops two threads that both saw null from creating two managers.
     */
    public static FansteamManager getInstance() {
        if (instance == null) {
            synchronized (FansteamManager.class) {
                if (FansteamManager.instance == null) {
                    FansteamManager.instance = new FansteamManager();
                }
            }
        }
        return FansteamManager.instance;
    }

    /**
     * Asks for the fans at indexes 0 to 100 of anchorUin's team. Nothing is returned: the outcome
     * reaches listeners through onFansList in the callbacks below, on success and on error alike.
     */
    public final void requestFansteamItemList(final long anchorUin) {
        Logger2.verbose("FansteamManager", "requestFansteamItemList: anchorUin %d", anchorUin);
        final pbfansteam.QueryFansListReq queryFansListReq = new pbfansteam.QueryFansListReq();
        queryFansListReq.anchor_uin.set(anchorUin);
        queryFansListReq.idx_start.set(0);
        queryFansListReq.idx_end.set(100);
        final A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = "huayang.commproxy.noauth.0x4037_0x1";
        task.listener = new WnsResponseListener() {
            @Override
            public final void onResponse(final String cmd, final byte[] data) {
                final pbfansteam.QueryFansListRsp queryFansListRsp = new pbfansteam.QueryFansListRsp();
                try {
                    // A reply that fails to decode is only logged. The cache keeps its earlier
                    // value and no listener is called.
                    queryFansListRsp.mergeFrom(data);
                }
                catch (InvalidProtocolBufferMicroException ex) {
                    ex.printStackTrace();
                    Logger2.error("FansteamManager", "requestFansteamItemList pb struct error! %s", ex);
                    return;
                }
                // A non-zero result is logged but does not stop processing. Whatever team name and
                // fans the reply holds are still cached and delivered.
                if (queryFansListRsp.result.get() != 0) {
                    Logger2.error("FansteamManager", "requestFansteamItemList onRecv result !=0 error! %s", PbLogFormatter.format(queryFansListRsp));
                }
                else {
                    Logger2.verbose("FansteamManager", "requestFansteamItemList onRecv success! %s", PbLogFormatter.format(queryFansListRsp));
                }
                final String teamName = queryFansListRsp.team_name.get().toStringUtf8();
                final ArrayList<FansMember> members = new ArrayList<FansMember>();
                for (int size = queryFansListRsp.fans_info.size(), i = 0; i < size; ++i) {
                    // Rank is the 1-based position in the reply, so the server's order decides
                    // ranks: the third fans_info entry becomes rank 3.
                    members.add(new FansMember(queryFansListRsp.fans_info.get(i), i + 1));
                }
                // Keyed by the anchorUin captured from the enclosing call, not by anything in the
                // reply.
                FansteamManager.this.fansListCache.put(anchorUin, members);
                final Iterator<FansteamListener> iterator = FansteamManager.this.listeners.getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onFansList(members, teamName);
                }
            }
        };
        task.errorListener = new ErrorListener() {
            @Override
            public final void onError(final int code) {
                Logger2.error("FansteamManager", "requestFansteamItemList onError! %d", code);
                final Iterator<FansteamListener> iterator = FansteamManager.this.listeners.getListeners().iterator();
                while (iterator.hasNext()) {
                    // On a transport error, each listener gets a fresh empty list and an empty
                    // team name, and fansListCache is not touched.
                    iterator.next().onFansList(new ArrayList<FansMember>(), "");
                }
            }
        };
        task.message = null;
        task.sendMessage(queryFansListReq);
    }

    /**
     * Requests the caller's status in anchorUin's team. context is stored as the task context, and
     * listeners receive the callback's context on both success and error.
     */
    public final void requestMyFansteamStatus(final long anchorUin, final Object context) {
        Logger2.verbose("FansteamManager", "requestMyFansteamStatus: anchorUin %d", anchorUin);
        final pbfansteam.QueryFansInfoReq queryFansInfoReq = new pbfansteam.QueryFansInfoReq();
        queryFansInfoReq.anchor_uin.set(anchorUin);
        final A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = "huayang.commproxy.noauth.0x4037_0x3";
        task.listener = new A2AuthWnsTask.DataCallbackAdapter() {
            @Override
            public final void onResponse(final byte[] data, final Object context) {
                final pbfansteam.QueryFansInfoRsp queryFansInfoRsp = new pbfansteam.QueryFansInfoRsp();
                try {
                    queryFansInfoRsp.mergeFrom(data);
                }
                catch (InvalidProtocolBufferMicroException ex) {
                    ex.printStackTrace();
                    Logger2.error("FansteamManager", "requestMyFansteamStatus pb struct error! %s", ex);
                    return;
                }
                // As in the fan-list request, a non-zero result still flows on. FansteamStatus
                // then fills itself with default values, and that default status is cached and
                // delivered.
                if (queryFansInfoRsp.result.get() != 0) {
                    Logger2.error("FansteamManager", "requestMyFansteamStatus onRecv result !=0 error! %s", PbLogFormatter.format(queryFansInfoRsp));
                }
                else {
                    Logger2.verbose("FansteamManager", "requestMyFansteamStatus onRecv success! %s", PbLogFormatter.format(queryFansInfoRsp));
                }
                final FansteamStatus fansteamStatus = new FansteamStatus(queryFansInfoRsp);
                // anchorUin here is the outer anchor uin. The context passed on below is this callback's
                // own parameter.
                FansteamManager.this.statusCache.put(anchorUin, fansteamStatus);
                final Iterator<FansteamListener> iterator = FansteamManager.this.listeners.getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onStatus(fansteamStatus, context);
                }
            }
        };
        task.errorListener = new A2AuthWnsTask.ErrorCallbackAdapter() {
            @Override
            public final void onError(final int code, final Object context) {
                // Listeners get a null status and must handle it.
                Logger2.error("FansteamManager", "requestMyFansteamStatus onError! %d", code);
                final Iterator<FansteamListener> iterator = FansteamManager.this.listeners.getListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onStatus(null, context);
                }
            }
        };
        task.context = context;
        task.message = null;
        task.sendMessage(queryFansInfoReq);
    }

    /**
     * Returns what the last decoded requestMyFansteamStatus reply stored for this anchor, with
     * FansteamStatus.EMPTY handed to getWithDefault as the fallback. It never sends a request.
     */
    public final FansteamStatus getCachedStatus(final long anchorUin) {
        return this.statusCache.getWithDefault(anchorUin, FansteamStatus.EMPTY);
    }

    /**
     * Copies continuousDay, rate and ts out of a protobuf sign-in record into plain final fields.
     */
    public static final class SignInInfo
    {
        public final long timestamp;
        public final int rate;
        public final int continuousDay;

        public SignInInfo(final pbfansteam.SignInInfo signInInfo) {
            this.continuousDay = signInInfo.continuousDay.get();
            this.rate = signInInfo.rate.get();
            this.timestamp = signInInfo.ts.get();
        }
    }

    /**
     * Methods called on every registered listener, one per request type. Error paths reuse the
     * same method with an error code, an empty list or a null status.
     */
    public interface FansteamListener
    {
        void onStatus(final FansteamStatus status, final Object context);
        
        void onLeaveTeam(final int resultCode);
        
        void onJoinTeam(final int resultCode);
        
        void onFansList(final List<FansMember> members, final String teamName);
        
        void onCheckIn(final int resultCode);
        
        void onWearBadge(final int resultCode);
    }

    /**
     * One fan in an anchor's team. rank is supplied by the caller rather than read from the reply.
     */
    public static final class FansMember
    {
        public final int rank;
        public final int fansLevel;
        public final long score;
        public final String userPic;
        public final String nickName;
        public final long uin;

        public FansMember(final int rank, final long uin, final long score, final String nickName, final String userPic, final int fansLevel) {
            this.rank = rank;
            this.uin = uin;
            this.score = score;
            this.nickName = nickName;
            this.userPic = userPic;
            this.fansLevel = fansLevel;
        }

        /**
         * The nick name and picture arrive as byte fields and are decoded as UTF-8.
         */
        public FansMember(final pbfansteam.FansInfo fansInfo, final int rank) {
            this.rank = rank;
            this.uin = fansInfo.fans_uin.get();
            this.fansLevel = fansInfo.fans_level.get();
            this.nickName = fansInfo.nick_name.get().toStringUtf8();
            this.userPic = fansInfo.user_pic.get().toStringUtf8();
            this.score = fansInfo.fans_score.get();
        }
    }

    /**
     * The caller's standing in one anchor's team, built from a QueryFansInfoRsp, with the numeric
     * fields held as long.
     */
    public static final class FansteamStatus
    {
        public final long checkInTimestamp;
        public final long fansScore;
        public final long fansRank;
        public final long fansRequireScore;
        public final String anchorPicUrl;
        public final String anchorName;
        public final long checkInRate;
        public final long checkInBonus;
        public final long checkInDays;
        public final long fansLevel;
        public final boolean isMember;
        public final boolean isCheckIn;
        public final String teamName;
        /**
         * Shared default whose values match those a non-zero reply produces. getCachedStatus
         * supplies it as its fallback.
         */
        public static final FansteamStatus EMPTY;

        static {
            EMPTY = new FansteamStatus();
        }

        private FansteamStatus() {
            this.isMember = false;
            this.isCheckIn = false;
            this.fansScore = 0L;
            this.fansLevel = 0L;
            this.fansRank = 0L;
            this.checkInBonus = 0L;
            this.checkInRate = 0L;
            this.checkInTimestamp = 0L;
            this.checkInDays = 0L;
            this.fansRequireScore = 0L;
            this.teamName = "\u7c89\u4e1d";
            this.anchorPicUrl = "";
            this.anchorName = "";
        }

        public FansteamStatus(final pbfansteam.QueryFansInfoRsp queryFansInfoRsp) {
            // A non-zero result ignores the rest of the reply and takes the same values as EMPTY,
            // but as a separate object. Comparing a status with EMPTY by identity therefore misses
            // these.
            if (queryFansInfoRsp.result.get() != 0) {
                this.isMember = false;
                this.isCheckIn = false;
                this.fansScore = 0L;
                this.fansLevel = 0L;
                this.fansRank = 0L;
                this.checkInBonus = 0L;
                this.checkInRate = 0L;
                this.checkInTimestamp = 0L;
                this.checkInDays = 0L;
                this.fansRequireScore = 0L;
                this.teamName = "\u7c89\u4e1d";
                this.anchorPicUrl = "";
                this.anchorName = "";
            }
            else {
                // Each flag is true only when its field is exactly 1; 0 or any other value gives
                // false.
                this.isMember = (queryFansInfoRsp.isTeamMember.get() == 1);
                this.isCheckIn = (queryFansInfoRsp.isSignIn.get() == 1);
                this.fansScore = queryFansInfoRsp.fans_info.fans_score.get();
                this.fansLevel = queryFansInfoRsp.fans_info.fans_level.get();
                this.fansRank = queryFansInfoRsp.rank.get();
                this.fansRequireScore = queryFansInfoRsp.join_score.get();
                this.checkInBonus = queryFansInfoRsp.increased_score.get();
                this.checkInDays = queryFansInfoRsp.sign_info.continuousDay.get();
                this.checkInTimestamp = queryFansInfoRsp.sign_info.ts.get();
                final int value = queryFansInfoRsp.sign_info.rate.get();
                // Rate values of 100 and above are reduced by 100
                long rate;
                // For example, 130 becomes 30 and 100 becomes 0, while 99 stays 99.
                if (value >= 100) {
                    rate = value - 100;
                }
                else {
                    rate = value;
                }
                this.checkInRate = rate;
                this.teamName = queryFansInfoRsp.fans_info.team_name.get().toStringUtf8();
                this.anchorPicUrl = queryFansInfoRsp.fans_info.anchor_pic.get().toStringUtf8();
                this.anchorName = queryFansInfoRsp.fans_info.nick_name.get().toStringUtf8();
            }
        }

        @Override
        public final String toString() {
            // String fields are wrapped in single quotes; numbers and flags are printed bare.
            final StringBuilder builder = new StringBuilder("FansteamStatus{isMember=").append(this.isMember).append(", isCheckIn=").append(this.isCheckIn).append(", fansScore=");
            return builder.append(this.fansScore).append(", fansLevel=").append(this.fansLevel).append(", fansRank=").append(this.fansRank).append(", checkInBonus=").append(this.checkInBonus).append(", checkInRate=").append(this.checkInRate).append(", checkInTimestamp=").append(this.checkInTimestamp).append(", checkInDays=").append(this.checkInDays).append(", fansRequireScore=").append(this.fansRequireScore).append(", teamName='").append(this.teamName).append('\'').append(", anchorPicUrl='").append(this.anchorPicUrl).append('\'').append(", anchorName='").append(this.anchorName).append('\'').append('}').toString();
        }
    }
}
