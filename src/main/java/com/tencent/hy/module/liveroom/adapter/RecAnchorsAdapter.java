/*
 * Pages recommended anchors in a ViewPager, recycling page views through RecyclingPagerAdapter.
 * getView binds a page by giving its ViewHolder to the RecAnchorNode at that position and calling
 * the node's refreshView. notifyDataSetChanged arms refreshCount, so the next getItemPosition
 * calls return POSITION_NONE and the pager rebuilds its pages. Clicks reach listener with the
 * position the clicked page currently shows.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.huayang.R;
import com.tencent.qt.base.video.VideoImage;

import java.util.ArrayList;
import java.util.List;

public final class RecAnchorsAdapter extends RecyclingPagerAdapter {
    /**
     * Used to inflate page layouts.
     */
    private Context context;
    /**
     * How many more getItemPosition calls return POSITION_NONE. notifyDataSetChanged sets it, and
     * each such call counts it down to 0.
     */
    private int refreshCount = 0;
    /** Anchor count when pages were last built, so pages held from a larger list are dropped too. */
    private int shownCount = 0;

    /** 推荐主播列表 */
    public List<RecAnchorNode> anchors;

    /** 具有刷新特质 */
    @Override
    public final void notifyDataSetChanged(){
        // Set before the super call, because the pager asks getItemPosition for its pages while
        // handling the change.
        refreshCount = Math.max(getCount(), shownCount);
        super.notifyDataSetChanged();
    }

    @Override
    public final int getItemPosition(Object object) {
        // The next calls, as many as the larger of the old and new anchor counts, return
        // POSITION_NONE, so every page is rebuilt instead of being kept stale. With 3 anchors
        // shrinking to 1, the next 3 calls return it, and later calls use the default.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public RecAnchorsAdapter(Context context) {
        this.context = context;
        this.anchors = new ArrayList<RecAnchorNode>();
    }
    
    /** 根据position获取item, 越界时返回null. */
    public final RecAnchorNode getAnchor(int position) {
        RecAnchorNode ret = null;
        // Negative or too-large positions return null instead of throwing.
        if (position >= 0 && position < anchors.size()) {
            ret = anchors.get(position);
        }
        return ret;
    }

    @Override
    public final int getCount() {
        return anchors.size();
    }

    @Override
    public final View getView(int position, View convertView) {
        ViewHolder vh = null;
        View view = null;
        
        if (convertView == null) {
            // New pages get a ViewHolder stored as the view's tag; recycled pages reuse the one in
            // their tag.
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_live_room_recommend_anchor, null);
            
            final ViewHolder holder = new ViewHolder();
            holder.detailLayout =
                    (LinearLayout) view.findViewById(R.id.anchor_detail_ly);
            holder.coverView = (ImageView) view.findViewById(R.id.anchor_cover_iv);
            holder.noAnchorText = (TextView) view.findViewById(R.id.noanchor_tv);
            // The click reads listener and holder.position at click time. A recycled page
            // therefore reports the position it shows now, a listener set later still fires, and
            // with no listener the click is ignored.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if ( listener == null ) {
                      return;
                   }
                   listener.onItemClick(holder.position);
                }
            });
            
            view.setTag(holder);
            vh = holder;
        } else  {
            view = convertView;
            vh = (ViewHolder) view.getTag();
        }
        
        // Rebinding updates the position before the node is refreshed.
        vh.position = position;
        vh.updateVideoStopped();
        
        RecAnchorNode anchor = anchors.get(position);
        // Recorded for the next notifyDataSetChanged.
        shownCount = anchors.size();
        // The node takes this holder, and refreshView then fills the page from the node.
        anchor.viewHolder = vh;
        anchor.refreshView();
        
        Logger2.info("RecAnchorsPageAdapter", 
                "getView, node:" + anchor.anchorName +
                " this.position:" + vh.position);
        return view;
    }
    
    /**
     * 推荐主播的item完全复用的widget
     * 对应layout： layout_live_room_recommend_anchor.xml
     */
    public final class ViewHolder {
        LinearLayout detailLayout;
        public ImageView coverView;
        /**
         * The position currently bound to this page, read by the click handler.
         */
        int position;
        
        public TextView noAnchorText;
        
        public VideoImage video = null;
        
        ViewHolder() {
        }
        
        /**
         * Only logs the bound position.
         */
        final void updateVideoStopped() {
            Logger2.info("RecAnchorsView", "updateUIToVideoStop, positon:"
                    + this.position);
        }
    }
    
    /**
     * Receives page clicks. It may stay null.
     */
    public OnItemClickListener listener;
    /** 下面是注册点击监听器的接口 */
    public interface OnItemClickListener {
       /** Called when item was clicked. */
       void onItemClick(int pos);
    }
     
    DisplayImageOptions displayOptions; // 显示图片用的Options，对整个Adapter通用.

    /** 获取封面图的显示Options，首次调用时创建. */
    static DisplayImageOptions getDisplayOptions(RecAnchorsAdapter adapter) {
        // Built on first call and then reused for the adapter. The frame background stands in for
        // loading, empty and failed covers.
        if (adapter.displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.video_frame_bkg);
            builder.showImageForEmptyUri(R.drawable.video_frame_bkg);
            builder.showImageOnFail(R.drawable.video_frame_bkg);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            adapter.displayOptions = builder.build();
        }
        return adapter.displayOptions;
    }
}
