/*
 * Adapts a chat room's message list to a RecyclerView. It observes the ChatMessageList and turns
 * additions and removals into range notifications. On bind it fills each item's sender status and
 * badge URLs from UserStatusManager once, then hands the item to ChatViewHolder. The constructor
 * registers the observer, and release must be called to remove it and drop the listener.
 */
package com.tencent.od.app.fragment.chat;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.ViewGroup;

import com.tencent.od.app.fragment.badge.Badges;
import com.tencent.od.app.qixiactivity.ActivityUrlUtils;
import com.tencent.od.app.userinfo.UserBadge;
import com.tencent.od.app.userinfo.UserInfo;
import com.tencent.od.app.userinfo.UserStatusManager;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ChatRecyclerAdapter extends RecyclerView.Adapter {
    private static final String TAG = ChatRecyclerAdapter.class.getSimpleName();

    public interface ChatEventListener {
        void onEvent(String eventId, long userId);
    }

    /**
     * The constructor replaces this with a read-only view of room.mMessages, so the adapter always
     * reads the room's live list.
     */
    List<ChatItem> items = new LinkedList<ChatItem>();
    private ChatMessageList room;
    private long roomId;
    ChatEventListener listener;


    //监听ChatRoom数据变化，并通知UI有数据变化需要刷新
    private ChatMessageList.ChatChangeListener dataObserver = new ChatMessageList.ChatChangeListener() {
        @Override
        public void onMessagesAdded(int start, int count) {
            ChatRecyclerAdapter.this.notifyItemRangeInserted(start, count);
        }

        @Override
        public void onMessagesRemoved(int count) {
            // Removals are always reported as positions 0 to count - 1.
            ChatRecyclerAdapter.this.notifyItemRangeRemoved(0, count);
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChatViewHolder vh = ChatViewHolder.create(parent.getContext(), viewType);
        // The listener is copied when the holder is created, so holders made while it is null keep
        // null.
        vh.clickListener = listener;
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatViewHolder h = (ChatViewHolder) holder;
        if (h == null || position < 0 || position >= items.size()) {
            return;
        }
        List<UserBadge.UserDetail> tmp;
        ChatItem item = items.get(position);
        // The dirty flag is cleared before the lookups, so a later bind of the same item reuses
        // the cached fields.
        if (item.userInfoDirty) {
            UserStatusManager usm = UserStatusManager.getInstance(this.roomId);
            item.userInfoDirty = false;
            item.onStage = usm.isInMic(item.senderUid);
            item.platformManager = usm.isManager(item.senderUid);
            item.host = usm.isMuted(item.senderUid);
            item.roomOwner = usm.isSilenced(item.senderUid);
            item.showWealthRank = usm.isBanned(item.senderUid);
            item.wealthRank = usm.getRank(item.senderUid);
            item.stageSeat = usm.getSeatIndex(item.senderUid);
            item.roomManager = usm.isHidden(item.senderUid);
            item.situationController = usm.isInvisible(item.senderUid);
            UserInfo wealth = usm.getWealthInfo(item.senderUid);
            item.nobilityLevel = wealth.level;
            item.nobilityFlag = wealth.isSelf;
            tmp = usm.getBadges(item.senderUid);
            // Badges of a known activity type are moved, sorted by PriorityComparator, to the
            // front, and the rest keep their order behind them. For example, if types 14 and 19
            // were known, [5, 14, 19] would become [19, 14, 5]. The count stays the same, so
            // badgeUrls fits exactly, and an empty list leaves badgeUrls untouched.
            if (tmp.size() > 0) {
                item.badgeUrls = new String[tmp.size()];
                List<UserBadge.UserDetail> keptWealthInfo = new LinkedList<UserBadge.UserDetail>();
                Iterator<UserBadge.UserDetail> it = tmp.iterator();
                while (it.hasNext()) {
                    UserBadge.UserDetail ud = it.next();
                    if (ActivityUrlUtils.isKnownActivityType(Integer.valueOf(ud.profile.type))) {
                        keptWealthInfo.add(ud);
                        it.remove();
                    }
                }
                Collections.sort(keptWealthInfo, new PriorityComparator(this));
                tmp.addAll(0, keptWealthInfo);
                for (int k = 0; k < tmp.size(); k++) {
                    UserBadge.UserDetail ud = tmp.get(k);
                    String badgeUrl = Badges.getBadgePicUrl(Pair.create(ud.profile.type, ud.profile.level), Badges.Size.x54);
                    item.badgeUrls[k] = badgeUrl;
                }
            }
        }

        h.bind(items.get(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position outside the list gives view type 0; otherwise the message type is the view
        // type.
        ChatItem item = position < 0 || position >= items.size() ? null : items.get(position);
        if (item == null) return 0;
        return item.type;
    }

    public ChatRecyclerAdapter(ChatMessageList room) {
        this.room = room;
        this.roomId = this.room.roomId;
        this.items = Collections.unmodifiableList(room.mMessages);
        room.getObManager().addObserver(dataObserver);
    }

    public void release() {
        this.room.getObManager().removeObserver(dataObserver);
        this.listener = null;
    }

}
