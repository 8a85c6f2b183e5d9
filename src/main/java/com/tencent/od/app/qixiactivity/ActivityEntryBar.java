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

/**
 * Row of activity icons in a container, rebuilt from ActivityEntryManager whenever it posts its
 * event. Tapping an icon opens that entry's page.
 */
public class ActivityEntryBar {
    public Activity activity;
    public long hostId;
    public EventListener eventListener = new EventListener() {
        public void onEvent(String paramAnonymousString, Object paramAnonymousObject) {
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
            ActivityEntry localActivityEntry = (ActivityEntry) v.getTag();
            if (localActivityEntry != null) {
                // Type 1 opens the bottom dialog with room and host ids appended. Any other value
                // opens the raw URL full screen.
                if (localActivityEntry.showUrlType == 1) {
                    String newUrl = ActivityUrlUtils.buildActivityUrl(localActivityEntry.openUrl, roomId, hostId);
                    ActivityDialogFragment.showActivityDialog(activity.getFragmentManager(), newUrl);
                } else {
                    CommonActivityActivity.start(activity,localActivityEntry.openUrl);
                }
            }
        }
    };

    public ActivityEntryBar(Activity paramActivity, ViewGroup paramViewGroup, long paramLong1, long paramLong2) {
        this.activity = paramActivity;
        this.container = paramViewGroup;
        this.roomId = paramLong1;
        this.hostId = paramLong2;
        this.iconSize = paramViewGroup.getResources().getDimensionPixelSize(ResourceIds.Dimen.common_activity_entry_icon_size);
        // Existing children are dropped so showEntries reuses only ImageViews it created, which
        // carry the click listener and an ActivityEntry tag.
        this.container.removeAllViews();
        this.manager = ((ActivityEntryManager) ODServices.getPlugin(ActivityEntryManager.class));
        ODServices.registerEventWithPriority(ActivityEntryManager.Constants.TAG, 3, this.eventListener);
        // Cached entries show at once. The manager's refresh is ignored while its request is
        // pending, and its event triggers another refresh.
        refresh();
        this.manager.refresh();
    }

    private static void logMessage(String paramString) {
        ODLog.logDebug(TAG, paramString);
    }

    private void showEntries(List<ActivityEntry> paramList) {
        int i = 0;
        for (ActivityEntry localActivityEntry : paramList) {
            // Entries needing a room appear only when hostId > 0. Here i counts only entries
            // actually shown and is the reuse position.
            if ((localActivityEntry != null) && ((!localActivityEntry.needsRoom) || (this.hostId > 0L))) {
                ImageView localImageView;
                if (i < this.container.getChildCount()) {
                    localImageView = (ImageView) this.container.getChildAt(i);

                } else {
                    localImageView = new ImageView(this.container.getContext());

                    localImageView.setOnClickListener(this.clickListener);
                    this.container.addView(localImageView, new ViewGroup.LayoutParams(this.iconSize, this.iconSize));
                }
                Object localObject = localImageView.getTag();
                localImageView.setTag(localActivityEntry);
                // A null showUrl gets the built-in icon. An image is loaded only when the URL
                // differs from the entry previously tagged on this view, so refreshes do not
                // reload unchanged icons.
                if (localActivityEntry.showUrl == null) {
                    localImageView.setImageResource(ResourceIds.Drawable2.lucky_draw_entry);
                } else if ((localObject == null) || (!localActivityEntry.showUrl.equals(((ActivityEntry) localObject).showUrl))) {
                    ImageLoaderHelper.displayImage(localActivityEntry.showUrl, localImageView, ResourceIds.Drawable2.lucky_draw_entry, ResourceIds.Drawable2.lucky_draw_entry);
                }
                i++;
            }
        }
        // Drops children left over from a longer earlier list.
        if (i < this.container.getChildCount()) {
            this.container.removeViews(i, this.container.getChildCount() - i);
        }
    }

    public void refresh() {
        logMessage("检查图标入口活动状态...");
        ActivityEntryManager localManager = this.manager;
        List<ActivityEntry> localList = new LinkedList<>();
        if (localManager.entries != null) {
            Iterator localObject = localManager.entries.values().iterator();
            for (; ((Iterator) localObject).hasNext(); ) {
                ActivityEntry localObject1 = (ActivityEntry) ((Iterator) localObject).next();
                // Only entries with type 2 and status 1 become icons.
                if ((((ActivityEntry) localObject1).type == 2) && (((ActivityEntry) localObject1).status == 1)) {
                    localList.add(localObject1);
                }
            }
        }
        // When nothing qualifies, every icon view is removed.
        if (localList.size() == 0) {
            logMessage("此刻没有图标入口活动，隐藏所有活动入口");
            this.container.removeAllViews();
        } else {
            showEntries(localList);
        }
    }
}
