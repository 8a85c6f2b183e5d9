/*
 * Adapts a list of AdoreItem to list rows, optionally preceded by a header row that shows
 * storeCount. The header is present only while storeCount > 0, and data rows then shift down by
 * one position. fromMe chooses between two row variants: rank badges for the first three rows plus
 * a single love button, or adore and super-adore buttons plus attention and online status.
 * increaseAdore changes a row in place and re-sorts with adoreOrder. Clicks on row views are
 * routed by String tag to the package-visible AdoreUserListener, and callers in the package assign
 * adoreList and listener directly.
 */
package com.tencent.od.app.profilecard.adore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.od.app.UserUtils;
import com.tencent.od.app.adore.AdoreItem;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AdoreListAdapter extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private Drawable loveIcon;
    private Drawable roomIcon;
    private LayoutInflater inflater;
    /**
     * Assigned directly by callers in the package and treated as empty while null; changing it
     * needs notifyDataSetChanged from the caller.
     */
    List<AdoreItem> adoreList;
    /**
     * Any value above 0 adds the header row at position 0.
     */
    private int storeCount = 0;
    private boolean fromMe;
    /**
     * Indexed by rank 0..2, so only the first three data rows get a badge.
     */
    private int[] rankIcons = new int[]{
            R.drawable.adore_user_list_no1,
            R.drawable.adore_user_list_no2,
            R.drawable.adore_user_list_no3,
    };

    /**
     * Orders by timestamp, largest first, and sorts null items last. Example: lhs 5 and rhs 3
     * gives -1, so lhs comes first; equal values return 0.
     */
    static final Comparator<AdoreItem> adoreOrder = new Comparator<AdoreItem>() {
        @Override
        public int compare(AdoreItem lhs, AdoreItem rhs) {
            if(rhs==null)
                return -1;
            if(lhs==null)
                return 1;

            long timeStampDiff = lhs.timestamp-rhs.timestamp;
            if(timeStampDiff==0)
                return 0;
            else if(timeStampDiff>0)
                return -1;

            return 1;
        }
    };

    public AdoreListAdapter(Context context, boolean fromMe){
        this.context = context;
        this.fromMe = fromMe;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Changes whether the header exists, and with it the row count and every position offset, so
     * the list is refreshed.
     */
    public void setStoreCount(int storeCount){
        this.storeCount = storeCount;
        notifyDataSetChanged();
    }

    /**
     * @return 是否有相应的爱慕用户
     */
    public boolean increaseAdore(long self, boolean isPay) {
        int i = -1;
        if(adoreList!=null && adoreList.size()!=0) {
            for(i=0; i<adoreList.size(); i++) {
                if(adoreList.get(i).userId == self) {
                    break;
                }
            }

            if(i>=adoreList.size()) {
                i =-1;
            }
        }

        if(i>=0) {
            AdoreItem adoreItem = adoreList.get(i);
            adoreItem.timestamp++;
            if(!isPay) {
                if(adoreItem.avatarUrl>0) {
                    adoreItem.avatarUrl--;
                }
            }else {
                if(adoreItem.expireTime>0) {
                    adoreItem.expireTime--;
                }
            }
            Collections.sort(adoreList, adoreOrder);
            notifyDataSetChanged();
        }

        return i>=0 ? true:false;
    }

    //// BaseAdapter
    @Override
    public int getViewTypeCount() {
        // Type 0 is the header and type 1 a user row, so recycled views come back only for rows of
        // the same type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return storeCount>0 && position==0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        // Example: storeCount 2 with 4 items gives 5 rows; with a null list the header is still
        // counted.
        if(storeCount>0) {
            return adoreList==null ? 1 : adoreList.size()+1;
        }else {
            return adoreList==null ? 0 : adoreList.size();
        }

    }

    public int getDataCount() {
        return adoreList==null ? 0 : adoreList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the storeCount Integer for the header; otherwise it returns the item after
        // subtracting the header offset.
        if(storeCount>0) {
            if(position == 0)
                return storeCount;
            else {
                int realPos = position-1;
                return realPos>=0 && realPos<getCount() ? adoreList.get(realPos) : null;
            }
        }else {
            return position>=0 && position<getCount() ? adoreList.get(position) : null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(position)) {
            case 0:{
                AdoreHeadHolder adoreHeadHolder;
                if(convertView==null) {
                    // The header holder is stored as the view's tag so recycled header views skip
                    // findViewById.
                    convertView = LayoutInflater.from(context).inflate(R.layout.od_adore_user_list_item_head_layout, parent, false);
                    adoreHeadHolder = new AdoreHeadHolder(convertView);
                    convertView.setTag(adoreHeadHolder);
                }else {
                    adoreHeadHolder = (AdoreHeadHolder)convertView.getTag();
                }

                String storeDesc = adoreHeadHolder.titleView.getContext().getString(R.string.adore_list_adore_store, storeCount);
                adoreHeadHolder.titleView.setText(storeDesc);

                view = convertView;
            }
            break;

            case 1:{
                AdoreItemHolder adoreItemHolder;
                if (convertView == null) {
                    // Each holder is built once per inflated view, and all clickable children use
                    // this adapter as listener. Lite and SDK builds hide the attention view.
                    convertView = inflater.inflate(R.layout.od_adore_user_list_item_layout, null);
                    adoreItemHolder = new AdoreItemHolder();
                    adoreItemHolder.avatarView = (ImageView) convertView.findViewById(R.id.imgAvatar);
                    adoreItemHolder.avatarView.setOnClickListener(this);
                    adoreItemHolder.rankView = (ImageView) convertView.findViewById(R.id.imgNO);
                    adoreItemHolder.nameView = (TextView) convertView.findViewById(R.id.tvUserName);
                    adoreItemHolder.attentionView = (TextView) convertView.findViewById(R.id.tvAttentionStatus);
                    if((BuildConfig.isLiteMode || BuildConfig.isSdkMode) && adoreItemHolder.attentionView!=null) {
                        adoreItemHolder.attentionView.setVisibility(View.GONE);
                    }
                    adoreItemHolder.onlineView = (TextView) convertView.findViewById(R.id.tvOnlineStatus);
                    adoreItemHolder.onlineView.setOnClickListener(this);
                    adoreItemHolder.adoreCountView = (TextView) convertView.findViewById(R.id.tvAdoreCount);
                    adoreItemHolder.adoreButton = (View) convertView.findViewById(R.id.btnAdore);
                    adoreItemHolder.adoreButton.setOnClickListener(this);
                    adoreItemHolder.supAdoreButton = (View) convertView.findViewById(R.id.btnSupAdore);
                    adoreItemHolder.supAdoreButton.setOnClickListener(this);
                    adoreItemHolder.loveButton = (TextView) convertView.findViewById(R.id.btnILoveHe);
                    adoreItemHolder.loveButton.setOnClickListener(this);
                    adoreItemHolder.adPanel = convertView.findViewById(R.id.adBtnPanel);
                    adoreItemHolder.adPanel.setVisibility(fromMe ? View.GONE : View.VISIBLE);
                    adoreItemHolder.loveButton.setVisibility(fromMe ? View.VISIBLE : View.GONE);

                    // Created on the first row and then shared by every row; the bounds must be
                    // set for setCompoundDrawables to draw it.
                    if (loveIcon == null) {
                        int iconId = fromMe ? R.drawable.adore_user_list_love_from : R.drawable.adore_user_list_love_to;
                        loveIcon = context.getResources().getDrawable(iconId);
                        loveIcon.setBounds(0, 0, loveIcon.getIntrinsicWidth(), loveIcon.getIntrinsicHeight());
                    }
                    adoreItemHolder.adoreCountView.setCompoundDrawables(loveIcon, null, null, null);

                    if (fromMe) { // 不显示关注与在线状态
                        adoreItemHolder.attentionView.setVisibility(View.GONE);
                        adoreItemHolder.onlineView.setVisibility(View.GONE);
                    }

                    convertView.setTag(adoreItemHolder);
                }else {
                    adoreItemHolder = (AdoreItemHolder)convertView.getTag();
                }

                // Type 1 rows are always data positions, so the cast to AdoreItem holds.
                AdoreItem adoreItem = (AdoreItem)getItem(position);

                // avatar
                String avatarUrl = UserUtils.buildThumbUrl(adoreItem.signature, "qtar_pic", 160);
                adoreItemHolder.avatarView.setImageResource(R.drawable.profile_default_head);
                ImageLoaderHelper.displayImage(
                        avatarUrl,
                        adoreItemHolder.avatarView,
                        R.drawable.profile_default_head,
                        R.drawable.profile_default_head);

                // no1, no2, no3
                if(fromMe) {
                    // The rank counts from the first data row. Example: with a header, position 1
                    // gives rank 0 and the no1 badge.
                    int rank = storeCount>0 ? position-1 : position;
                    if(rank<3) {
                        adoreItemHolder.rankView.setVisibility(View.VISIBLE);
                        adoreItemHolder.rankView.setImageResource(rankIcons[rank]);
                    }else {
                        adoreItemHolder.rankView.setVisibility(View.GONE);
                        adoreItemHolder.rankView.setImageDrawable(null);
                    }
                }

                // name
                adoreItemHolder.nameView.setText(adoreItem.nickname);

                // attention
                adoreItemHolder.attentionView.setText(adoreItem.adored ? R.string.adore_list_attention : R.string.adore_list_unattention);

                // online status or attention status
                if(adoreItem.adored) {
                    // The tag is reset to null before it may be set to true, so a recycled row
                    // never keeps the previous row's room state. A score above 0 shows the room
                    // icon with the level text; otherwise online or offline text is shown.
                    adoreItemHolder.onlineView.setVisibility(View.VISIBLE);
                    adoreItemHolder.onlineView.setTag(null);
                    if(adoreItem.score>0) {
                        if (roomIcon == null) {
                            roomIcon = context.getResources().getDrawable(R.drawable.adore_list_room_icon);
                            roomIcon.setBounds(0, 0, roomIcon.getIntrinsicWidth(), roomIcon.getIntrinsicHeight());
                        }
                        adoreItemHolder.onlineView.setTag(true);
                        adoreItemHolder.onlineView.setCompoundDrawables(roomIcon, null, null, null);
                        adoreItemHolder.onlineView.setText(adoreItem.level);
                        adoreItemHolder.onlineView.setTextColor(context.getResources().getColor(R.color.adore_list_room_text_color));
                    }else {
                        adoreItemHolder.onlineView.setCompoundDrawables(null, null, null, null);
                        adoreItemHolder.onlineView.setTextColor(context.getResources().getColor(R.color.adore_list_attention_text_color));
                        adoreItemHolder.onlineView.setText(adoreItem.online ? R.string.adore_list_online : R.string.adore_list_offline);
                    }
                }else {
                    adoreItemHolder.onlineView.setVisibility(View.GONE);
                }

                // adore count
                if(adoreItemHolder.adoreCountView.getCompoundDrawables()[0] == null) {
                    int iconId = fromMe ? R.drawable.adore_user_list_love_to : R.drawable.adore_user_list_love_from;
                    Drawable drawable = context.getResources().getDrawable(iconId);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    adoreItemHolder.adoreCountView.setCompoundDrawables(drawable, null, null, null);
                }
                // The count text shows the timestamp field, which increaseAdore also raises.
                adoreItemHolder.adoreCountView.setText(String.valueOf(adoreItem.timestamp));

                if(fromMe) {
                    // expireTime > 0 keeps the love button enabled and swaps its label; in the
                    // other variant, expireTime enables the adore button and avatarUrl enables
                    // super-adore.
                    adoreItemHolder.loveButton.setEnabled(adoreItem.expireTime>0);
                    adoreItemHolder.loveButton.setText(adoreItem.expireTime>0 ? R.string.adore_list_i_also_love_he : R.string.adore_list_i_loved);
                }else { // 喜欢次数用完时禁用对应按钮
                    adoreItemHolder.adoreButton.setEnabled(adoreItem.expireTime>0);
                    adoreItemHolder.supAdoreButton.setEnabled(adoreItem.avatarUrl>0);
                }

                view = convertView;
            }
            break;

            default:{
                // Not reached in practice, because getItemViewType returns only 0 or 1.
                view = convertView;
            }
            break;

        }

        return view;
    }

    static final class AdoreItemHolder{
        ImageView avatarView;
        ImageView rankView;
        TextView nameView;
        TextView attentionView;
        TextView onlineView;
        TextView adoreCountView;
        View adoreButton;
        View supAdoreButton;
        TextView loveButton;
        View adPanel;
    }

    static final class AdoreHeadHolder {
        TextView titleView;

        public AdoreHeadHolder(View view) {
            titleView = (TextView)view.findViewById(R.id.text);
        }
    }

    //// interface
    public interface AdoreUserListener {
        void onAdoreClick(View v);  // 点击喜欢

        void onSupAdoreClick(View v);  // 点击超喜欢

        void onLoveClick(View v); // 点击我也喜欢TA

        void onAvatarClick(View v); // 点击头像
    }

    /**
     * While null, every click on row views is ignored.
     */
    AdoreUserListener listener;

    // OnClickListener
    @Override
    public void onClick(View v) {
        if(listener!=null) {

            // Routing uses the String tags from the row layout; a view whose tag is not a String
            // falls to "" and matches nothing.
            String tag = "";
            if(v.getTag() instanceof String) {
                tag = (String)v.getTag();
            }
            switch (tag) {
                case "btnAdore": {
                    listener.onAdoreClick(v);
                }
                break;

                case "btnSupAdore": {
                    listener.onSupAdoreClick(v);
                }
                break;

                case "btnILoveHe": {
                    listener.onLoveClick(v);
                }
                break;

                case "tvOnlineStatus": {
                    if (v.getTag() != null) {
                    }
                }
                break;

                case "imgAvatar": {
                    listener.onAvatarClick(v);
                }
                break;
            }
        }
    }
}
