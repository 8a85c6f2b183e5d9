/*
 * Keeps a per-user list of badges for users seen in the room and fetches those badges from the
 * server in batches. User ids come from the own account in the constructor and from chat senders;
 * addUin marks each id in badgeMap with a null value, pushes it onto the front of uinQueue and
 * calls scheduleUpdate, which posts updateTask to send up to 50 queued ids in one pull request.
 * Pull responses, through PullCallback or the WNS listeners, and pushed 0x56 packets all go
 * through processUserInfo, which fills badgeMap and posts a UinList of the users it updated. The
 * requesting flag stops a second task from being posted while one is pending or waiting for its
 * response, and each pull outcome clears it and schedules the next batch.
 */
package com.tencent.hy.module.badge;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.huayang.R;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.DisplayOptions;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PbLogFormatter;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.CsDispatcher;
import com.tencent.hy.kernel.cs.CsRequest;
import com.tencent.hy.kernel.cs.PacketListener;
import com.tencent.hy.kernel.cs.ResponseCallback;
import com.tencent.hy.kernel.cs.SendErrorCallback;
import com.tencent.hy.kernel.cs.TimeoutCallback;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.module.roomaction.ExitRoomEvent;
import com.tencent.hy.module.roomaction.RoomEnterEvent;
import com.tencent.hy.module.room.ChatterListener;
import com.tencent.hy.module.room.chat.ChatEvent;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.chat.ChatterService;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 徽章资源，一个封装类，提供徽章资源接口
 */
public final class BadgeManager implements PacketListener, ChatterListener {
    /**
     * One badge of a user, built from a User.BadgeTime; the icon field is loaded from the network
     * only when getIconRes has no bundled drawable for the badge.
     */
    public static final class BadgeInfo {

        public final int type;
        public final long subType;

        public final long endTime;
        public final boolean disabled;
        public final String iconUrl;
        public final int level;
        public final String nobilityName;
        public final boolean highlighted;
        /**
         * Stays null until the network load started in the constructor completes, and stays null
         * for badges with a bundled drawable or no URL.
         */
        public Drawable icon = null;

        public BadgeInfo(User.BadgeTime badgeTime) {
            type = badgeTime.badge_type.get();
            subType = badgeTime.sub_badge_type.get();
            endTime = badgeTime.end_time.get();
            String icon = badgeTime.badge_icon.get().toStringUtf8();
            // Only bit 0 of the disabled field counts: a value of 2 gives false and 3 gives true.
            disabled = (badgeTime.disabled.get() & 1) > 0;
            level = badgeTime.fans_info.level.get();
            nobilityName = badgeTime.fans_info.name.get().toStringUtf8();
            // When an activity badge has an icon_3, its URL replaces badge_icon.
            if (badgeTime.activity_info.has()) {
                User.ActivityInfo info = badgeTime.activity_info.get();
                if (info != null && info.icon_3.has()) {
                    icon = info.icon_3.get().toStringUtf8();
                }
            }
            iconUrl = icon;
            // 没有本地资源时从网络加载图标
            if (getIconRes() == 0 && !TextUtils.isEmpty(icon)) {
                ImageLoader.getInstance().loadImage(icon, DisplayOptions.defaultOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        BadgeInfo.this.icon = new BitmapDrawable(loadedImage);
                    }
                });
            }

