/*
 * Tracks guardianship in three maps filled by three WNS commands sent through A2AuthWnsTask. The
 * maps hold each anchor's guardian uins, each anchor's guardian gifts with the level each needs,
 * and the user's own level, value and manager flag. The query methods read the maps under the
 * instance lock. Each response handler replaces its anchor's entry under the same lock, then
 * notifies listeners outside it. loadGuardList notifies no listener. loadGuardConfig calls
 * onGiftListUpdate. requestMyGuardianGift calls onGiftInfoUpdate on success, and
 * onGuardianGiftUpdate with a code on every outcome.
 */
package com.tencent.hy.module.guardian;

import com.tencent.guardian.pbguardian;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The guardians of the anchors: who guards an anchor (loadGuardList), which gifts a guardian level
 * unlocks (loadGuardConfig), and the user's own guardianship of an anchor (requestMyGuardianGift).
 * Guardian gifts (pay type 3) are shown only when the user's level unlocks them; a guardian who is
 * a manager of the room is not muted.
 */
public final class GuardianGiftManager {
    private static final String TAG = "GuardianGiftManager";
    static final String CMD_GUARDIAN_LIST = "huayang.commproxy.noauth.0x4038_0x1";
    static final String CMD_GUARD_CONFIG = "huayang.commproxy.noauth.0x4038_0x2";
    static final String CMD_MY_GUARDIAN = "huayang.commproxy.noauth.0x4038_0x3";

    /**
     * Created eagerly; all guardian state for the process lives in this one instance.
     */
    private static final GuardianGiftManager instance = new GuardianGiftManager();

    public interface GuardianGiftListener {
        /** The guardian gifts of the anchor and the level each needs. */
        void onGiftListUpdate(List<GuardianGift> beans);

        /** The user's guardianship of the anchor. */
        void onGiftInfoUpdate(GuardianGiftInfo beans);

        /** A query of the user's guardianship has ended; 0 when it succeeded. */
        void onGuardianGiftUpdate(int errCode);
    }

    /** A gift that guardians of at least guardLevel may send. */
    public static final class GuardianGift {
        public long giftId;
        public int guardLevel;
    }

    /** The user's guardianship of one anchor. */
    public static final class GuardianGiftInfo {
        public long anchorUin;
        public int guardLevel;
        public int guardValue;
        public boolean isManager;
    }

    /**
     * CopyOnWriteArrayList lets handlers loop over the listeners without a lock while listeners
     * are added or removed; each loop sees the list as it was when the loop began.
     */
    private final List<GuardianGiftListener> listeners = new CopyOnWriteArrayList<>();
    /** The guardians' uins by anchor. */
    private final Map<Long, Set<Long>> guardians = new HashMap<>();
    /** The guardian gifts by anchor. */
    private final Map<Long, List<GuardianGift>> giftConfigs = new HashMap<>();
    /** The user's guardianship by anchor. */
    private final Map<Long, GuardianGiftInfo> myInfos = new HashMap<>();

    public static GuardianGiftManager getInstance() {
        return instance;
    }

    public void addListener(GuardianGiftListener listener) {
        // Null and duplicate listeners are ignored, so each listener is told at most once per
        // event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(GuardianGiftListener listener) {
        listeners.remove(listener);
    }

    /** Whether the user guards the anchor. */
    public synchronized boolean isGuardian(long anchorUin) {
        // Two sources are checked. First the user's own record, where any level above 0 counts,
        // then the anchor's guardian list. Either one is enough, so an anchor loaded only through
        // loadGuardList can still answer true.
        GuardianGiftInfo info = myInfos.get(anchorUin);
        if (info != null && info.guardLevel > 0) {
            return true;
        }
        Set<Long> uins = guardians.get(anchorUin);
        return uins != null && uins.contains(AccountManager.getInstance().getUin());
    }

    /** Whether the user is a guardian who manages the anchor's room. */
    public synchronized boolean isManager(long anchorUin) {
        GuardianGiftInfo info = myInfos.get(anchorUin);
        // Stays false until requestMyGuardianGift has succeeded for this anchor.
        return info != null && info.isManager;
    }

    /** Whether the gift is a guardian gift of the anchor that the user's level unlocks. */
    public synchronized boolean isGiftUnlocked(long anchorUin, long giftId) {
        List<GuardianGift> gifts = giftConfigs.get(anchorUin);
        GuardianGiftInfo info = myInfos.get(anchorUin);
        // Nothing is unlocked unless the anchor's gift config is loaded and the user holds a level
        // above 0.
        if (gifts == null || info == null || info.guardLevel <= 0) {
            return false;
        }
        // The first gift with a matching id decides the answer: level 3 unlocks a gift that needs
        // 2 or 3 but not one that needs 4. An id missing from the config returns false.
        for (GuardianGift gift : gifts) {
            if (gift.giftId == giftId) {
                return info.guardLevel >= gift.guardLevel;
            }
        }
        return false;
    }

