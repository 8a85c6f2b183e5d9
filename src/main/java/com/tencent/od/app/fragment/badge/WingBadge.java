package com.tencent.od.app.fragment.badge;

import android.os.SystemClock;

/**
 * A user's wing badge: its image url, valid for WING_SURVIVE_SECONDS since it was received or
 * last refreshed (the pushes hand a new one each time the wing is given).
 */
public final class WingBadge extends ScheduleProperty<String> {
    static final long WING_SURVIVE_SECONDS = 24L * 60 * 60;

    public final long uid;

    private WingBadge(long uid) {
        this.uid = uid;
    }

    public static WingBadge create(long uid, String imageUrl) {
        WingBadge badge = new WingBadge(uid);
        badge.set(imageUrl);
        badge.createTime = SystemClock.elapsedRealtime();
        badge.updateTime = badge.createTime;
        badge.surviveTime = WING_SURVIVE_SECONDS;
        return badge;
    }

    /**
     * Starts the badge's lifetime again from now.
     */
    public void refresh() {
        updateTime = SystemClock.elapsedRealtime();
    }
}
