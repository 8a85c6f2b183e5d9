/*
 * A lazily inflated tab that lists the contribution rank. When shown, it subscribes to the rank
 * set on it and loads the current list at once. Every later change replaces the whole copy in
 * items on the room's handler, or on TaskExecutor when no handler is set, and then notifies
 * RankAdapter. RankAdapter reads only items, so the rows change only on the thread the updates are
 * posted to.
 */
package com.tencent.hy.module.liveroom.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.module.room.AnchorContributionRank;

import java.util.ArrayList;
import java.util.List;

/**
 * The room's contribution rank: one row per user, avatar, nickname and contribution, redrawn
 * whenever the rank set by LiveRoomTabLayout.setContributionData reports a change.
 */
final class ContributionTab extends LiveRoomTabLayout.LazyTabView<View> implements AnchorContributionRank.RankObserver {
    /**
     * Set from outside; it is null before setup and again after onDestroyTab, and then onShow does
     * nothing.
     */
    AnchorContributionRank rank;
    private final List<AnchorContributionRank.RankDataItem> items = new ArrayList<>();
    /**
     * Null until the tab view is inflated.
     */
    private RankAdapter adapter;
    private Handler outsideHandler;

    ContributionTab(LiveRoomTabLayout tabLayout) {
        super(tabLayout, R.id.contribution_tab_stub);
    }

    @Override
    public void onViewInflated(View view) {
        adapter = new RankAdapter();
        ((ListView) view.findViewById(R.id.contribution_list)).setAdapter(adapter);
    }

    @Override
    public void onShow() {
        if (rank != null) {
            // The rank holds its observers weakly; this tab lives as long as the tab layout.
            rank.addObserver(this);
            // The current list is pushed as an UPDATE_LIST change so rows appear without waiting
            // for the next change from the rank.
            onRankChanged(AnchorContributionRank.EventType.UPDATE_LIST, rank.getRankList());
        }
    }

    @Override
    public void onDestroyTab() {
        // Drops the rows and the rank, so a later onShow shows nothing until a new rank is set.
        items.clear();
        rank = null;
    }

    @Override
    public void setOutsideHandler(Handler outsideHandler) {
        this.outsideHandler = outsideHandler;
    }

    @Override
    public void onRankChanged(AnchorContributionRank.EventType type, final List<AnchorContributionRank.RankDataItem> rankList) {
        // Rank updates arrive off the main thread; the rows change on the room's handler.
        Runnable update = new Runnable() {
            @Override
            public void run() {
                // The list is replaced as a whole rather than merged; a null rankList leaves the
                // rank empty.
                items.clear();
                if (rankList != null) {
                    items.addAll(rankList);
                }
                // Before inflation there is no adapter; items are still stored and are read once
                // the list view gets its adapter.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // The room's handler is used when one is set; otherwise the update is posted through
        // TaskExecutor.
        if (outsideHandler != null) {
            outsideHandler.post(update);
        } else {
            TaskExecutor.getInstance().post(update);
        }
    }

    private final class RankAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AnchorContributionRank.RankDataItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View reView, ViewGroup parent) {
            // There is only one row type, so any recycled view can be reused.
            View row = reView != null ? reView
                    : LayoutInflater.from(context).inflate(R.layout.listitem_nobility, parent, false);
            AnchorContributionRank.RankDataItem item = items.get(position);
            // The nobility layout is shared with another list, so its noble-level view is hidden
            // here.
            row.findViewById(R.id.noble_level).setVisibility(View.GONE);
            ImageView head = (ImageView) row.findViewById(R.id.header);
            if (TextUtils.isEmpty(item.headUrl)) {
                head.setImageResource(R.drawable.contribution_rank_default_icon);
            } else {
                // The avatar is requested scaled to 80; an empty head URL shows the default rank
                // icon instead.
                ImageLoader.getInstance().displayImage(ImageUrlUtils.getScaledUrl(item.headUrl, 80, 0L), head);
            }
            ((TextView) row.findViewById(R.id.nick_name)).setText(item.nickname);
            ((TextView) row.findViewById(R.id.contribution_value)).setText(String.valueOf(item.contributionCount));
            return row;
        }
    }
}
