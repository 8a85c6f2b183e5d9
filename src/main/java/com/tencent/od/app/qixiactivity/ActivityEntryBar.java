/*
 * Keeps a row of activity icons in a container in step with the entries cached by
 * ActivityEntryManager. The constructor clears the container, registers for the manager's event
 * and asks the manager to fetch. Each event then calls refresh, which filters the cached entries
 * and hands them to showEntries. showEntries reuses existing icon views by position, adds new ones
 * and removes any left over. Each icon carries its ActivityEntry as its tag, so a tap can open
 * either the bottom dialog or the full-screen page.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityEntryBar {
    public Activity activity;
    public long hostId;
    public EventListener eventListener = new EventListener() {
        public void onEvent(String eventName, Object args) {
            ActivityEntryBar.this.refresh();
        }
    };
    public ViewGroup container;
    private ActivityEntryManager manager;
    private long roomId;
    private static final String TAG = ActivityEntryBar.class.getSimpleName();
    private final int iconSize;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            ActivityEntry entry = (ActivityEntry) v.getTag();
            if (entry != null) {
                // A showUrlType of 1 opens the URL, extended with room and host parameters, in the
                // bottom dialog. Any other value opens the plain openUrl in
                // CommonActivityActivity.
                if (entry.showUrlType == 1) {
                    String newUrl = ActivityUrlUtils.buildActivityUrl(entry.openUrl, roomId, hostId);
                    ActivityDialogFragment.showActivityDialog(activity.getFragmentManager(), newUrl);
                } else {
                    CommonActivityActivity.start(activity,entry.openUrl);
                }
            }
        }
    };

    public ActivityEntryBar(Activity activity, ViewGroup container, long roomId, long hostId) {
        this.activity = activity;
        this.container = container;
        this.roomId = roomId;
        this.hostId = hostId;
        this.iconSize = container.getResources().getDimensionPixelSize(ResourceIds.Dimen.common_activity_entry_icon_size);
        this.container.removeAllViews();
        this.manager = ((ActivityEntryManager) ODServices.getPlugin(ActivityEntryManager.class));
        // Registered before manager.refresh runs, so the event posted when the reply arrives
        // reaches this bar.
        ODServices.registerEventWithPriority(ActivityEntryManager.Constants.TAG, 3, this.eventListener);
        // Draws whatever the manager already holds, which may be nothing before its first reply.
        refresh();
        this.manager.refresh();
    }

    private static void logMessage(String message) {
        ODLog.logDebug(TAG, message);
    }

    private void showEntries(List<ActivityEntry> entries) {
        int shownCount = 0;
        for (ActivityEntry entry : entries) {
            // Entries needing a room appear only when hostId > 0. Here shownCount counts only entries
            // actually shown and is the reuse position.
            if ((entry != null) && ((!entry.needsRoom) || (this.hostId > 0L))) {
                ImageView iconView;
                if (shownCount < this.container.getChildCount()) {
                    iconView = (ImageView) this.container.getChildAt(shownCount);

                } else {
                    iconView = new ImageView(this.container.getContext());

                    iconView.setOnClickListener(this.clickListener);
                    this.container.addView(iconView, new ViewGroup.LayoutParams(this.iconSize, this.iconSize));
                }
                // On a reused view, the previous tag is the entry it showed last. Comparing
                // showUrl skips reloading an unchanged image. A new view has a null tag, so its
                // non-null showUrl is always loaded.
                Object previousTag = iconView.getTag();
                iconView.setTag(entry);
                if (entry.showUrl == null) {
                    iconView.setImageResource(ResourceIds.Drawable2.lucky_draw_entry);
                } else if ((previousTag == null) || (!entry.showUrl.equals(((ActivityEntry) previousTag).showUrl))) {
                    ImageLoaderHelper.displayImage(entry.showUrl, iconView, ResourceIds.Drawable2.lucky_draw_entry, ResourceIds.Drawable2.lucky_draw_entry);
                }
                shownCount++;
            }
        }
        // Trims views left from an earlier, longer list. For example, with five children and three
        // entries shown, removeViews(3, 2) drops the last two.
        if (shownCount < this.container.getChildCount()) {
            this.container.removeViews(shownCount, this.container.getChildCount() - shownCount);
        }
    }

    public void refresh() {
        logMessage("检查图标入口活动状态...");
        ActivityEntryManager entryManager = this.manager;
        List<ActivityEntry> entries = new LinkedList<>();
        if (entryManager.entries != null) {
            Iterator iterator = entryManager.entries.values().iterator();
            for (; iterator.hasNext(); ) {
                ActivityEntry entry = (ActivityEntry) iterator.next();
                // Only entries with type 2 and status 1 become icons. The LinkedHashMap iterates
                // in insertion order, so the icons follow the server's order.
                if ((entry.type == 2) && (entry.status == 1)) {
                    entries.add(entry);
                }
            }
        }
        // An empty result clears the container directly instead of going through showEntries.
        if (entries.size() == 0) {
            logMessage("此刻没有图标入口活动，隐藏所有活动入口");
            this.container.removeAllViews();
        } else {
            showEntries(entries);
        }
    }
}
