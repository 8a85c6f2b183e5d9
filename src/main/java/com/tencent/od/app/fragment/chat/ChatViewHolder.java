/*
 * Binds one ChatItem to a reusable row view whose layout depends on the row type. create inflates
 * one of four layouts for type codes 0 to 3 and looks up only the views that layout has, leaving
 * the others null. bind then fills each non-null view, so one method serves chat, private, gift
 * and system rows. Because holders are reused, bind resets every icon, padding and visibility it
 * may have changed for an earlier item. Clicks on private-chat messages are passed to
 * clickListener with the other party's name and uid.
 */
package com.tencent.od.app.fragment.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.userinfo.UserInfo;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.resources.ResourceIds;

public class ChatViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

    static final String TAG = ChatViewHolder.class.getSimpleName();

    LinearLayout senderIcons;
    TextView senderName;
    TextView receiverName;
    ImageView giftImage;
    TextView giftCount;
    TextView messageText;
    /**
     * Receives the other party's name and uid when a private-chat message text is clicked; while
     * null, clicks do nothing.
     */
    ChatRecyclerAdapter.ChatEventListener clickListener;

    /**
     * Top padding of the inflated row, captured once so rows without mixed text and emotion can
     * restore it after a mixed row changed it.
     */
    private final int defaultPaddingTop;
    /**
     * Padding of the sender icon bar, captured lazily on the first bind that has both a message
     * view and an icon bar, before any change is made.
     */
    private int[] defaultIconPadding;

    private ChatViewHolder(View itemView) {
        super(itemView);
        defaultPaddingTop = itemView.getPaddingTop();
    }

    public final void bind(ChatItem chatItem) {

        if (senderIcons != null) {
            ImageView iconRole = (ImageView) senderIcons.findViewById(ResourceIds.Id.sender_head_icons_role);
            // At most one role icon is shown, chosen in this order: platform manager, room owner,
            // room manager, host, situation controller. A user on stage gets no role icon at all.
            if (chatItem.platformManager && !chatItem.onStage) {
                iconRole.setImageResource(ResourceIds.Drawable2.platform_manager);
                iconRole.setVisibility(View.VISIBLE);
            } else if (chatItem.roomOwner && !chatItem.onStage) {
                iconRole.setImageResource(ResourceIds.Drawable2.room_owner);
                iconRole.setVisibility(View.VISIBLE);
            } else if (chatItem.roomManager && !chatItem.onStage) {
                iconRole.setImageResource(ResourceIds.Drawable2.room_manager);
                iconRole.setVisibility(View.VISIBLE);
            } else if (chatItem.host && !chatItem.onStage) {
                iconRole.setImageResource(ResourceIds.Drawable2.host);
                iconRole.setVisibility(View.VISIBLE);
            } else if (chatItem.situationController && !chatItem.onStage) {
                iconRole.setImageResource(ResourceIds.Drawable2.situation_controller);
                iconRole.setVisibility(View.VISIBLE);
            } else {
                // Hidden in the remaining case so a reused view does not keep a role icon from an
                // earlier item.
                iconRole.setVisibility(View.GONE);
            }

            // 显示财富榜排名
            ImageView iconRank = (ImageView) senderIcons.findViewById(ResourceIds.Id.sender_head_icons_wealth_rank);
            // Ranks 1 to 10 each have an icon; any other rank with showWealthRank set is logged
            // and hidden.
            if (chatItem.showWealthRank) {
                switch (chatItem.wealthRank) {
                    case 1:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_1);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_2);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_3);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_4);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_5);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_6);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_7);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_8);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_9);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        iconRank.setImageResource(ResourceIds.Drawable2.rich_10);
                        iconRank.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ODLog.warn(TAG, "显示财富榜排名Icon时没有对应的财富榜排名:" + chatItem.wealthRank);
                        iconRank.setVisibility(View.GONE);
                        break;
                }
            } else {
                iconRank.setVisibility(View.GONE);
            }

            // 上台标识
            ImageView onStage = (ImageView) senderIcons.findViewById(ResourceIds.Id.sender_head_icons_on_stage);
            // Seats 1 to 4 use the female icons and seats 5 to 8 the male ones; an on-stage user
            // with a seat outside 1 to 8 gets no seat icon.
            if (chatItem.onStage && chatItem.stageSeat > 0 && chatItem.stageSeat <= 8) {
                switch (chatItem.stageSeat) {
                    case 1:
                        onStage.setImageResource(ResourceIds.Drawable2.female_1);
                        break;
                    case 2:
                        onStage.setImageResource(ResourceIds.Drawable2.female_2);
                        break;
                    case 3:
                        onStage.setImageResource(ResourceIds.Drawable2.female_3);
                        break;
                    case 4:
                        onStage.setImageResource(ResourceIds.Drawable2.female_4);
                        break;
                    case 5:
                        onStage.setImageResource(ResourceIds.Drawable2.male_5);
                        break;
                    case 6:
                        onStage.setImageResource(ResourceIds.Drawable2.male_6);
                        break;
                    case 7:
                        onStage.setImageResource(ResourceIds.Drawable2.male_7);
                        break;
                    case 8:
                        onStage.setImageResource(ResourceIds.Drawable2.male_8);
                        break;
                }
                onStage.setVisibility(View.VISIBLE);
            } else {
                onStage.setVisibility(View.GONE);
            }

            // 贵族标识
            ImageView iconVIP = (ImageView) senderIcons.findViewById(ResourceIds.Id.sender_nobility_icon);
            // getNobilityIcon returns -1 when there is no icon for this level and flag.
            final int nobilityIcon = UserInfo.getNobilityIcon(chatItem.nobilityLevel, chatItem.nobilityFlag);
            if (nobilityIcon != -1) {
                iconVIP.setImageResource(nobilityIcon);
                iconVIP.setVisibility(View.VISIBLE);
            } else {
                iconVIP.setOnClickListener(null);
                iconVIP.setVisibility(View.GONE);
            }

            LinearLayout icons = (LinearLayout) senderIcons.findViewById(ResourceIds.Id.badge_icons);
            // Badge views are rebuilt on every bind, so a reused row never keeps badges from an
            // earlier item.
            icons.removeAllViews();
            if (chatItem.badgeUrls.length > 0) {
                for (String url : chatItem.badgeUrls) {
                    ImageView imageView = new ImageView(icons.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(icons.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_head_icon_size), icons.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_head_icon_size));
                    params.rightMargin = icons.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_head_icon_right_margin);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    imageView.setLayoutParams(params);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    icons.addView(imageView);
                    // Each badge gets a square view, sized by the head icon dimension, with a
                    // right margin and vertical centring, and its image is loaded from the url.
                    ImageLoaderHelper.displayImage(url, imageView);
                }
            }

        }
        if (senderName != null) {
            String name = chatItem.senderName;
            StringBuilder sb = new StringBuilder();
            // A zero-width space follows every character so the text view may wrap the name
            // between any two characters; e.g. "Tom" becomes T, space, o, space, m, space, where
            // each space has zero width.
            for (int i = 0; i < name.length(); i++) {
                sb.append(name.charAt(i));
                sb.append('\u200b');
            }
            senderName.setText(sb.toString());
        }
        if (receiverName != null) {
            receiverName.setText(chatItem.receiverName);
        }
        // Only chat, private and system rows have a message view; gift rows skip both the text and
        // the padding handling.
        if (messageText != null) {
            messageText.setText(chatItem.content);

            // Captured before the first padding change below, so the saved defaults are the
            // layout's own values.
            if (senderIcons != null && defaultIconPadding == null) {
                defaultIconPadding = new int[]{senderIcons.getPaddingLeft(), senderIcons.getPaddingTop(), senderIcons.getPaddingRight(), senderIcons.getPaddingBottom()};
            }
            // A row mixing text and emotion images gets a fixed top padding on the icon bar and a
            // row top padding of the divider-top size minus mix_message_view_fix. Other rows
            // restore both saved defaults, undoing any change left by an earlier item.
            if (chatItem.hasTextAndEmotion) {
                if (senderIcons != null) {
                    senderIcons.setPadding(
                            0
                            , itemView.getResources().getDimensionPixelSize(ResourceIds.Dimen.mix_message_chat_item_fix)
                            , 0
                            , 0);
                }
                int padding = itemView.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_chat_list_divider_top) - itemView.getResources().getDimensionPixelSize(ResourceIds.Dimen.mix_message_view_fix);

                itemView.setPadding(itemView.getPaddingLeft(), padding, itemView.getPaddingRight(), itemView.getPaddingBottom());
            } else {
                if (senderIcons != null && defaultIconPadding != null) {
                    senderIcons.setPadding(defaultIconPadding[0], defaultIconPadding[1], defaultIconPadding[2], defaultIconPadding[3]);
                }
                itemView.setPadding(itemView.getPaddingLeft(), defaultPaddingTop, itemView.getPaddingRight(), itemView.getPaddingBottom());
            }
        }

        // 私聊消息：点击时传出对方的名字和UID
        if (chatItem.type == 3 && messageText != null) {
            final String name;
            final long id;
            // When the current user is the receiver, the other party is the sender; otherwise it
            // is the receiver. E.g. a message from uid 7 to the current user passes 7 and the
            // sender's name.
            if (chatItem.receiverUid == ODCore.getUid()) {
                name = chatItem.senderName;
                id = chatItem.senderUid;
            } else {
                name = chatItem.receiverName;
                id = chatItem.receiverUid;
            }


            // clickListener is read at click time, so a listener assigned after bind is still
            // used.
            messageText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onEvent(name, id);
                    }
                }
            });
        }

        // 礼物
        if (giftImage != null) {
            int localResId = chatItem.giftIconRes;
            String giftUrl = chatItem.giftIconUrl;

            final ImageView iv = giftImage;

            // A local resource takes priority over the url. The view tag is cleared or set to the
            // url to record which source this view last showed.
            if (localResId != 0) {
                iv.setTag(null);
                iv.setImageResource(localResId);
            } else if (!TextUtils.isEmpty(giftUrl)) {
                iv.setTag(giftUrl);

                int defaultResId = ResourceIds.Drawable2.default_gift_small;

                // The options cache in memory and on disk, decode as RGB_565, and show the small
                // default gift image while loading and on failure.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(defaultResId)
                        .showImageOnFail(defaultResId)
                        .build();

                AppImageLoader.getInstance().displayImage(giftUrl, iv, options);
            }
        }
        if (giftCount != null) {
            // Concatenating with an empty string passes text rather than an int, which setText
            // would treat as a resource id.
            giftCount.setText(chatItem.giftCount + "");
        }
    }

    /**
     * viewType uses the ChatItem.type codes (0 group, 1 gift, 2 system, 3 private); any other
     * value returns null. Views missing from a layout are set to null so bind skips them.
     */
    static ChatViewHolder create(final Context context, int viewType) {
        ChatViewHolder holder = null;

        if (viewType == 0) {
            View v = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_chat_item, null);
            holder = new ChatViewHolder(v);
            holder.senderIcons = (LinearLayout) v.findViewById(ResourceIds.Id.sender_icons);
            holder.senderName = (TextView) v.findViewById(ResourceIds.Id.sender);
            holder.messageText = (TextView) v.findViewById(ResourceIds.Id.message);
            holder.receiverName = null;
            holder.giftImage = null;
            holder.giftCount = null;
        } else if (viewType == 3) {
            View v = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_chat_private_chat_item, null);
            holder = new ChatViewHolder(v);
            holder.senderIcons = (LinearLayout) v.findViewById(ResourceIds.Id.sender_icons);
            holder.senderName = (TextView) v.findViewById(ResourceIds.Id.sender);
            holder.messageText = (TextView) v.findViewById(ResourceIds.Id.message);
            holder.receiverName = null;
            holder.giftImage = null;
            holder.giftCount = null;
        } else if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_chat_gift_item, null);
            holder = new ChatViewHolder(v);
            holder.senderIcons = (LinearLayout) v.findViewById(ResourceIds.Id.sender_icons);
            holder.senderName = (TextView) v.findViewById(ResourceIds.Id.sender);
            holder.receiverName = (TextView) v.findViewById(ResourceIds.Id.receiver);
            holder.giftImage = (ImageView) v.findViewById(ResourceIds.Id.gift);
            holder.giftCount = (TextView) v.findViewById(ResourceIds.Id.gift_count);
            holder.messageText = null;
        } else if (viewType == 2) {
            // System rows keep senderIcons null, so bind skips the role, rank, seat, nobility and
            // badge icons for them.
            View v = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_chat_sysmsg, null);
            holder = new ChatViewHolder(v);
            holder.senderName = null;
            holder.receiverName = null;
            holder.giftImage = null;
            holder.giftCount = null;
            holder.messageText = (TextView) v.findViewById(ResourceIds.Id.message);
        }
        return holder;
    }

}
