/*
 * Connects a live room's chat list with its chat and gift sources. The listener objects receive
 * chat events, gift broadcasts, gift records and custom pushes, and they only post them as
 * messages to messageHandler. The add methods then put chat, free-gift, pay-gift and custom items
 * into the shared ChatAdapter, keep it at no more than 300 items, and scroll the list through the
 * fragment's tab layout. Gift broadcasts of a nonzero type go to a ComboController, which acts on
 * them only after registerListeners has started it. setRoomInfo queries or clears the anchor
 * contribution rank, and gift messages from senders in that rank get a highlighted nickname.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.ActionListener;
import com.tencent.hy.common.widget.combo.ComboAvatarListener;
import com.tencent.hy.common.widget.combo.ComboController;
import com.tencent.hy.common.widget.combo.GiftEntry;
import com.tencent.hy.common.widget.combo.GiftInfo;
import com.tencent.hy.common.widget.combo.GiftRecord;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.adapter.ChatMessageItem;
import com.tencent.hy.module.liveroom.adapter.CustomMessageItem;
import com.tencent.hy.module.liveroom.adapter.FreeGiftMessageItem;
import com.tencent.hy.module.liveroom.adapter.GiftMessageItem;
import com.tencent.hy.module.liveroom.ui.gift.GiftPanel;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.hy.module.room.ChatListener;
import com.tencent.hy.module.room.MyRoomInfo;
import com.tencent.hy.module.room.RankErrorListener;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.GiftBroadcast;
import com.tencent.hy.module.room.chat.ChatEvent;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.room.gift.GiftListener;
import com.tencent.intervideo.customui.PushHandler;
import com.tencent.pb.ProtocalVipRank;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Responsible for handling message and gift.
 * Aggregate with {@link VideoLiveRoomFragment}.
 */
public final class GiftChatController {
    /**
     * Log tag used when flushPendingMessages scrolls the list to the bottom.
     */
    String tag = "LiveRoomGiftAndChatController";

    /**
     * Highlight color for messages of users in the contribution rank.
     */
    private final int highlightColor = -1650818;

    /**
     * Held weakly, so this controller does not keep the fragment reachable. It is null when the
     * constructor gets null, and then getFragment returns null and each method that needs the
     * fragment does nothing.
     */
    private WeakReference<Fragment> fragmentRef = null;

    /**
     * Created once in the constructor; onGiftEvent feeds it only after registerListeners has set
     * its started flag.
     */
    public ComboController comboController;

    /**
     * Filled by the rank query in setRoomInfo and emptied when setRoomInfo gets null;
     * addFreeGiftMessage and addPayGiftMessage check senders against it.
     */
    AnchorContributionRank contributionRank = new AnchorContributionRank();

    /**
     * Pending messages, moved into the chat adapter by {@link GiftChatController#flushPendingMessages(boolean)}
     */
    List<ChatMessage> pendingMessages = new ArrayList<ChatMessage>();
    /**
     * Not assigned in this class. While it is null, flushPendingMessages still clears the pending
     * list, so those messages are dropped.
     */
    ChatAdapter chatAdapter = null;
    /**
     * Every listener below posts to this handler instead of touching views, and the add methods
     * return at once while it is null, so events that arrive before it is set are lost.
     */
    VideoLiveRoomFragment.RoomMessageHandler messageHandler;

    /**
     * Not assigned in this class; the panel listeners and hideGiftPanel work on it.
     */
    GiftPanel giftPanel;

    /**
     * Copied into the source field of every free-gift and pay-gift message.
     */
    int sourceType;

    /**
     * The screen's text level (ChatUtil.getScreenLevel), which bounds the sender names shown; 8
     * until the room is entered, as ChatMessage's own default.
     */
    int chatStyle = 8;

    Runnable pendingTask;

    /**
     * Only a weak reference to the fragment is kept. The combo controller is created here but is
     * not started until registerListeners.
     */
    GiftChatController(Fragment fragment) {
        if (fragment != null) {
            this.fragmentRef = new WeakReference<Fragment>(fragment);
        } else {
            this.fragmentRef = null;
        }

        this.comboController = new ComboController();
    }

