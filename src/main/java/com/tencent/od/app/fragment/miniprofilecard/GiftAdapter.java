/*
 * Shows a list of gifts as item views and reports which gift was tapped. The owner assigns the
 * package fields gifts and listener directly, and a null list shows as empty. Each item shows its
 * icon through ImageLoader, the count as "x" plus count, and price times count as the value. The
 * adapter itself is the click listener of every item view and maps the tapped view back to its
 * gift through the RecyclerView passed to the constructor.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.resources.ResourceIds;

import java.util.List;

/**
 * 礼物adapter
 *
 */
public final class GiftAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * 所属的RecyclerView
     */
    private RecyclerView recyclerView;

    /**
     * item布局解析器
     */
    private LayoutInflater inflater;
    /**
     * 礼物项列表
     */
    List<GiftItem> gifts;
    /**
     * 礼物项点击事件监听器
     */
    OnGiftClickListener listener;

    /**
     * Instantiates a new Gift adapter.
     *
     * @param recyclerView the recycler view
     */
    public GiftAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Created once from the first parent's context and reused for every later item.
            inflater = LayoutInflater.from(parent.getContext());
        }
        View layout = inflater.inflate(ResourceIds.Layout.list_item_mini_profile_card_gift, null);
        // Position is resolved at click time, so a recycled view reports the gift it currently
        // shows.
        layout.setOnClickListener(this);
        return new GiftViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftViewHolder gHolder = (GiftViewHolder) holder;
        GiftItem giftItem = gifts.get(position);
        ImageLoader.getInstance().displayImage(giftItem.iconUrl, gHolder.icon);
        gHolder.countText.setText("x" + giftItem.count);
        // Example: price 10 and count 3 show "30", and the count text reads "x3".
        gHolder.valueText.setText(String.valueOf(giftItem.price * giftItem.count));
    }

    @Override
    public void onClick(View v) {
        if (recyclerView == null || listener == null) {
            return;
        }
        int itemPosition = recyclerView.getChildAdapterPosition(v);
        // NO_POSITION means the view no longer maps to an adapter item, so the click is dropped.
        if (itemPosition != RecyclerView.NO_POSITION) {
            listener.onGiftClick(v, gifts.get(itemPosition));
        }
    }

    /**
     * 礼物项点击事件监听器
     */
    public interface OnGiftClickListener {

        /**
         * 礼物项点击事件监听
         *
         * @param view 点击项的View
         * @param item 礼物数据
         */
        void onGiftClick(View view, GiftItem item);
    }

    /**
     * Looks up the three child views once per item view so binding skips findViewById.
     */
    static final class GiftViewHolder extends RecyclerView.ViewHolder {

        /**
         * 礼物图标
         */
        ImageView icon;

        /**
         * 礼物数量
         */
        TextView countText;

        /**
         * 礼物价值
         */
        TextView valueText;

        /**
         * Instantiates a new Gift view holder.
         *
         * @param itemView the item view
         */
        GiftViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(ResourceIds.Id.imgGiftIcon);
            countText = (TextView) itemView.findViewById(ResourceIds.Id.tvGiftCount);
            valueText = (TextView) itemView.findViewById(ResourceIds.Id.tvGiftValue);
        }
    }
}
