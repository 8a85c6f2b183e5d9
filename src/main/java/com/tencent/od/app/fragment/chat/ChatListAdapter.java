/*
 * Builds the rows of a room's chat list from ChatItem data, inflating one of four layouts per item
 * type and binding sender icons, name, message, receiver and gift views. Rows arrive in batches:
 * updateHandler snapshots the pendingItems buffer and the pendingClear flag, hands them to a
 * ChatListUpdater posted on the main thread, and then resets the buffer. The updater changes items
 * and calls notifyDataSetChanged. getView then reads each item and, the first time, fills its
 * role, rank, seat and badge fields from UserStatusManager for the room. Those cached fields drive
 * which icons are shown.
 */
package com.tencent.od.app.fragment.chat;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.fragment.badge.Badges;
import com.tencent.od.app.qixiactivity.ActivityUrlUtils;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.od.app.userinfo.UserBadge;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 房间内消息列表Adapter
 */
public final class ChatListAdapter extends BaseAdapter {
    /**
     * Log tag used when a wealth rank has no matching icon.
     */
    private final String tag = "ODChatListAdapter";

    /**
     * 本聊天信息归属的房间ID
     */
    private long chatId = 0;

    /**
     * A chatId of 0 makes getView return empty placeholder views for every position.
     */
    public ChatListAdapter(long chatId) {
        this.chatId = chatId;
    }

    /**
     * Bound to the main looper, so ChatListUpdater and the changes it makes to items always run on
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 聊天信息内容列表
     */
    public final List<ChatItem> items = new ArrayList<ChatItem>();

    /**
     * 批量更新前的缓冲区
     */
    List<ChatItem> pendingItems = new ArrayList<ChatItem>();
    /**
     * When true, the next flush empties the displayed list before appending the buffered items; it
     * is reset at flush time.
     */
    boolean pendingClear = false;

    /**
     * 批量更新需要通知的消息
     */
    private final int MSG_NOTIFY = 10;

    /**
     * Built with the no-arg Handler constructor, so it runs on the looper of the thread that
     * creates the adapter. The buffer is copied before it is cleared because the posted updater
     * runs later and still needs the items. Resetting notifyScheduled lets the next batch schedule
     * a new flush.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_NOTIFY) {
                long now = System.currentTimeMillis();
                final boolean clear = pendingClear;
                final List<ChatItem> copy = new LinkedList<ChatItem>(pendingItems);

                pendingClear = false;

                mainHandler.post(new ChatListUpdater(ChatListAdapter.this, clear, copy));

                pendingItems.clear();
                lastUpdateTime = now;
                notifyScheduled = false;
            }
        }
    };

    /**
     * 是否已安排了一次UI更新
     */
    private boolean notifyScheduled = false;

    /**
     * 上次更新UI的时间戳
     */
    private long lastUpdateTime = 0;

    private boolean isLoaded = false;

    /**
     * 聊天信息类型，对应不同的UI显示
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_GIFT = 1;
    public static final int TYPE_SYSMSG = 2;
    public static final int TYPE_PRIVATE_CHAT = 3;

    /**
     * Caches the child views of an inflated row in the view's tag. A field left null means that
     * layout lacks the part, and getView skips binding it.
     */
    private static final class ViewHolder {
        LinearLayout senderIconsLayout;

        TextView senderView;

        TextView receiverView;

        ImageView giftView;

        TextView giftCountView;

        TextView messageView;

        /**
         * Top padding as inflated, kept so a recycled row can be restored after an indented item
         * changed it.
         */
        int paddingTop;

        /**
         * Icon row padding as inflated, restored for items that are not indented.
         */
        int iconsPaddingLeft, iconsPaddingTop, iconsPaddingRight, iconsPaddingBottom;
    }

    /**
     * 聊天条目的数据，用来对应Adapter UI中的条目
     */
    public final static class ChatItem {
        /**
         * 内容类型，对应不同的UI显示
         */
        public int type;
        /**
         * 发送者ID
         */
        long senderUid;

        /**
         * 目标用户ID
         */
        long receiverUid;

        /**
         * 发送者用户名
         */
        public String senderName;

