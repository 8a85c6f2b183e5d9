/*
 * Shows a home-page block that lists dating rooms. The static parseViewLayouts turns the server's
 * ViewInfo into a DatingViewData of RoomItem rows. Later, setViewParams inflates one row view per
 * item into the rooms container. Each row carries its jump URL and anchor id as view tags, and the
 * shared click listener reads them back to report the tap and pass the URL to UriRouter. Image
 * loading options are built once per view and reused for every row.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.homepage.homepage;
import com.tencent.hy.common.event.TabSwitchEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.utils.SkinUtils;
import com.tencent.huayang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 心动交友
 */
public class DatingView extends FrameLayout implements GeneralLayout.LayoutViewBinder {
    private static final String TAG = "DatingView";
    /**
     * Vertical container for the room rows; it is emptied and refilled on every setViewParams
     * call.
     */
    private LinearLayout rooms;
    private DisplayImageOptions imageOptions;

    /**
     * Holds the last data bound by setViewParams. It stays null until the first bind, and the
     * click listener checks it before reporting.
     */
    private DatingViewData datingViewData = null;
    private TextView mTitleTV;

    public DatingView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this view as parent attaches the layout straight into the FrameLayout, so
        // all three constructors end up with the same child tree.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_custom_dating_view, this);
        rooms = (LinearLayout) root.findViewById(R.id.rooms);