            // Types 1, 3, 4, 5, 6 and 10 are highlighted; type 8 and every other type are not.
            highlighted = (type == 10) || (type == 1) || (type == 3) || (type == 4) || (type == 5) || (type == 6);
        }

        /**
         * Returns a bundled drawable id, or 0 when the badge must use iconUrl. Types 1, 3, 4 and 5
         * map to fixed drawables; type 8 picks a level from subType 1 to 7, using the gray variant
         * when disabled, so type 8 with subType 9 returns 0.
         */
        public final int getIconRes() {
            switch (type) {
                case 1:
                    return R.drawable.badge_first_charge;
                case 3:
                    return R.drawable.badge_first_charge_1;
                case 4:
                    return R.drawable.badge_first_charge_10;
                case 5:
                    return R.drawable.badge_first_charge_100;
                case 8:
                    switch ((int) subType) {
                        case 1:
                            return disabled ? R.drawable.nobility_1_gray : R.drawable.nobility_1;
                        case 2:
                            return disabled ? R.drawable.nobility_2_gray : R.drawable.nobility_2;
                        case 3:
                            return disabled ? R.drawable.nobility_3_gray : R.drawable.nobility_3;
                        case 4:
                            return disabled ? R.drawable.nobility_4_gray : R.drawable.nobility_4;
                        case 5:
                            return disabled ? R.drawable.nobility_5_gray : R.drawable.nobility_5;
                        case 6:
                            return disabled ? R.drawable.nobility_6_gray : R.drawable.nobility_6;
                        case 7:
                            return disabled ? R.drawable.nobility_7_gray : R.drawable.nobility_7;
                        default:
                            return 0;
                    }
                default:
                    return 0;
            }
        }
    }

    /**
     * All three outcomes clear requesting before calling scheduleUpdate, because scheduleUpdate
     * returns early while it is set and pulling would stop. On error or timeout the sent ids have
     * already left uinQueue, and their null map entries keep addUin from queueing them again.
     */
    final class PullCallback implements SendErrorCallback, ResponseCallback, TimeoutCallback {

        @Override
        public final void onResponse(byte[] data) {
            requesting = false;
            processUserInfo(data);
            scheduleUpdate();
        }

        @Override
        public final void onError(String errInfo) {
            requesting = false;
            Logger2.info(TAG, "update error");
            scheduleUpdate();
        }

        @Override
        public final void onTimeout() {
            requesting = false;
            Logger2.info(TAG, "update timeout");
            scheduleUpdate();
        }
    }


    private static String TAG = "LevelInfoMgr";
    /**
     * A null value means the user is queued, has a pull outstanding or got no badges back; any
     * present key makes addUin skip the user.
     */
    public HashMap<Long, List<BadgeInfo>> badgeMap = new HashMap<>();
    /**
     * True from the moment updateTask is posted until a pull callback or reset clears it.
     */
    private boolean requesting;
    /**
     * Stays 0 until the first pull; scheduleUpdate uses that 0 to add the initial 2-second delay.
     */
    private long lastUpdateTime;
    private Runnable updateTask = new Runnable() {
        @Override
        public final void run() {
            // 队列过长时丢弃最旧的用户
            int badges = uinQueue.size() - 300;
            // Example: 320 queued ids removes the 20 at the back, which are the oldest because
            // addUin inserts at the front; dropping their map keys lets those users be queued
            // again.
            if (badges > 0) {
                for (int i = 0; i < badges; i++) {
                    long uid = uinQueue.removeLast();
                    badgeMap.remove(uid);
                }
            }
            int MAX_UPDATE_SIZE = 50;
            int updateCount = Math.min(uinQueue.size(), MAX_UPDATE_SIZE);
            // subList is a view of the queue, so the clear below removes these ids from uinQueue
            // itself; with 70 queued, the 50 newest are sent and 20 remain for the next round.
            List<Long> copy = uinQueue.subList(0, updateCount);

            User.PullUserReq pullReq = new User.PullUserReq();
            pullReq.uin.addAll(copy);

            long anchorUid = RoomContext.getInstance().getRoomInfoId();
            Logger2.info(TAG, "doUpdate size=%d anchor_uin=%d", copy.size(), anchorUid);
            copy.clear();
            lastUpdateTime = System.currentTimeMillis();
            // Both branches end in pullCallback: WNS goes through WnsDataListener and
            // WnsErrorListener, and CS sets it as all three callbacks.
            if (AppConfig.enableReport) {
                WnsRequest wnsRequest;
                wnsRequest = new WnsRequest();
                wnsRequest.cmd = "huayang.commproxy.noauth.0x4011_0x6";
                wnsRequest.errorListener = new WnsErrorListener(BadgeManager.this);
                wnsRequest.responseListener = new WnsDataListener(BadgeManager.this);
                wnsRequest.send(pullReq);
            } else {
                CsRequest request = new CsRequest(0x4011, 6);
                request.responseCallback = pullCallback;
                request.timeoutCallback = pullCallback;
                request.errorCallback = pullCallback;
                request.withMessage(pullReq);
            }
        }
    };
    /**
     * Newest ids sit at the front; updateTask sends from the front and trims from the back.
     */
    private LinkedList<Long> uinQueue = new LinkedList<>();
    PullCallback pullCallback = new PullCallback();
    /**
     * When a RoomEnterEvent notification arrives, the manager starts listening to chat so that
     * senders get queued.
     */
    public NotificationListener anchorListener = new NotificationListener(RoomEnterEvent.class) {

        @Override
        public final void onNotify(Object data) {
            ChatterService service = (ChatterService) ServiceRegistry.getInstance().get(
                    "chatter_service");
            if (service != null) {
                service.addChatterListener(BadgeManager.this);
            }
        }
    };
    /**
     * On leaving a room the badges and any scheduled pull are dropped; the chatter listener is
     * removed only when RoomContext no longer reports being in a room.
     */
    public NotificationListener roomChangeListener = new NotificationListener(ExitRoomEvent.class) {

        @Override
        public final void onNotify(Object data) {
            reset();
            if (!RoomContext.getInstance().isInRoom()) {
                unregisterChatterListener();
            }
        }
    };

    public static class UinList {
        public ArrayList<Long> uins = new ArrayList<>();
    }

    /**
     * 聊天事件
     */
    @Override
    public final void onChatterChanged(final ChatEvent event) {
        // Main-thread calls run addUin directly; other threads post it to TaskExecutor, and the
        // chat event is read inside that task.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    addUin(getChatterUserId(event));
                }
            });
        } else {
            addUin(getChatterUserId(event));
        }

    }

    /**
     * The pending task and the map are cleared, and requesting is reset. uinQueue is left as it is.
     */
    public final void reset() {
        // Removing the task first means no scheduled pull runs after the reset; a pull already
        // sent can still complete and refill badgeMap.
        TaskExecutor.getInstance().removeTask(updateTask);
        requesting = false;
        Logger2.info(TAG, "reset()");
        badgeMap.clear();
    }

    /**
     * Returns the sender uin for events of type 4097 that carry a ChatMessage with a sender, and 0
     * otherwise, which addUin ignores.
     */
    private static long getChatterUserId(ChatEvent event) {
        Logger2.info(TAG, "getChatterUserId()");
        long userId = 0;
        if (event != null && event.eventType == 4097) {
            ChatMessage msg = (ChatMessage) event.data;
            if (msg != null && msg.sender != null) {
                userId = msg.sender.uin;
                Logger2.info(TAG, "getChatterUserId(%d)", userId);
            }
        }
        return userId;
    }

    public final void unregisterChatterListener() {
        ChatterService roomService = (ChatterService) ServiceRegistry.getInstance().get(
                "chatter_service");
        if (roomService != null) {
            roomService.removeChatterListener(this);
        }
    }

    /**
     * Queues the current account's own uin, then subscribes to pushed packets with command 0x56
     * and to the room enter and room exit notifications.
     */
    public BadgeManager() {
        Account account = (Account) ServiceRegistry.getInstance().get("account_service");
        if (account != null) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                TaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        addUin(account.userInfo.uin);
                    }
                });
            } else {
                addUin(account.userInfo.uin);
            }
        }
        CsDispatcher.getInstance().register(0x56, this);
        NotificationCenter.Holder.getInstance().addListener(anchorListener);
        NotificationCenter.Holder.getInstance().addListener(roomChangeListener);
    }

    @Override
    public final void onPacket(byte[] payload) {
        // The last payload byte is dropped before parsing, so a 10-byte packet parses its first 9;
        // copyOf needs a payload of at least one byte.
        processUserInfo(Arrays.copyOf(payload, payload.length - 1));
    }

    private void addUin(long uin) {
        // Zero uins and users already in badgeMap are skipped, so each user is queued once until
        // it is evicted or reset clears the map.
        if (uin != 0 && !badgeMap.containsKey(uin)) {
            badgeMap.put(uin, null);
            uinQueue.add(0, uin);
            scheduleUpdate();
        }
    }

    private void scheduleUpdate() {
        if (requesting || uinQueue.isEmpty()) {
            return;
        }

        // 两次拉取之间至少间隔10秒，首次拉取延迟2秒
        long delta = 10000 - (System.currentTimeMillis() - lastUpdateTime);
        // Example: a pull 4 s ago gives a delay of 6000 ms; a pull 12 s ago gives -2000, which is
        // clamped to 0.
        if (delta < 0) {
            delta = 0;
        }
        // A lastUpdateTime of 0 makes the elapsed time huge and delta 0, so only the very first
        // pull gets the extra 2000 ms.
        if (delta == 0 && lastUpdateTime == 0) {
            delta += 2000;
        }

        // Set before posting so that later addUin calls return early instead of posting updateTask
        // a second time.
        requesting = true;
        TaskExecutor.getInstance().postDelayed(updateTask, delta);
    }

    /**
     * Parses a PullUserRsp, and only result 0 changes anything. Entries with uin 0 or no badges
     * are skipped and keep their old map value. The UinList is posted even when empty; a parse
     * failure is logged and posts nothing.
     */
    private void processUserInfo(byte[] data) {
        User.PullUserRsp announce = new User.PullUserRsp();
        try {
            announce.mergeFrom(data);
            Logger2.info(TAG, "processUserInfo result:" + announce.result.get());
            Logger2.verbose(TAG, "processUserInfo %s", PbLogFormatter.format(announce));

            int result = announce.result.get();
            if (result == 0) {
                UinList uins = new UinList();
                for (int i = 0; i < announce.badge_msg.size(); i++) {
                    User.BadgeMsg msg = announce.badge_msg.get(i);
                    long uin = msg.uin.get();
                    if (uin != 0 && !msg.badge.isEmpty()) {
                        List<BadgeInfo> badges = new ArrayList<>();
                        for (int j = 0; j < msg.badge.size(); j++) {
                            User.BadgeTime badge_time = msg.badge.get(j);
                            int badge_type = badge_time.badge_type.get();
                            badge_time.badge_type.get();
                            Logger2.info(TAG, String.format("processUserInfo uid=%d badgeType=%d url=%s", uin, badge_type, badge_time.badge_icon.get().toStringUtf8()));
                            badges.add(new BadgeInfo(badge_time));
                        }
                        badgeMap.put(uin, badges);
                        uins.uins.add(uin);
                    }
                }

                NotificationCenter.Holder.getInstance().post(uins);
            }

        } catch (InvalidProtocolBufferMicroException e) {
            Logger2.info(TAG, "processUserInfo invalid");
            e.printStackTrace();
        }
    }
}
