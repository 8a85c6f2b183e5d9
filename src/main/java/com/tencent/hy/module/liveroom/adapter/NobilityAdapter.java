/*
 * Feeds a ListView with the room's noble users. The constructor reads the room id from the
 * room_service session, asks RoomUserManager to request users, takes its current noble list and
 * registers a DataObserver. The observer swaps in each delivered list and redraws the list, until
 * release removes it. Each row shows the noble icon, a round avatar loaded through ImageLoader
 * with options built once and shared, the nickname and the contribution count.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.StringUtils2;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.RoomUserManager;
import com.tencent.hy.module.room.RoomUserManager.RoomUserItem;
import com.tencent.hy.module.room.RoomUserManager.RoomUserListener;
import com.tencent.huayang.R;

import java.util.List;

/**
 * Lists the noble users of the current room and redraws when RoomUserManager reports changes,
 * until it is released.
 */
public final class NobilityAdapter extends BaseAdapter {
    
    /**
     * Current noble users. Null gives a count of 0. This code only replaces the list, never
     * mutates it.
     */
    List<RoomUserItem> rankList;
    
    private long roomId;
    
    /**
     * An inner class, so its callback can replace rankList and call this adapter's
     * notifyDataSetChanged.
     */
    private DataObserver observer = new DataObserver();
    
    /** constructor. */
    public NobilityAdapter() {
        RoomSession roomSession = 
                (RoomSession) ServiceRegistry.getInstance().get("room_service");
        if (roomSession != null) {
            roomId = roomSession.state.roomId;
        }
        
        // Requests users first, then shows whatever getNobleUsers returns now, until the observer
        // delivers a new list.
        RoomUserManager.getInstance().requestRoomUsers();
        rankList = RoomUserManager.getInstance().getNobleUsers();
        RoomUserManager.getInstance().addListener(observer);
    }

    /** Ends the updates taken in the constructor, once the adapter is no longer shown. */
    public final void release() {
        RoomUserManager.getInstance().removeListener(observer);
    }
    
    @Override
    public final int getCount() {
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View reView, ViewGroup parent) {
        View rankItemView = null;
        
        // Every row uses one layout, so any recycled view is reused without a type check.
        if (reView == null) {
            rankItemView = LayoutInflater.from(MainApplication.getInstance()).inflate(
                    R.layout.listitem_nobility, null, false);
        } else {
            rankItemView = reView;
        }
        rankItemView.setBackgroundColor(Color.TRANSPARENT);

        // The row is inflated without a parent, so it gets fresh list layout params with a fixed
        // 50dp height on every bind.
        rankItemView.setLayoutParams(
                new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 
                        DensityUtils.dipToPx(MainApplication.getInstance(), 50)));
        
        // 通用部分.
        ImageView nobleIcon = (ImageView) rankItemView.findViewById(R.id.noble_level);
        CircleImageView headerView = (CircleImageView) rankItemView.findViewById(R.id.header);
        TextView nicknameTV = (TextView) rankItemView.findViewById(R.id.nick_name);  // 昵称
        TextView votesTV = (TextView) rankItemView.findViewById(R.id.contribution_value);  // 贡献值
        rankItemView.findViewById(R.id.item_underline);
        
        headerView.setBorderWidth(MainApplication.getInstance().getResources()
                .getDimensionPixelSize(R.dimen.head_border_width));
        
        RoomUserItem item = rankList.get(position);
        
        nobleIcon.setImageResource(item.getNobleIcon());
        // 0x80ffffff is white at half alpha.
        headerView.setBorderColor(0x80ffffff);
        if (TextUtils.isEmpty(item.headUrl)) {
            headerView.setImageResource(R.drawable.contribution_rank_default_icon);
        } else {
            String cacheUrl = (String) headerView.getTag(R.id.url_cache);
            String scaledUrl = ImageUrlUtils.getScaledUrl(item.headUrl, 80, 0L);
            // The url_cache tag holds the scaled URL last requested for this view. If it matches,
            // the load is simply repeated; otherwise the placeholder is set first, the load starts
            // and the tag is updated.
            if (StringUtils2.equalsNullSafe(cacheUrl, scaledUrl)) {
                ImageLoader.getInstance().displayImage(
                        scaledUrl, headerView, createDisplayOptions());
            } else {
                headerView.setImageResource(R.drawable.contribution_rank_default_icon);
                ImageLoader.getInstance().displayImage(
                        scaledUrl, headerView, createDisplayOptions());
                headerView.setTag(R.id.url_cache, scaledUrl);
            }
        }
        nicknameTV.setText(item.nickname);
        votesTV.setText(String.valueOf(item.contributionCount));
        // Clears any click listener a recycled row might carry.
        rankItemView.setOnClickListener(null);
       
        return rankItemView;
    }
    
    /**
     * Built on first use by createDisplayOptions and shared by every row.
     */
    private DisplayImageOptions displayOptions = null;
    
    private DisplayImageOptions createDisplayOptions() {
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.contribution_rank_default_icon);
            builder.showImageForEmptyUri(R.drawable.contribution_rank_default_icon);
            builder.showImageOnFail(R.drawable.contribution_rank_default_icon);
            // The default icon covers loading, empty and failed avatars, and the view is reset
            // before each load.
            builder.resetViewBeforeLoading(true);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(false);
            // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and has no alpha channel.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            displayOptions = builder.build();
        }
        return displayOptions;
    }
    
    /**
     * 观察者.
     */
    private final class DataObserver implements RoomUserListener {

        @Override
        public final void onUsersChanged(List<RoomUserItem> items) {
            // Adopts the delivered list as it is and asks the list to rebind, so getCount and
            // getView use it on the next layout pass.
            rankList = items;
            notifyDataSetChanged();
        }
        
    }
}