    /**
     * Free gift, pay gift and combo listener.
     */
    GiftListener roomGiftListener = new GiftListener() {
        // Turns a gift record into a pay-gift chat event with channel 1 and event type 8194 and
        // posts it as message 102. If GiftService has no gift with the record's id, nothing is
        // posted. The sender is marked as self when the record's uin equals the logged-in
        // account's uin, and the message total is the record's gift count.
        @Override
        public final void onShowGiftEvent(GiftRecord giftRecord) {
            if (messageHandler != null) {
                com.tencent.hy.module.room.gift.GiftInfo gift = GiftService.getInstance().findGiftById(giftRecord.giftId);
                if (gift != null) {
                    ChatEvent event = new ChatEvent();
                    event.channel = 1;
                    event.eventType = 8194;

                    ChatMessage message = new ChatMessage();
                    MyRoomInfo info = new MyRoomInfo();
                    info.nick = giftRecord.senderNickName;
                    info.uin = giftRecord.senderUin;
                    Account account = (Account)ServiceRegistry.getInstance().get("account_service");
                    if (account.userInfo.uin == giftRecord.senderUin) {
                        info.isSelf = true;
                    } else {
                        info.isSelf = false;
                    }

                    message.sender = info;
                    message.type = ChatMessage.Type.paygift;
                    message.gift = gift;
                    message.total = giftRecord.giftNum;

                    event.data = message;

                    if (messageHandler != null) {
                        messageHandler.obtainMessage(102, event).sendToTarget();
                    }
                }
            }
        }

        // Gift type 0 becomes a free-gift chat message. Any other type goes to the combo
        // controller, and only while it is started.
        @Override
        public final void onGiftEvent(GiftBroadcast broadcast) {
            // The whole method is a no-op while messageHandler is null, and that includes the
            // combo branch, even though the combo branch does not use the handler itself.
            if (messageHandler != null) {
                if (broadcast.giftType == 0) {
                    ChatEvent event = new ChatEvent();
                    event.channel = 1;
                    // Unlike onShowGiftEvent, no gift lookup or count is done here; only the
                    // sender and the broadcast's live status go into the message.
                    event.eventType = 8193;

                    ChatMessage message = new ChatMessage();
                    MyRoomInfo info = new MyRoomInfo();
                    info.nick = broadcast.senderName;
                    info.uin = broadcast.senderUin;
                    Account account = (Account)ServiceRegistry.getInstance().get("account_service");
                    if (account.userInfo.uin == broadcast.senderUin) {
                        info.isSelf = true;
                    } else {
                        info.isSelf = false;
                    }

                    message.sender = info;
                    message.type = ChatMessage.Type.freegift;
                    message.liveStatus = broadcast.liveStatus;

                    event.data = message;

                    if (messageHandler != null) {
                        messageHandler.obtainMessage(102, event).sendToTarget();
                    }

                } else if (comboController != null) {
                    // handle combo event.
                    ComboController combo = comboController;
                    // Broadcasts that arrive while started is false are dropped; registerListeners
                    // is the only place in this class that sets it.
                    if (combo.started && broadcast != null) {
                        // Type 101 is queued with details from the combo's gift list, type 103 is
                        // passed to finishCombo, and type 102 starts an icon load; any other type
                        // is ignored.
                        if (broadcast.giftType == 101) {
                            // combo from other users only
                            if (broadcast.senderUin != Account.getUin()) {
                                com.tencent.hy.module.room.gift.GiftInfo gift = combo.findGift(broadcast.giftId);
                                if (gift != null) {
                                    // The broadcast object itself is filled with the gift's name,
                                    // icon, price and effect before it joins the queue, so
                                    // whatever reads the queue finds those values on it.
                                    broadcast.giftName = gift.name;
                                    broadcast.iconUrl = gift.iconName;
                                    broadcast.giftPrice = gift.price;
                                    broadcast.comboEffectType = gift.effect;
                                    combo.comboQueue.add(broadcast);
                                }
                            }
                        } else if (broadcast.giftType == 103) {
                            combo.finishCombo(broadcast);
                        } else if (broadcast.giftType == 102) {
                            com.tencent.hy.module.room.gift.GiftInfo gift = combo.findGift(broadcast.giftId);
                            if (gift != null && broadcast.senderUin != Account.getUin()) {
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                String url = ImageUrlUtils.getUrl(gift.iconName, 0L);
                                // Display options are built on first use and then kept on the
                                // combo controller for later loads, with both memory and disk
                                // caching on.
                                if (combo.imageOptions == null) {
                                    DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                                    builder.cacheInMemory(true);
                                    builder.cacheOnDisk(true);
                                    builder.considerExifParams(false);
                                    combo.imageOptions = builder.build();
                                }
                                // ComboAvatarListener is handed the controller and this broadcast;
                                // what happens once the image has loaded is up to that listener.
                                imageLoader.loadImage(url, combo.imageOptions, new ComboAvatarListener(combo, broadcast));
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Routes gift-record notifications through onShowGiftEvent, so they become pay-gift chat
     * events in the same way.
     */
    NotificationListener<GiftRecord> comboNotifier = new NotificationListener<GiftRecord>(GiftRecord.class) {
        @Override
        public void onNotify(GiftRecord data) {
            GiftRecord record = data;
            if (roomGiftListener != null) {
                roomGiftListener.onShowGiftEvent(record);
            }
        }
    };

    /**
     * Passes chat events through unchanged as message 102, the same message code the gift
     * listeners use for the events they build.
     */
    ChatListener chatListener = new ChatListener() {
        @Override
        public void onChatEvent(ChatEvent event) {
            if (messageHandler != null) {
                // 将消息丢入队列
                messageHandler.obtainMessage(102, event).sendToTarget();
            }
        }
    };

    /**
     * Posts each PushHandler as message 112; a PushHandler is also what addCustomMessage turns
     * into a list item.
     */
    NotificationListener<PushHandler> customUiNotifier = new NotificationListener<PushHandler>(PushHandler.class) {
        @Override
        public void onNotify(PushHandler data) {
            PushHandler pushHandler = data;
            if (messageHandler != null) {
                messageHandler.obtainMessage(112, pushHandler).sendToTarget();
            }
        }
    };

    /**
     * Set new room info.
     */
    final void setRoomInfo(RoomInfo room) {
        // A null room resets the rank. Both lists are emptied and dropped, a pending account
        // listener is removed, the refresh task is cancelled, observers get CLEAR_LIST, and
        // isFirstUpdate is set back to true.
        if (room == null) {
            // clear rank info.
            AnchorContributionRank rank = this.contributionRank;
            if (rank.rankList != null) {
                rank.rankList.clear();
                rank.rankList = null;
            }
            if (rank.pendingList != null) {
                rank.pendingList.clear();
                rank.pendingList = null;
            }
            // The account listener is removed only when isPendingUpdate is set, and the flag is
            // cleared together with it.
            if (rank.isPendingUpdate) {
                NotificationCenter.getInstance().removeListener(rank.accountListener);
                rank.isPendingUpdate = false;
            }
            TaskExecutor.getInstance().cancel(rank.refreshTask);
            rank.notifyObservers(AnchorContributionRank.EventType.CLEAR_LIST, null);
            rank.isFirstUpdate = true;
        } else {
            // query rank info.
            AnchorContributionRank rank = this.contributionRank;
            long anchorUin = room.anchorUin;
            // The room's startTime is sent as the room id and its endTime as the sub-room id; the
            // sub-room id is also stored as the rank's roomUin.
            long roomId = room.startTime;
            long subRoomId = room.endTime;
            ProxyServer proxyServer = (ProxyServer)ServiceRegistry.getInstance().get("proxyserver_service");
            // Without the proxy service nothing is stored or sent, so the rank keeps whatever
            // state it had before.
            if (proxyServer != null) {
                rank.anchorUin = anchorUin;
                rank.roomUin = subRoomId;
                // A fresh empty list replaces any earlier one before the reply arrives.
                rank.rankList = new ArrayList<>();
                Logger2.debug("AnchorContributionRank",
                        "queryRankInfo, anchorUin=%d, roomId=%d, subRoomId=%d", Long.valueOf(anchorUin),
                        Long.valueOf(roomId), Long.valueOf(subRoomId));
                ProtocalVipRank.QueryVIPRankNormalNewReq req = new ProtocalVipRank.QueryVIPRankNormalNewReq();
                req.anchor_uin.set((int) anchorUin);
                req.room_id.set((int) roomId);
                req.subroom_id.set((int) subRoomId);
                ProtocalVipRank.VIPRankProto proto = new ProtocalVipRank.VIPRankProto();
                proto.query_viprank_normal_new_req.set(req);
                // With WNS, the request goes out as a task whose response and error listeners both
                // get the rank and the send time from uptimeMillis. Otherwise the serialized proto
                // is sent straight through the proxy server with codes 538 and 5.
                if (AppConfig.useWns) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    A2AuthWnsTask task = A2AuthWnsTask.obtain();
                    task.cmd = "huayang.commproxy.noauth.0x21a_0x05";
                    task.errorListener = new RankErrorListener(rank, uptimeMillis);
                    task.listener = new AnchorContributionRank.RankResponseListener(rank, uptimeMillis);
                    task.sendMessage(proto);
                } else {
                    proxyServer.send(proto.toByteArray(), 538, 5);
                }
            }
        }
    }
    
    /**
     * Sets started before adding the two notifiers, so from here on onGiftEvent passes broadcasts
     * of a nonzero type to the combo controller.
     */
    final void registerListeners() {
        // register combo.
        if (this.comboController != null) {
            ComboController combo = this.comboController;
            combo.started = true;
            NotificationCenter.getInstance().addListener(GiftInfo.class, combo.giftInfoNotifier);
            NotificationCenter.getInstance().addListener(GiftEntry.class, combo.giftEntryNotifier);
        }
    }

    /**
     * Delegates to ComboController.stop; nothing in this method touches started directly.
     */
    final void stopCombo() {
        if (this.comboController != null) {
            this.comboController.stop();
        }
    }

    /**
     * 刷新数据
     *
     * @param scroll 是否自动滚动
     */
    final void flushPendingMessages(final boolean scroll) {
        // Does nothing, and leaves the pending list as it is, when the fragment or its tab layout
        // is missing.
        VideoLiveRoomFragment fragment = getFragment();
        if (fragment != null) {
            final LiveRoomTabLayout tabLayout = fragment.tabLayout;
            if (tabLayout != null) {
                // Read before items are added, because the new rows would move the list away from
                // the bottom; a list that was at the bottom keeps following new messages.
                final boolean atBottom = tabLayout.isAtBottom();
                if (chatAdapter != null) {
                    ChatAdapter adapter = chatAdapter;
                    Iterator<ChatMessage> iterator = pendingMessages.iterator();
                    boolean dataChange = false;
                    while (iterator.hasNext()) {
                        ChatMessage message = iterator.next();
                        // Image messages are never moved into the list. Each other message is
                        // wrapped in a new ChatMessageItem, which is added only if the adapter
                        // holds no equal item.
                        if (message.type != ChatMessage.Type.image) {
                            ChatMessageItem item = new ChatMessageItem();
                            item.message = message;
                            if (!adapter.items.contains(item)) {
                                adapter.items.add(item);
                                dataChange = true;
                            }
                        }
                    }
                    // Example: 298 items plus 5 new ones gives 303, so the first 3, which are the
                    // oldest, are removed and 300 remain. notifyDataSetChanged runs only when
                    // something was added.
                    if (dataChange) {
                        // keep at most 300 items
                        if (adapter.items.size() > 300) {
                            // The overflow is copied into its own list because subList is only a
                            // view of the adapter's list, and removeAll is changing that list.
                            LinkedList<Object> overflow = new LinkedList<Object>(
                                    adapter.items.subList(0, adapter.items.size() - 300));
                            adapter.items.removeAll(overflow);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
                // Cleared even when no adapter is set, so those messages are discarded rather than
                // kept for later.
                pendingMessages.clear();

                // The scroll is posted to the tab layout, so it runs after this call returns and
                // after the change notification above.
                if (atBottom || scroll) {
                    tabLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger2.info(tag, "scrollBottom!");
                            tabLayout.scrollChatToBottom();
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the panel's visible field, and returns false when no panel is set.
     */
    final boolean isGiftPanelShowing() {
        boolean result = false;

        if (this.giftPanel != null) {
            result = this.giftPanel.visible;
        }

        return result;
    }

    /**
     * Only a panel that reports it is showing is hidden, and its show animation is turned off
     * after hiding.
     */
    final void hideGiftPanel() {
        if (this.giftPanel != null && this.giftPanel.isShowing()) {
            this.giftPanel.hide();
            this.giftPanel.setShowAnim(false);
        }
    }

    /**
     * Needs a non-null push, a message handler, a fragment and a tab layout; otherwise nothing is
     * added. The custom item is appended directly, the oldest item drops out once the list passes
     * 300, and pending messages are then flushed, with scrolling only if the list was at the
     * bottom before the add.
     */
    final void addCustomMessage(final PushHandler pushHandler) {
        if (pushHandler != null) {
            if (this.messageHandler != null) {
                VideoLiveRoomFragment fragment = this.getFragment();
                if (fragment != null) {
                    LiveRoomTabLayout tabLayout = fragment.tabLayout;
                    if (tabLayout != null) {
                        boolean atBottom = tabLayout.isAtBottom();
                        ChatAdapter adapter = this.chatAdapter;
                        if (pushHandler != null) {
                            CustomMessageItem item = new CustomMessageItem();
                            item.customInfo = pushHandler;
                            adapter.items.add(item);
                            if (adapter.items.size() > 300) {
                                // Only one item is added per call, so removing a single head item
                                // is enough to keep the cap at 300.
                                adapter.items.removeFirst();
                            }
                            adapter.notifyDataSetChanged();
                        }
                        this.flushPendingMessages(atBottom);
                    }
                }
            }
        }
    }

    /**
     * A message whose sender is in the contribution rank gets the highlight color as its nick
     * color before it is added.
     */
    final void addFreeGiftMessage(ChatMessage message) {
        if (messageHandler != null) {
            if (contributionRank.containsUin(message.sender.uin)) {
                message.nickColor = highlightColor;
            }
            message.source = sourceType;

            LiveRoomTabLayout tabLayout = getTabLayout();
            if (tabLayout != null) {
                // The user's own messages count as being at the bottom, so sending one always
                // scrolls the list down to it.
                boolean atBottom = tabLayout.isAtBottom() || message.sender.isSelf;
                if (chatAdapter != null) {
                    ChatAdapter adapter = chatAdapter;
                    // Only free-gift messages are added here, but a message of any other type
                    // still triggers the flush of pending messages below.
                    if (message.type == ChatMessage.Type.freegift) {
                        FreeGiftMessageItem item = new FreeGiftMessageItem();
                        item.message = message;
                        // A message that is already present as an equal item is not added again,
                        // and the adapter is not notified.
                        if (!adapter.items.contains(item)) {
                            adapter.items.add(item);
                            if (adapter.items.size() > 300) {
                                adapter.items.removeFirst();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                flushPendingMessages(atBottom);
            }
        }
    }

    /**
     * Follows the same steps as addFreeGiftMessage, but only pay-gift messages are added, as
     * GiftMessageItem rows.
     */
    final void addPayGiftMessage(ChatMessage message) {
        if (messageHandler != null) {
            if (contributionRank.containsUin(message.sender.uin)) {
                message.nickColor = highlightColor;
            }
            message.source = sourceType;

            LiveRoomTabLayout tabLayout = getTabLayout();
            if (tabLayout != null) {
                boolean atBottom = tabLayout.isAtBottom() || message.sender.isSelf;
                if (chatAdapter != null) {
                    ChatAdapter adapter = chatAdapter;
                    if (message.type == ChatMessage.Type.paygift) {
                        GiftMessageItem item = new GiftMessageItem();
                        item.message = message;
                        if (!adapter.items.contains(item)) {
                            adapter.items.add(item);
                            if (adapter.items.size() > 300) {
                                adapter.items.removeFirst();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                flushPendingMessages(atBottom);
            }
        }
    }

    /**
     * Returns null when no fragment was given, when the weak reference has been cleared, or when
     * the fragment is not a VideoLiveRoomFragment.
     */
    final VideoLiveRoomFragment getFragment() {
        VideoLiveRoomFragment result = null;
        if (this.fragmentRef != null) {
            Fragment fragment = this.fragmentRef.get();
            if (fragment != null && fragment instanceof VideoLiveRoomFragment) {
                result = (VideoLiveRoomFragment)fragment;
            }
        }
        return result;
    }

    /**
     * Returns null when there is no fragment or when the fragment has no tab layout.
     */
    final LiveRoomTabLayout getTabLayout() {
        VideoLiveRoomFragment fragment = this.getFragment();
        return fragment == null ? null : fragment.tabLayout;
    }

    /**
     * When the input panel opens, the chat list keeps its newest message in sight.
     */
    static final class PanelShowListener implements GiftPanel.ShowListener {
        final GiftChatController owner;

        PanelShowListener(GiftChatController owner) {
            this.owner = owner;
        }

        /**
         * Posts the scroll instead of running it, so it runs on a later pass of the view's message
         * queue.
         */
        @Override
        public final void onShow() {
            LiveRoomTabLayout tabLayout = owner.getTabLayout();
            if (tabLayout != null) {
                tabLayout.post(new ScrollToBottomTask(owner, tabLayout));
            }
        }
    }

    /**
     * Refreshes the bottom bar's gift view after a gift list load succeeds. A failed load, or a
     * missing controller or gift view, leaves the view as it is.
     */
    static final class GiftListCallback implements GiftService.GiftListCallback {
        final GiftChatController owner;

        GiftListCallback(GiftChatController owner) {
            this.owner = owner;
        }

        /**
         * The list argument is not used; the gifts are read back from GiftService.getGifts
         * instead.
         */
        @Override
        public final void onGiftsLoaded(boolean success, List<com.tencent.hy.module.room.gift.GiftInfo> list) {
            VideoLiveRoomFragment fragment = owner.getFragment();
            if (fragment != null) {
                LiveBottomBarController controller = fragment.getBottomBarController();
                if (success && controller != null && controller != null
                        && controller.giftView != null) {
                    List<com.tencent.hy.module.room.gift.GiftInfo> gifts = GiftService.getInstance().getGifts();
                    controller.giftView.setGiftList(gifts);
                }
            }
        }
    }

    /**
     * When the gift panel hides, the input bar and the soft keyboard go away and the chat panel is
     * shown again.
     */
    static final class PanelHideListener implements GiftPanel.HideListener {
        final GiftChatController owner;

        PanelHideListener(GiftChatController owner) {
            this.owner = owner;
        }

        @Override
        public final void onHide() {
            VideoLiveRoomFragment fragment = owner.getFragment();
            if (fragment != null) {
                fragment.hideInputBar();
                InputMethodManager imm = fragment.getActivity() == null ? null : (InputMethodManager)fragment.getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the focused view's window token, so nothing is
                // hidden when the activity or its focused view is missing.
                if (fragment.getActivity() != null && fragment.getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(),
                            0);
                }
                fragment.showChatPanel();
            }
        }
    }

    /**
     * On each action, brings the chat list to its end, closes the gift panel if it is showing, and
     * shows the chat panel. Nothing happens without a fragment and a tab layout.
     */
    static final class SendGiftListener implements ActionListener {
        final GiftChatController owner;

        SendGiftListener(GiftChatController owner) {
            this.owner = owner;
        }

        @Override
        public final void onAction() {
            VideoLiveRoomFragment fragment = owner.getFragment();
            if (fragment != null) {
                LiveRoomTabLayout tabLayout = fragment.tabLayout;
                if (tabLayout != null) {
                    if (!tabLayout.isAtBottom()) {
                        tabLayout.scrollChatToBottom();
                    }
                    if (owner.giftPanel.isShowing()) {
                        owner.giftPanel.hide();
                        owner.giftPanel.setShowAnim(false);
                    }
                    fragment.showChatPanel();
                }
            }
        }
    }

    /**
     * Scrolls the chat list to the bottom right away, unlike PanelShowListener, which posts the
     * same scroll.
     */
    static final class PanelScrollListener implements GiftPanel.ScrollListener {
        final GiftChatController owner;

        PanelScrollListener(GiftChatController owner) {
            this.owner = owner;
        }

        @Override
        public final void onScroll() {
            LiveRoomTabLayout tabLayout = owner.getTabLayout();
            if (tabLayout != null) {
                tabLayout.scrollChatToBottom();
            }
        }
    }

    /**
     * Runnable form of scrollChatToBottom for posting to a view; it keeps the tab layout it was
     * built with.
     */
    static final class ScrollToBottomTask implements Runnable {
        final GiftChatController owner;
        final LiveRoomTabLayout tabLayout;

        ScrollToBottomTask(GiftChatController owner, LiveRoomTabLayout tabLayout) {
            this.owner = owner;
            this.tabLayout = tabLayout;
        }

        @Override
        public final void run() {
            tabLayout.scrollChatToBottom();
        }
    }
}
