package com.tencent.hy.common.widget.combo;

import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.module.room.GiftBroadcast;
import com.tencent.hy.module.room.gift.GiftService;

/**
 * The live room's combo gifts: the gifts of others (from the room's gift broadcasts), the user's
 * own clicks (GiftEntry) and plain gift notices (GiftInfo) go to the {@link ComboGiftManager}, which
 * shows them on its two lanes. started is set while the room shows combos; enabled gates the queue.
 */
public class ComboGiftController {
    public boolean started;
    public boolean enabled;
    public FrameLayout container;
    public final ComboGiftManager manager = new ComboGiftManager();
    public DisplayImageOptions imageOptions;
    public final ComboQueue comboQueue = new ComboQueue();

    /** Hands combo gifts to the manager while the controller is enabled. */
    public final class ComboQueue {
        public boolean add(GiftBroadcast gift) {
            if (!enabled || gift == null) {
                return false;
            }
            manager.postGift(gift);
            return true;
        }
    }

    /** The user's own combo clicks, posted by CommonGiftView. */
    public final NotificationListener<GiftEntry> giftEntryNotifier = new NotificationListener<GiftEntry>(GiftEntry.class) {
        @Override
        public void onNotify(GiftEntry entry) {
            if (entry != null && fillGift(entry.gift)) {
                comboQueue.add(entry.gift);
            }
        }
    };

    /** A gift notice: who sent how many of which gift. */
    public final NotificationListener<GiftInfo> giftInfoNotifier = new NotificationListener<GiftInfo>(GiftInfo.class) {
        @Override
        public void onNotify(GiftInfo info) {
            if (info == null) {
                return;
            }
            GiftBroadcast gift = new GiftBroadcast();
            gift.senderUin = info.uid;
            gift.senderName = info.nickname;
            gift.giftName = info.giftName;
            gift.giftType = info.type;
            gift.comboCount = info.count;
            gift.extraText = info.message;
            gift.receiveTime = info.timestamp;
            comboQueue.add(gift);
        }
    };

    /** The same listeners under the names the live room registers them by. */
    public final NotificationListener<GiftEntry> giftListener = giftEntryNotifier;
    public final NotificationListener<GiftInfo> comboListener = giftInfoNotifier;

    /** The gift of the catalogue with this id, or null. */
    public com.tencent.hy.module.room.gift.GiftInfo findGift(long giftId) {
        return GiftService.getInstance().findGiftById(giftId);
    }

    /** Copies the catalogue's name, icon, price and effect onto the gift; false for an unknown gift. */
    boolean fillGift(GiftBroadcast gift) {
        com.tencent.hy.module.room.gift.GiftInfo info = gift == null ? null : findGift(gift.giftId);
        if (info == null) {
            return false;
        }
        gift.giftName = info.name;
        gift.iconUrl = info.iconName;
        gift.iconTime = info.iconVersion;
        gift.giftPrice = info.price;
        gift.comboEffectType = info.effect;
        return true;
    }

    /** A combo is over: its final step goes to the lanes, so the one showing it counts up to it. */
    public void finishCombo(GiftBroadcast gift) {
        if (fillGift(gift)) {
            comboQueue.add(gift);
        }
    }

    /** Stops listening for gifts and lets go of the room's view. */
    public void clear() {
        NotificationCenter.getInstance().unregister(giftEntryNotifier);
        NotificationCenter.getInstance().unregister(giftInfoNotifier);
        container = null;
    }

    /** Stops the combos: no more gifts are taken, the lanes are cleared and the ticker stops. */
    public void stop() {
        started = false;
        enabled = false;
        clear();
        manager.primaryLane.reset();
        manager.secondaryLane.reset();
        if (manager.ticker != null) {
            manager.ticker.cancel();
            manager.ticker = null;
        }
    }
}