        /**
         * 目标用户名
         */
        public String receiverName;

        /**
         * 是否需要重新读取用户的身份信息
         */
        boolean needsRefresh = true;

        /**
         * 是否需要调整条目的上边距
         */
        boolean indented = false;

        /**
         * 是否在麦上
         */
        boolean onStage;

        /**
         * 是否可以显示平台管理员标识
         */
        boolean platformManager;

        /**
         * 是否可以显示主播标识
         */
        boolean host;

        /**
         * 是否可以显示直播间主标识
         */
        boolean roomOwner;

        /**
         * 是否可以显示直播间管理员标识
         */
        boolean roomManager;

        /**
         * 是否可以显示场控标识
         */
        boolean situationController;

        /**
         * 是否可以显示财富标识
         */
        boolean showWealthRank;

        /**
         * 富豪榜排名
         */
        int wealthRank;

        /**
         * 角色等级
         */
        int roleLevel;

        /**
         * 麦位编号
         */
        int seatIndex;

        /**
         * 聊天信息主体内容
         */
        public SpannableStringBuilder message;

        /**
         * 礼物图标资源ID
         */
        public int giftIconRes;

        /**
         * 礼物图标URL
         */
        public String giftIconUrl;

        /**
         * 礼物数量
         */
        public int giftCount;

        /**
         * Badge小图标URLS
         */
        String[] badgeUrls = new String[0];
    }

    @Override
    public final int getViewTypeCount() {
        // Must cover the TYPE values 0 to 3, because getItemViewType returns chatItem.type
        // directly and the list recycles convertView only among rows of the same type.
        return 4;
    }