    public void loadGuardList(final long anchorUin) {
        pbguardian.GetAnchorGuardianReq req = new pbguardian.GetAnchorGuardianReq();
        req.anchor_uin.set(anchorUin);
        send(CMD_GUARDIAN_LIST, req, new WnsResponseListener() {
            @Override
            public void onResponse(String cmd, byte[] body) {
                pbguardian.GetAnchorGuardianRsp rsp = new pbguardian.GetAnchorGuardianRsp();
                try {
                    rsp.mergeFrom(body);
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error(TAG, "bad guardian list: " + e);
                    return;
                }
                // A non-zero result leaves the anchor's previous list in place.
                if (rsp.result.get() != 0) {
                    Logger2.error(TAG, "guardian list result " + rsp.result.get());
                    return;
                }
                // A new set replaces the anchor's whole entry, so guardians missing from the reply
                // are removed, and duplicate uins in the reply collapse into one.
                Set<Long> uins = new HashSet<>();
                for (pbguardian.GuardianInfo info : rsp.guardian_info.get()) {
                    uins.add(info.user_uin.get());
                }
                // This takes the same monitor as the synchronized query methods, so readers never
                // see the HashMap in the middle of a change.
                synchronized (GuardianGiftManager.this) {
                    guardians.put(anchorUin, uins);
                }
            }
        });
    }

    public void loadGuardConfig(final long anchorUin) {
        pbguardian.GetGuardConfigReq req = new pbguardian.GetGuardConfigReq();
        req.anchor_uin.set(anchorUin);
        send(CMD_GUARD_CONFIG, req, new WnsResponseListener() {
            @Override
            public void onResponse(String cmd, byte[] body) {
                pbguardian.GetGuardConfigRsp rsp = new pbguardian.GetGuardConfigRsp();
                try {
                    rsp.mergeFrom(body);
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error(TAG, "bad guard config: " + e);
                    return;
                }
                if (rsp.result.get() != 0) {
                    Logger2.error(TAG, "guard config result " + rsp.result.get());
                    return;
                }
                // Gifts keep the order of the reply, which matters because isGiftUnlocked uses the
                // first matching id.
                List<GuardianGift> gifts = new ArrayList<>();
                for (pbguardian.GuardGiftConfig config : rsp.gift_config.get()) {
                    GuardianGift gift = new GuardianGift();
                    gift.giftId = config.gift_id.get();
                    gift.guardLevel = config.guard_level.get();
                    gifts.add(gift);
                }
                synchronized (GuardianGiftManager.this) {
                    giftConfigs.put(anchorUin, gifts);
                }
                // Listeners receive the same list object stored in giftConfigs, and are notified
                // after the lock is released.
                for (GuardianGiftListener listener : listeners) {
                    listener.onGiftListUpdate(gifts);
                }
            }
        });
    }

    public void requestMyGuardianGift(final long anchorUin) {
        pbguardian.GetMyGuardianReq req = new pbguardian.GetMyGuardianReq();
        req.anchor_uin.set(anchorUin);
        // The user's own uin tells the server whose guardianship to return.
        req.user_uin.set(AccountManager.getInstance().getUin());
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = CMD_MY_GUARDIAN;
        task.listener = new WnsResponseListener() {
            @Override
            public void onResponse(String cmd, byte[] body) {
                pbguardian.GetMyGuardianRsp rsp = new pbguardian.GetMyGuardianRsp();
                // result holds either the server's code or -1 when the reply cannot be parsed, so
                // every response leads to exactly one notifyUpdate.
                int result;
                try {
                    rsp.mergeFrom(body);
                    result = rsp.result.get();
                } catch (InvalidProtocolBufferMicroException e) {
                    Logger2.error(TAG, "bad guardian info: " + e);
                    result = -1;
                }
                // The record is stored and onGiftInfoUpdate is called only on success; a failure
                // keeps any earlier record.
                if (result == 0) {
                    GuardianGiftInfo info = new GuardianGiftInfo();
                    info.anchorUin = anchorUin;
                    info.guardLevel = rsp.guard_level.get();
                    info.guardValue = rsp.guard_value.get();
                    // is_manager arrives as a number; any non-zero value counts as manager.
                    info.isManager = rsp.is_manager.get() != 0;
                    synchronized (GuardianGiftManager.this) {
                        myInfos.put(anchorUin, info);
                    }
                    for (GuardianGiftListener listener : listeners) {
                        listener.onGiftInfoUpdate(info);
                    }
                }
                // Runs for every response: 0 after success, the server's code when it refuses, or
                // -1 when parsing fails.
                notifyUpdate(result);
            }
        };
        task.errorListener = new ErrorListener() {
            @Override
            public void onError(int errorCode) {
                Logger2.error(TAG, "my guardian error " + errorCode);
                // A transport error ends the query through the same callback, carrying the error
                // code.
                notifyUpdate(errorCode);
            }
        };
        // The task comes from obtain and is recycled as soon as the message is handed off; nothing
        // here touches it afterwards.
        task.sendMessage(req).recycle();
    }

    /**
     * Tells every current listener that a guardianship query has ended, and with which code.
     */
    void notifyUpdate(int errCode) {
        for (GuardianGiftListener listener : listeners) {
            listener.onGuardianGiftUpdate(errCode);
        }
    }

    /**
     * Used by the two loads that report no completion: the caller's listener handles the reply,
     * and errors are only logged together with the command.
     */
    private static void send(String cmd, com.tencent.mobileqq.pb.MessageMicro req, WnsResponseListener listener) {
        final String command = cmd;
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = cmd;
        task.listener = listener;
        task.errorListener = new ErrorListener() {
            @Override
            public void onError(int errorCode) {
                Logger2.error(TAG, command + " error " + errorCode);
            }
        };
        task.sendMessage(req).recycle();
    }
}
