package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.event.TabSwitchEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.homepage.homepage;

import java.util.ArrayList;
import java.util.List;

/**
 * A home page block of anchors: a title (tapping it selects the block's tag) over one row of
 * anchors, each with its picture and name; tapping an anchor opens its jump url.
 */
public class AnchorView extends LinearLayout implements GeneralLayout.LayoutViewBinder {
    /** The tag (category) of the block; 0 is the hall. */
    int mTagId;
    private final TextView titleView;
    private final LinearLayout row;
    private final View bottomGap;

    public AnchorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setOnClickListener(new TitleClickListener(this));
        addView(titleView);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomGap = new View(context);
        addView(bottomGap, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (8 * context.getResources().getDisplayMetrics().density)));
    }

    /** Only the last block of a list keeps the gap below it. */
    public final void setNeedBottomGap(boolean need) {
        bottomGap.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setViewParams(GeneralLayout.ViewLayoutData data) {
        if (!(data instanceof AnchorData)) {
            return;
        }
        AnchorData anchorData = (AnchorData) data;
        mTagId = anchorData.style;
        titleView.setText(anchorData.title);
        titleView.setVisibility(TextUtils.isEmpty(anchorData.title) ? View.GONE : View.VISIBLE);
        row.removeAllViews();
        for (AnchorItem item : anchorData.anchors) {
            item.anchorView = this;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView pic = new ImageView(getContext());
            pic.setAdjustViewBounds(true);
            cell.addView(pic);
            ImageLoader.getInstance().displayImage(item.picUrl, pic, GeneralLayout.getLayoutImageOptions());
            TextView name = new TextView(getContext());
            name.setText(item.name);
            cell.addView(name);
            cell.setOnClickListener(new AnchorClickListener(item));
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * GeneralLayout.parseViewLayouts calls this by reflection. The block stands for as many items
     * of its tab as it holds anchors.
     */
    public static GeneralLayout.ViewLayoutData parseViewLayouts(homepage.ViewInfo viewInfo) {
        AnchorData data = new AnchorData();
        data.viewParamsClass = AnchorView.class;
        homepage.AnchorView view = viewInfo.anchor_view.get();
        data.style = view.uint32_tag_id.get();
        data.title = view.string_title.get();
        data.subTitle = view.string_sub_title.get();
        for (homepage.AnchorInfo info : view.rpt_anchor_info.get()) {
            data.anchors.add(new AnchorItem(info));
        }
        data.height = data.anchors.size();
        return data;
    }

    /** A block of anchors; the recommend page splits it into rows of two. */
    public static final class AnchorData extends GeneralLayout.ViewLayoutData {
        public final List<AnchorItem> anchors = new ArrayList<AnchorItem>();
        /** The block's tag id. */
        public int style;
        public String title;
        public String subTitle;
    }

    /** One anchor of a block. */
    public static final class AnchorItem {
        /** The anchor's uin, as the click report gives it. */
        public final String anchor;
        public final String name;
        public final String picUrl;
        public final String jumpUrl;
        /** The view that shows the item now. */
        AnchorView anchorView;

        public AnchorItem(homepage.AnchorInfo info) {
            anchor = String.valueOf(info.uint64_anchor_uin.get());
            name = info.string_anchor_name.get();
            picUrl = info.string_anchor_pic.get();
            jumpUrl = info.string_jump_url.get();
        }
    }

    static final class TitleClickListener implements View.OnClickListener {
        final AnchorView anchorView;

        TitleClickListener(AnchorView anchorView) {
            this.anchorView = anchorView;

        }

        @Override
        public void onClick(View view) {
            // Asks the main page to show the tab of this anchor view's mTagId.
            TabSwitchEvent event = new TabSwitchEvent(this.anchorView.mTagId);
            NotificationCenter.InstanceHolder.getInstance().post(event);
        }
    }

    static final class AnchorClickListener implements View.OnClickListener {
        final AnchorView.AnchorItem item;

        AnchorClickListener(AnchorView.AnchorItem item) {
            this.item = item;

        }

        @Override
        public void onClick(View view) {
            // Items without a jump url do nothing on click, not even the report.
            if(!TextUtils.isEmpty(this.item.jumpUrl)) {
                DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("anchor_click");
                String channelKey = "channel";
                // Tag 0 reports as "hall" and any other tag as "category" plus its id; for example, 5
                // gives "category5".
                String channel = this.item.anchorView.mTagId == 0 ? "hall" : "category" + String.valueOf(this.item.anchorView.mTagId);
                builder.putString(channelKey, channel).putString("anchor", this.item.anchor).putString("res1", String.valueOf(this.item.anchorView.mTagId)).report();
                UriRouter.handleUri(this.item.jumpUrl);
            }

        }
    }
}
