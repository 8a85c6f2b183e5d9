/*
 * Mutable per-uid state for a badge entry: display texts, flags, badge info, sort order and a list
 * of per-user details. Every setter stamps updateTime with the current time. setVisible, setState
 * and setMuted act only on an actual change and then also set dirty. The other setters stamp the
 * time even when the value is unchanged and never set dirty.
 */
package com.tencent.od.app.userinfo;

import com.tencent.jungle.love.proto.nano.BadgeItem;
import com.tencent.od.app.fragment.badge.WingBadge;

import java.util.ArrayList;
import java.util.List;

public final class UserBadge {

    public final long uid;
    public String title;
    public String subtitle;
    boolean selected = false;
    boolean isLoaded = false;

    public UserInfo getUserInfo() {
        // While no UserInfo is stored, each call returns a new empty one; that object is not kept,
        // so changes made to it are lost.
        return this.userInfo == null ? new UserInfo() : this.userInfo;
    }

    UserInfo userInfo;
    public boolean visible = false;
    public boolean isOnline = false;
    public boolean isPinned = false;
    public boolean isHighlighted = false;
    public boolean isBlocked = false;
    public boolean muted = false;
    public WingBadge badgeInfo;
    public int sortOrder = 0;
    public int state;

    private String extra = "";
    /**
     * lastUpdateTime starts at Long.MAX_VALUE until setLastUpdateTime runs; updateTime starts at
     * Long.MIN_VALUE until any setter runs.
     */
    long lastUpdateTime = Long.MAX_VALUE;
    long updateTime = Long.MIN_VALUE;
    List<UserDetail> items = new ArrayList<UserDetail>();
    boolean dirty = false;
    int flags;

    /**
     * Pairs a uid with its BadgeItem profile proto.
     */
    public static final class UserDetail {
        public long uid;
        public BadgeItem profile;
    }

    public UserBadge(long uid) {
        this.uid = uid;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        updateTime = System.currentTimeMillis();
    }

    public final void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            updateTime = System.currentTimeMillis();
            dirty = true;
        }
    }

    public final void setState(int state) {
        if (this.state != state) {
            this.state = state;
            updateTime = System.currentTimeMillis();
            dirty = true;
        }
    }

    public final void setTitle(String title) {
        this.title = title;
        updateTime = System.currentTimeMillis();
    }

    public final void setSortOrder(int order) {
        this.sortOrder = order;
        updateTime = System.currentTimeMillis();
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        updateTime = System.currentTimeMillis();
    }

    public final void setMuted(boolean muted) {
        if (this.muted != muted) {
            dirty = true;
        }
        if (this.muted != muted) {
            this.muted = muted;
            updateTime = System.currentTimeMillis();
        }
    }

    public final void setLastUpdateTime(long timeInMillis) {
        this.lastUpdateTime = timeInMillis;
        updateTime = System.currentTimeMillis();
    }
}