        mTitleTV = (TextView) findViewById(R.id.title);
        SkinUtils.applySkin("mainpage_subtitle", mTitleTV, null, 0);
        // Tapping the title asks the main page for the dating tab (-1) instead of opening a room.
        mTitleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击更多
                TabSwitchEvent iEvent = new TabSwitchEvent(-1);
                NotificationCenter.Holder.defaultCenter().publish(iEvent);
            }
        });
    }

    public void onLayoutDestroy() {

    }

    @Override
    public void setViewParams(GeneralLayout.ViewLayoutData data) {
        if (data instanceof DatingViewData) {
            datingViewData = (DatingViewData) data;
            // Clearing first keeps a rebind from stacking a second set of rows under the first.
            rooms.removeAllViews();
            for (int i = 0; i < datingViewData.items.size(); i++) {
                RoomItem item = datingViewData.items.get(i);

                final View roomViewItem = LayoutInflater.from(rooms.getContext()).inflate(R.layout.layout_custom_single_dating_view, null);
                TextView title = (TextView) roomViewItem.findViewById(R.id.title);
                title.setText(item.title);

                TextView description = (TextView) roomViewItem.findViewById(R.id.description);
                description.setText(item.description);

                TextView onlineNum = (TextView) roomViewItem.findViewById(R.id.online_num);
                onlineNum.setText(String.valueOf(item.onlineNum));
                // The first row shows its top divider and the last row hides its trailing spacer.
                // With one item, both apply to the same row; an empty list adds no rows at all.
                if (i == 0) {
                    roomViewItem.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                }
                if (i == datingViewData.items.size() - 1) {
                    roomViewItem.findViewById(R.id.empty).setVisibility(View.GONE);
                }
                ImageView pic = (ImageView) roomViewItem.findViewById(R.id.pic);
                // Every row shares one options object, whose placeholder covers loading, an empty
                // URL and a failed load.
                ImageLoader.getInstance().displayImage(item.picUrl, pic, getImageOption());

                // The plain tag holds the jump URL and the keyed tag holds the anchor id.
                // onClickListener reads both back from the clicked row, so one listener serves all
                // rows.
                roomViewItem.setTag(item.jumpUrl);
                roomViewItem.setTag(R.id.tag_anchor_id, item.anchorId);
                roomViewItem.setOnClickListener(onClickListener);
                rooms.addView(roomViewItem);
            }
        } else {
            // Any other data type, including null, only builds an error entry naming its class (an
            // empty name for null) and leaves the existing rows untouched.
            new ReportBuilder().setTag(TAG).setError("unknown ViewLayoutData:" + (data == null ? "" : data.getClass().toString()));
        }
    }

    /**
     * Shared by every row: it reports a click_date action with the row's anchor id, then routes to
     * the row's jump URL.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String jumpUrl = (String) v.getTag();

            if(datingViewData != null) {
                // The keyed tag was stored from an int, so the cast unboxes it back to the anchor
                // id.
                new DataReporter.ActionBuilder(
                ).setAction("click_date"
                ).putInt("anchor", (Integer) v.getTag(R.id.tag_anchor_id)
                ).report();
            }

            UriRouter.handleUri(jumpUrl);
        }
    };

    private DisplayImageOptions getImageOption() {
        // Built on first use and kept for the life of this view. RGB_565 stores two bytes per
        // pixel instead of four, and IN_SAMPLE_INT lets the loader decode at a reduced integer
        // sample size.
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.home_anchor_default)
                    .showImageForEmptyUri(R.drawable.home_anchor_default)
                    .showImageOnFail(R.drawable.home_anchor_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();
        }
        return imageOptions;
    }

    /**
     * Called by reflection from GeneralLayout.parseViewLayouts, so it must stay public static and
     * take a homepage.ViewInfo. viewParamsClass tells the host which binder renders the result.
     * When dating_view is absent, the result is still returned, with an empty item list rather
     * than null.
     */
    public static GeneralLayout.ViewLayoutData parseViewLayouts(homepage.ViewInfo viewLayout) {
        DatingViewData viewLayoutData = new DatingViewData();
        viewLayoutData.viewParamsClass = DatingView.class;

        if (viewLayout.dating_view.has()) {
            List<homepage.DatingItem> list = viewLayout.dating_view.rpt_dating_item.get();
            for (homepage.DatingItem item : list) {
                RoomItem roomItem = new RoomItem();
                // Each server item maps field by field: the picture URL may get a size suffix, the
                // state code becomes a label and the room number becomes a routable URI.
                roomItem.picUrl = roomPicUrl(item.string_room_pic.get());
                roomItem.title = item.string_room_name.get();
                roomItem.description = datingStateDesc(item.uint32_dating_state.get());
                roomItem.onlineNum = item.uint32_room_online_num.get();
                roomItem.jumpUrl = jumpUrl(item.uint32_room_no.get());
                viewLayoutData.items.add(roomItem);
            }
        }
        return viewLayoutData;
    }

    private static String datingStateDesc(int uint32_dating_state) {
        //解析服务器下发的心动交友状态
        String datingStateDesc= "";
        // States 1 to 3 get a label; any other code, including 0, leaves the description empty.
        switch (uint32_dating_state) {
            case 1:
                datingStateDesc = "当前: 嘉宾自我介绍";
                break;
            case 2:
                datingStateDesc = "当前: 爱之终决选";
                break;
            case 3:
                datingStateDesc = "当前: 公布心动结果";
                break;
        }
        return datingStateDesc;
    }

    private static String roomPicUrl(String rawUrl) {
        // 以"/"结尾的图片地址补上尺寸
        if (!TextUtils.isEmpty(rawUrl) && rawUrl.endsWith("/")) {
            // Appending the int 80 to a string adds its digits, so a URL ending in a/b/ becomes
            // a/b/80. A null or empty URL, or one without a trailing slash, comes back unchanged.
            rawUrl += 80;
        }
        return rawUrl;
    }

    /**
     * %d prints the room number in decimal, so room 123 yields roomShowNo=123. The click listener
     * hands the result to UriRouter.handleUri.
     */
    private static String jumpUrl(long uint32_room_no) {
        /**
         * 跳转到直播间
         */
        return String.format("huayang://openpage/odroom?roomShowNo=%d", uint32_room_no);
    }

    /**
     * Items keep the server's order, which is also the order of the rows on screen.
     */
    static final class DatingViewData extends GeneralLayout.ViewLayoutData {
        List<RoomItem> items = new ArrayList<>();
    }

    /**
     * Plain holder for one row, written during parsing and read during binding.
     */
    static final class RoomItem {
        String picUrl;
        String title;
        String description;
        int onlineNum;
        int anchorId;
        String jumpUrl;
    }

    public static void injectResponse(homepage.HomePageRcmdRsp rsp) {

    }
}