    @Override
    public final int getItemViewType(int position) {
        ChatItem chatItem = (ChatItem) getItem(position);
        // A position out of range gives a null item, which is treated as TYPE_CHAT.
        return chatItem == null ? TYPE_CHAT : chatItem.type;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        Object item = null;
        // Bounds-checked so that getView and getItemViewType receive null instead of an exception
        // for a bad position.
        if (position >= 0 && position < getCount()) {
            item = items.get(position);
        }
        return item;
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it is not stable when the list is cleared or shifts.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // With no room, no user status can be looked up, so a blank view is returned.
        if (chatId == 0) {
            view = new View(parent.getContext());
            return view;
        }

        final ChatItem chatItem = (ChatItem) getItem(position);

        if (chatItem == null) {
            view = new View(parent.getContext());
            return view;
        }

        ViewHolder holder;

        // Inflates only when there is no recycled view. Each type records which child views exist,
        // and the rest stay null.
        if (view == null) {
            holder = new ViewHolder();

            if (chatItem.type == ChatListAdapter.TYPE_CHAT) {
                view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.od_chat_item, null);
                holder.senderIconsLayout = (LinearLayout) view.findViewById(ResourceIds.Id.sender_icons);
                holder.senderView = (TextView) view.findViewById(ResourceIds.Id.sender);
                holder.messageView = (TextView) view.findViewById(ResourceIds.Id.message);
                holder.receiverView = null;
                holder.giftView = null;
                holder.giftCountView = null;

            } else if (chatItem.type == ChatListAdapter.TYPE_PRIVATE_CHAT) {
                view = LayoutInflater.from(parent.getContext()).inflate(
                        ResourceIds.Layout.od_chat_private_chat_item,
                        null);
                holder.senderIconsLayout = (LinearLayout) view.findViewById(ResourceIds.Id.sender_icons);
                holder.senderView = (TextView) view.findViewById(ResourceIds.Id.sender);
                holder.messageView = (TextView) view.findViewById(ResourceIds.Id.message);
                holder.receiverView = null;
                holder.giftView = null;
                holder.giftCountView = null;
            } else if (chatItem.type == ChatListAdapter.TYPE_GIFT) {
                view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.od_chat_gift_item, null);
                holder.senderIconsLayout = (LinearLayout) view.findViewById(ResourceIds.Id.sender_icons);
                holder.senderView = (TextView) view.findViewById(ResourceIds.Id.sender);
                holder.receiverView = (TextView) view.findViewById(ResourceIds.Id.receiver);
                holder.giftView = (ImageView) view.findViewById(ResourceIds.Id.gift);
                holder.giftCountView = (TextView) view.findViewById(ResourceIds.Id.gift_count);
                holder.messageView = null;
            } else if (chatItem.type == ChatListAdapter.TYPE_SYSMSG) {
                view = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.od_chat_sysmsg, null);
                holder.senderView = null;
                holder.receiverView = null;
                holder.giftView = null;
                holder.giftCountView = null;
                holder.messageView = (TextView) view.findViewById(ResourceIds.Id.message);
            } else {
                // An unknown type leaves view null, and the check below returns a blank view for
                // it.
                view = null;
            }

            if (view != null) {
                // Record paddings of the freshly inflated layout before any item adjusts them.
                holder.paddingTop = view.getPaddingTop();
                if (holder.senderIconsLayout != null) {
                    holder.iconsPaddingLeft = holder.senderIconsLayout.getPaddingLeft();
                    holder.iconsPaddingTop = holder.senderIconsLayout.getPaddingTop();
                    holder.iconsPaddingRight = holder.senderIconsLayout.getPaddingRight();
                    holder.iconsPaddingBottom = holder.senderIconsLayout.getPaddingBottom();
                }
                view.setTag(holder);
            }
        } else {
            // A recycled view already carries the holder of its own type, since recycling is per
            // view type.
            holder = (ViewHolder) view.getTag();
        }

        if (view == null || holder == null) {
            view = new View(parent.getContext());
            return view;
        }

        UserStatusManager userStatusManager = UserStatusManager.getInstance(chatId);
        // Status is read only once per item, on its first bind. Later changes to a sender's status
        // show only if needsRefresh is set again.
        if (chatItem.needsRefresh) {
            chatItem.needsRefresh = false;
            chatItem.onStage = userStatusManager.isInMic(chatItem.senderUid);
            chatItem.platformManager = userStatusManager.isManager(chatItem.senderUid);
            chatItem.host = userStatusManager.isMuted(chatItem.senderUid);
            chatItem.roomOwner = userStatusManager.isSilenced(chatItem.senderUid);
            chatItem.showWealthRank = userStatusManager.isBanned(chatItem.senderUid);
            chatItem.wealthRank = userStatusManager.getRank(chatItem.senderUid);
            chatItem.roleLevel = userStatusManager.getRole(chatItem.senderUid);
            chatItem.seatIndex = userStatusManager.getSeatIndex(chatItem.senderUid);
            chatItem.roomManager = userStatusManager.isHidden(chatItem.senderUid);
            chatItem.situationController = userStatusManager.isInvisible(chatItem.senderUid);
            // The badge list is reordered in place below. Its size stays the same, so badgeUrls,
            // sized here, lines up index by index.
            List<UserBadge.UserDetail> badgesUrl = userStatusManager.getBadges(
                    chatItem.senderUid);
            // With no badges, badgeUrls keeps its empty initial array and no badge icons are
            // drawn.
            if (badgesUrl.size() > 0) {
                chatItem.badgeUrls = new String[badgesUrl.size()];

                // 活动徽章排在最前面
                List<UserBadge.UserDetail> knownActivityBadges = new LinkedList<UserBadge.UserDetail>();
                // Pulls known activity badges out so they can be sorted and put back at the front.
                Iterator<UserBadge.UserDetail> iter = badgesUrl.iterator();
                while (iter.hasNext()) {
                    UserBadge.UserDetail ud = iter.next();
                    if (ActivityUrlUtils.isKnownActivityType(ud.profile.type)) {
                        knownActivityBadges.add(ud);
                        iter.remove();
                    }
                }

                // Orders by rank, lowest first. Equal types compare as 0, and the ranks are small,
                // so the subtraction cannot overflow.
                Collections.sort(knownActivityBadges, new Comparator<UserBadge.UserDetail>() {
                    @Override
                    public int compare(UserBadge.UserDetail ud1, UserBadge.UserDetail ud2) {
                        int badgeId1 = ud1.profile.type;
                        int badgeId2 = ud2.profile.type;
                        if (badgeId1 == badgeId2) {
                            return 0;
                        } else {
                            return rank(badgeId1) - rank(badgeId2);
                        }
                    }

                    // Example: badge types 14, 7 and 19 get ranks 3, 2 and 1, so they sort to 19,
                    // 7, 14.
                    private int rank(int badgeId) {
                        switch (badgeId) {
                            case 19:
                                return 1;
                            case 18:
                            case 14:
                                return 3;
                            default:
                                return 2;
                        }
                    }
                });

                // Sorted activity badges go first, followed by the remaining badges in their
                // original order.
                badgesUrl.addAll(0, knownActivityBadges);

                // Each badge becomes a picture URL built from its type and level, at the x54 size.
                for (int i = 0; i < badgesUrl.size(); ++i) {
                    UserBadge.UserDetail ud = badgesUrl.get(i);
                    String bagdeUrl = Badges.getBadgePicUrl(
                            Pair.create(ud.profile.type, ud.profile.level), Badges.Size.x54);
                    chatItem.badgeUrls[i] = bagdeUrl;
                }
            }
        }

        if (holder.senderIconsLayout != null) {
            // 角色图标
            ImageView role = (ImageView) holder.senderIconsLayout.findViewById(ResourceIds.Id.sender_head_icons_role);
            // Only the first matching flag picks the role icon, and no role icon is shown while
            // the sender is on stage.
            if (chatItem.platformManager && !chatItem.onStage) {
                role.setImageResource(ResourceIds.Drawable2.platform_manager);
                role.setVisibility(View.VISIBLE);
            } else if (chatItem.roomOwner && !chatItem.onStage) {
                role.setImageResource(ResourceIds.Drawable2.room_owner);
                role.setVisibility(View.VISIBLE);
            } else if (chatItem.roomManager && !chatItem.onStage) {
                role.setImageResource(ResourceIds.Drawable2.room_manager);
                role.setVisibility(View.VISIBLE);
            } else if (chatItem.host && !chatItem.onStage) {
                role.setImageResource(ResourceIds.Drawable2.host);
                role.setVisibility(View.VISIBLE);
            } else if (chatItem.situationController && !chatItem.onStage) {
                role.setImageResource(ResourceIds.Drawable2.situation_controller);
                role.setVisibility(View.VISIBLE);
            } else {
                role.setVisibility(View.GONE);
            }
            // 财富榜排名图标
            ImageView wealth = (ImageView) holder.senderIconsLayout.findViewById(
                    ResourceIds.Id.sender_head_icons_wealth_rank);
            // Ranks 1 to 10 each map to an icon. Any other rank is logged as fatal and the icon is
            // hidden.
            if (chatItem.showWealthRank) {
                switch (chatItem.wealthRank) {
                    case 1:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_1);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_2);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_3);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_4);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_5);
                        wealth.setVisibility(View.VISIBLE);

                        break;
                    case 6:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_6);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_7);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 8:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_8);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 9:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_9);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        wealth.setImageResource(ResourceIds.Drawable2.rich_10);
                        wealth.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ODLog.logFatal(this.tag, "显示财富榜排名Icon时没有对应的财富榜排名:" + chatItem.wealthRank);
                        wealth.setVisibility(View.GONE);
                        break;
                }
            } else {
                wealth.setVisibility(View.GONE);
            }
            // 在麦标识图标
            ImageView onStage = (ImageView) holder.senderIconsLayout.findViewById(
                    ResourceIds.Id.sender_head_icons_on_stage);
            // Only seats 1 to 8 show an icon, so the default branch below is never reached inside
            // this check.
            if (chatItem.onStage && chatItem.seatIndex > 0 && chatItem.seatIndex <= 8) {

                switch (chatItem.seatIndex) {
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
                    default:
                        break;
                }
                onStage.setVisibility(View.VISIBLE);
            } else {
                onStage.setVisibility(View.GONE);
            }

            LinearLayout layout = (LinearLayout) holder.senderIconsLayout.findViewById(ResourceIds.Id.badge_icons);
            // A recycled row still holds the previous item's badges, so they are removed before
            // adding this item's badges.
            layout.removeAllViews();
            if (chatItem.badgeUrls.length > 0) {

                for (String url : chatItem.badgeUrls) {
                    ImageView imageView = new ImageView(layout.getContext());

                    // Each badge is a square sized by od_head_icon_size, with a right margin,
                    // centered vertically in the row.
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                            layout.getResources().getDimensionPixelSize(
                                    ResourceIds.Dimen.od_head_icon_size),
                            layout.getResources().getDimensionPixelSize(
                                    ResourceIds.Dimen.od_head_icon_size));
                    ll.rightMargin = layout.getResources().getDimensionPixelSize(
                            ResourceIds.Dimen.od_head_icon_right_margin);
                    ll.gravity = Gravity.CENTER_VERTICAL;
                    imageView.setLayoutParams(ll);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    layout.addView(imageView);

                    ImageLoaderHelper.displayImage(url, imageView);
                }
            }
        }

        if (holder.senderView != null) {
            String name = chatItem.senderName;
            // A zero-width space after every character lets the name wrap between any two
            // characters. senderName must not be null here.
            final String delim = "\u200B"; // zero width space
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < name.length(); i++) {
                builder.append(name.charAt(i));
                builder.append(delim);
            }
            holder.senderView.setText(builder.toString());
        }

        if (holder.receiverView != null) {
            holder.receiverView.setText(chatItem.receiverName);
        }

        if (holder.messageView != null) {
            holder.messageView.setText(chatItem.message);

            // Indented items shift the icon row down and reduce the row's top padding. Other items
            // restore the paddings recorded at inflation, which undoes any shift left on a
            // recycled view.
            if (chatItem.indented) {
                holder.senderIconsLayout.setPadding(0, view.getResources().getDimensionPixelSize(ResourceIds.Dimen.mix_message_chat_item_fix), 0, 0);
                int paddingTop = view.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_chat_list_divider_top) - view.getResources().getDimensionPixelSize(ResourceIds.Dimen.mix_message_view_fix);
                view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
            } else {
                // Chat and private chat layouts have an icon row, but the system message layout
                // does not, hence the null check.
                if (holder.senderIconsLayout != null) {
                    holder.senderIconsLayout.setPadding(holder.iconsPaddingLeft, holder.iconsPaddingTop,
                            holder.iconsPaddingRight, holder.iconsPaddingBottom);
                }
                view.setPadding(view.getPaddingLeft(), holder.paddingTop, view.getPaddingRight(), view.getPaddingBottom());
            }
        }

        if (ChatListAdapter.TYPE_PRIVATE_CHAT == chatItem.type && holder.messageView != null) {
            final String user;
            final long userId;

            // Picks the other party: if the current user received the message, it is the sender,
            // otherwise the receiver.
            if (chatItem.receiverUid == ODCore.getUid()) {
                user = chatItem.senderName;
                userId = chatItem.senderUid;
            } else {
                user = chatItem.receiverName;
                userId = chatItem.receiverUid;
            }

            // Peer相关用户的点击事件
            holder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        if (holder.giftView != null) {
            final int id = chatItem.giftIconRes;
            String url = chatItem.giftIconUrl;
            ImageView giftView = holder.giftView;
            // A local resource id takes precedence over the URL. The tag is cleared so the view no
            // longer carries a stale URL.
            if (id != 0) {
                giftView.setTag(null);
                giftView.setImageResource(id);
            } else if (!TextUtils.isEmpty(url)) {
                // The view is tagged with the URL it is loading.
                giftView.setTag(url);

                int defaultIcon = ResourceIds.Drawable2.default_gift_small;
                // Caches the image in memory and on disk, decodes it as RGB_565, and shows the
                // default gift icon while loading and on failure.
                final DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(defaultIcon)
                        .showImageOnFail(defaultIcon)
                        .build();
                AppImageLoader.getInstance().displayImage(url, giftView, options);
            }
        }

        if (holder.giftCountView != null) {
            // Converted to a String so setText does not treat the count as a resource id.
            holder.giftCountView.setText("" + chatItem.giftCount);
        }

        return view;
    }

    // 聊天列表回调
    public interface ChatListCallback {
    }

    public ChatListCallback listener;
}
