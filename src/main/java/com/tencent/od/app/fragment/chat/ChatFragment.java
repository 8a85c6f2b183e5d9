/*
 * Runs the chat panel of a live room. It lists the room's chat messages in a RecyclerView and
 * shows private messages from other users one at a time in a tip bar fed by backStack. It animates
 * incoming gift events through a MessageQueue that is created on the first event, and it aligns
 * lucky-draw notices with an activity entry icon. onCreate restores the room ids, onCreateView
 * finds the views and builds the combo button, and onViewCreated wires the adapter and listeners.
 * onStart and onStop register and unregister the push and gift events, and onDestroyView and
 * onDestroy detach observers and stop the gift dispatcher.
 */
package com.tencent.od.app.fragment.chat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hydevteam.common_gift.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift.ui.message_view.ComboButtonController;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftView;
import com.tencent.hydevteam.common_gift.ui.message_view.MessageDispatcher;
import com.tencent.hydevteam.common_gift.ui.message_view.MessageQueue;
import com.tencent.hydevteam.common_gift.ui.message_view.RoundColorProgressView;
import com.tencent.intervideo.customui.LuckDrawNoticeController;
import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;
import com.tencent.od.app.chargeactivity.ChargeActivityHub;
import com.tencent.od.app.firstchargegift.FirstChargeGiftActivity;
import com.tencent.od.app.firstchargegift.FirstChargeGiftManager;
import com.tencent.od.app.fragment.gift.GiftErrorReporter;
import com.tencent.od.app.fragment.gift.GiftMessageItem;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.fragment.gift.Refreshable;
import com.tencent.od.app.luckydraw.LuckyDrawListenerHub;
import com.tencent.od.app.luckydraw.LuckyDrawNoticeImages;
import com.tencent.od.app.model.ODGiftItem;
import com.tencent.od.app.qixiactivity.ActivityEntry;
import com.tencent.od.app.qixiactivity.ActivityEntryBar;
import com.tencent.od.app.qixiactivity.ActivityEntryManager;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

/**
 * Registered with ChargeActivityHub and LuckyDrawListenerHub from onAttach until onDetach.
 */
public final class ChatFragment extends Fragment implements ChargeActivityHub.ChargeListener, Refreshable, LuckyDrawListenerHub.Listener {


    private ComboButtonController comboController;
    private LuckDrawNoticeController luckyDrawNotice;
    private LuckDrawNoticeImageProvider luckyDrawProvider;
    private ViewGroup luckyDrawContainer;
    /**
     * The private message now shown in the tip bar, or null when the tip is hidden; chatListener
     * pushes it back onto backStack before showing a newer one.
     */
    ChatItem currentItem;
    public ActivityEntryBar giftPanel;
    public long hostId;
    /**
     * Null until the first gift event builds it; if it already exists when a new view is made,
     * onCreateView binds it to the new top and bottom controls.
     */
    MessageQueue messageView;
    GiftView topCtrl, bottomCtrl;


    /**
     * Pops the next queued private message into the tip bar, or clears currentItem and hides the
     * tip when none are left; both the cancel button and a tap on the tip call it to move on.
     */
    final void showTopChat() {
        if (backStack.empty() == false) {
            final ChatItem item = currentItem = backStack.pop();
            String tipText = item.senderName + ":" + item.content;
            privateTipText.setText(tipText);
            privateTip.setVisibility(View.VISIBLE);
        } else {
            currentItem = null;
            privateTip.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the ids under the same three keys that onCreate reads and onSaveInstanceState writes.
     */
    public static ChatFragment newInstance(long roomId, String chatRoomId, long hostId) {
        Bundle args = new Bundle();
        args.putLong("ARG_ROOM_ID", roomId);
        args.putLong("ARG_CHAT_HOST_ID", hostId);
        args.putString("ARG_CHAT_ROOM_ID", chatRoomId);
        ChatFragment instance = new ChatFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Saved state takes precedence over the arguments; both carry the same keys, so either
        // source restores roomId, hostId and chatRoomId.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        }
        roomId = args.getLong("ARG_ROOM_ID");
        hostId = args.getLong("ARG_CHAT_HOST_ID");
        chatRoomId = args.getString("ARG_CHAT_ROOM_ID");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("ARG_ROOM_ID", roomId);
        outState.putLong("ARG_CHAT_HOST_ID", hostId);
        outState.putString("ARG_CHAT_ROOM_ID", chatRoomId);
    }

    View privateTip, unreadTip;
    TextView privateTipText;
    View privateTipCancel;
    private RecyclerView messageList;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(ResourceIds.Layout.od_fragment_chat, container, false);
        privateTip = v.findViewById(ResourceIds.Id.od_chat_private_chat_tip);
        privateTipText = (TextView) v.findViewById(ResourceIds.Id.od_chat_private_chat_tip_text);
        privateTipCancel = v.findViewById(ResourceIds.Id.od_chat_private_chat_tip_cancel);
        luckyDrawContainer = (ViewGroup) v.findViewById(ResourceIds.Id.lucky_draw_notice_container);
        firstChargeEntry = (ImageView) v.findViewById(ResourceIds.Id.imgFirstChargeGiftEntry);
        entryIconContainer = (ViewGroup) v.findViewById(ResourceIds.Id.activityEntryIconContainer);
        unreadTip = v.findViewById(ResourceIds.Id.od_chat_unreadmessage_tip);
        messageList = (RecyclerView) v.findViewById(ResourceIds.Id.chatMsgRecycleView);

        //Combo button
        ViewGroup vgButtonParent = (FrameLayout) v.findViewById(ResourceIds.Id.od_gift_combo_button_container);
        // A combo click resends the last recorded gift request with the same receiver and count; a
        // missing request is handled like an unaffordable one, and returning false tells the
        // controller the resend failed.
        comboController = new ComboButtonController(vgButtonParent, new ComboButtonController.ComboButtonCallback() {

            @Override
            public boolean onComboClick() {
                ODGiftManager odGift = ODServices.getPlugin(ODGiftManager.class);

                try {
                    ODGiftManager.GiftSendRequest last = odGift.currentSendRequest;
                    if (last == null) throw new CannotAffordException();
                    odGift.sendGift(last.homeUid, last.roomId, last.senderUid, last.receiver, last.grpName, last.grpShowId, last.num);
                    return true;
                } catch (CannotAffordException ex) {
                    GiftErrorReporter.showNotEnoughBalanceDialog();
                    return false;
                } catch (ODGiftManager.StockNotEnoughException ex) {
                    GiftErrorReporter.showStockInsufficientDialog();
                    return false;
                }
            }
        });
        comboController.init();

        topCtrl = (GiftView) v.findViewById(ResourceIds.Id.od_top_ctrl);
        topCtrl.inflateLayout(v.getContext(), ResourceIds.Layout.od_item_native_combo_gift);

        bottomCtrl = (GiftView) v.findViewById(ResourceIds.Id.od_bom_ctrl);
        bottomCtrl.inflateLayout(v.getContext(), ResourceIds.Layout.od_item_native_combo_gift);
        // Only true when gift events arrived before this view existed, so the existing queue is
        // moved onto the new controls.
        if (messageView != null) {
            messageView.primary.bind(topCtrl, "top");
            messageView.secondary.bind(bottomCtrl, "bom");
        }
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each listener is removed while the helper still holds its views, and only then are its
        // references nulled; after this the helper keeps no view or adapter alive.
        if (this.adapter != null) this.adapter.release();
        if (this.messageList != null) this.messageList.clearOnScrollListeners();
        if (this.scrollHelper != null) {
            ChatScrollHelper helper = this.scrollHelper;
            helper.recyclerView.removeOnLayoutChangeListener(helper.layoutChangeListener);
            RecyclerView recyclerView = helper.recyclerView;
            RecyclerView.OnScrollListener scrollListener = helper.scrollListener;
            recyclerView.removeOnScrollListener(scrollListener);
            if (helper.newMessageView != null) {
                helper.newMessageView.setOnClickListener(null);
            }
            if (helper.adapter != null) {
                helper.adapter.unregisterAdapterDataObserver(helper.dataObserver);
            }
            helper.recyclerView = null;
            helper.adapter = null;
            helper.newMessageView = null;
        }
        // entryIconContainer, luckyDrawNotice and giftPanel are set in onViewCreated and used here
        // without null checks, so they rely on that method having run.
        if (this.chatRoom != null) this.chatRoom.getObManager().removeObserver(this.chatListener);
        this.entryIconContainer.removeOnLayoutChangeListener(layoutChangeListener);
        this.luckyDrawNotice.release();
        ActivityEntryBar bar = this.giftPanel;
        ODServices.unregisterEvent(ActivityEntryManager.Constants.TAG, bar.eventListener);
        bar.activity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both listeners are registered at priority 3 and removed in onStop, so pushes and gift
        // events are handled only between onStart and onStop.
        ODServices.registerEventWithPriority("event_svr_push",
                3, eventListener);//直播间通知事件监听
        ODServices.registerEventWithPriority("GIFT_MESSAGE_EVENT", 3, eventHandler);
    }

    @Override
    public void onStop() {
        super.onStop();
        ODServices.unregisterEvent("event_svr_push", eventListener);//取消lucky draw事件监听
        ODServices.unregisterEvent("GIFT_MESSAGE_EVENT", eventHandler);
    }

    //聊天
    private String chatRoomId;
    private ChatRecyclerAdapter adapter;
    private long roomId;
    private ImageView firstChargeEntry;
    private ViewGroup entryIconContainer;
    private ChatScrollHelper scrollHelper;
    private ChatMessageList chatRoom;
    private List<ChatItem> messages;

    /**
     * Each new private message (type 3) from someone other than the logged-in user is shown at
     * once, and the one it covers is pushed back. For example, with A shown and B arriving, the
     * stack becomes [A, B], B is popped and shown, and the next cancel shows A.
     */
    private final ChatMessageList.ChatChangeListener chatListener = new ChatMessageList.ChatChangeListener() {
        @Override
        public void onMessagesAdded(int start, int count) {
            // messages is a read-only view of chatRoom.mMessages, so start to start + count index
            // exactly the items just added.
            List<ChatItem> newMsgs = messages.subList(start, start + count);
            for (ChatItem m : newMsgs) {
                // private chat messages from other users are queued in the tip bar
                if (m.type == 3 && !ODCore.getUidString().equals(m.senderUid + "")) {
                    if (currentItem != null) {
                        backStack.push(currentItem);
                    }
                    backStack.push(m);
                    showTopChat();
                }
            }
        }

        @Override
        public void onMessagesRemoved(int count) {

        }
    };

    private final BinaryMessageListener eventListener = new BinaryMessageListener() {
        @Override
        public void onBinaryMessage(byte[] data, int commandId) {
            // Only the lucky-draw push command is handled; the raw payload goes to the notice
            // controller and every other command is ignored.
            if (commandId == LUCKY_DRAW_PUSH_CMD) {//发送lucky draw到lucky draw服务进行处理
                try {
                    luckyDrawNotice.showNotice(data);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        private Rect bounds;

        @Override
        public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
            // Returns early when the container's bottom edge did not move, and until the entry bar
            // and notice container exist.
            if (oldB == b || giftPanel == null || luckyDrawContainer == null)
                return;
            ActivityEntryBar bar = giftPanel;
            int childCount = bar.container.getChildCount();
            Rect rect = null;
            // find the entry icon with id 99901 and align the lucky draw notice to it
            for (int i = 0; i < childCount; i++) {
                View child = bar.container.getChildAt(i);
                ActivityEntry entry = (ActivityEntry) child.getTag();
                if (entry != null && entry.id == 99901) {
                    rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    break;
                }
            }
            bounds = rect;
            if (bounds != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) luckyDrawContainer.getLayoutParams();
                // The child's top is relative to the entry bar's container, so the notice
                // container lines up with that icon when both share the same vertical origin.
                layoutParams.topMargin = bounds.top;
                luckyDrawContainer.setLayoutParams(layoutParams);
            }
        }
    };


    //礼物
    private final String tag = "ODChatFragment";
    /**
     * Turns each gift event into a GiftMessageItem and hands it to the dispatcher's worker thread;
     * events that arrive before the top and bottom controls exist are dropped.
     */
    EventListener<ODGiftItem> eventHandler = new EventListener<ODGiftItem>() {
        @Override
        public void onEvent(String any, ODGiftItem gift) {
            if (any.equals("GIFT_MESSAGE_EVENT")) {
                if (topCtrl == null || bottomCtrl == null) {
                    return;
                }
                if (messageView == null) {
                    messageView = new MessageQueue();
                    MessageQueue queue = messageView;
                    // The queue and its new dispatcher both use the logged-in user's id, so gifts
                    // from that user can be told apart.
                    long uid = KernelFacade.getLoginUserInfo().getUserId();
                    queue.currentId = uid;
                    queue.primary.bind(topCtrl, "top");
                    queue.secondary.bind(bottomCtrl, "bom");
                    // A queue that is already set up comes with a dispatcher; that dispatcher is
                    // stopped and the static running flag cleared before a fresh one replaces it.
                    if (queue.dispatcher != null) {
                        stopDispatcher(queue.dispatcher);
                        MessageDispatcher.running = false;
                    }
                    queue.dispatcher = new MessageDispatcher(queue.itemCallback, uid);
                }

                GiftMessageItem item = new GiftMessageItem();
                //set item's data
                item.senderId = gift.senderUid;
                item.id = gift.giftId;//礼物id
                item.imageUrl = gift.giftIconUrl;//礼物图片url
                item.count = gift.comboCount;//连击次数
                // The gifts in one send: the banner counts up to it and the factory picks its tier by it.
                item.number = item.repeat = gift.giftCount;
                item.senderName = gift.senderName;
                item.receiveTime = System.currentTimeMillis();
                item.updateTime = System.currentTimeMillis();
                item.receiverId = gift.receiverUid;

                if (gift.senderUid == KernelFacade.getLoginUserInfo().getUserId()) {
                    // Gifts sent by the logged-in user carry no offset, so their logo slides in
                    // before the count; other senders' gifts pulse the count at once.
                    item.offset = null;
                } else {
                    item.offset = new PointF(1f, 1f);
                }

                MessageQueue queue = messageView;
                if (queue.dispatcher != null) {
                    MessageDispatcher dispatcher = queue.dispatcher;
                    if (dispatcher.workerHandler != null) {
                        // Message code 1 carries the item to the worker; it is skipped when the
                        // dispatcher has no worker handler.
                        dispatcher.workerHandler.obtainMessage(1, item).sendToTarget();
                    }
                    // One poll is scheduled 300 ms ahead on the main thread, and pollScheduled
                    // keeps further gifts from posting duplicate polls meanwhile.
                    if (!dispatcher.pollScheduled) {
                        dispatcher.mainHandler.postDelayed(dispatcher.pollTask, 300L);
                        dispatcher.pollScheduled = true;
                    }
                }
            }

        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //评论
        if (privateTipCancel != null) {
            privateTipCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTopChat();
                }
            });
        }
        if (privateTip != null) {
            privateTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls the list to the shown message if it is still in the adapter's items
                    // (indexOf returns -1 otherwise), then moves to the next queued message;
                    // nothing happens when the room was not found.
                    if (adapter != null) {
                        int i = adapter.items.indexOf(currentItem);
                        if (i != -1) {
                            messageList.scrollToPosition(i);
                        }
                        showTopChat();
                    }
                }
            });
        }
        //首冲礼物
        if (firstChargeEntry != null) {
            firstChargeEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        FirstChargeGiftManager manager = FirstChargeGiftManager.getInstance();
                        Activity activity = getActivity();
                        // Launches the first-charge activity only when the manager is ready and
                        // the user has the right; otherwise it only keeps a weak reference to the
                        // activity, so the activity is not held alive.
                        if (manager.isReady()) {
                            if (manager.haveRight) {
                                FirstChargeGiftActivity.launch(activity);
                            }
                        } else {
                            manager.activityRef = new WeakReference<Activity>(activity);
                        }
                    }
                }
            });
        }
        //聊天
        OdRoom odRoom = KernelFacade.findRoom(roomId);
        // When the room is missing, chatRoom, adapter and scrollHelper stay null, and the null
        // checks in the lifecycle methods and the tip click skip them.
        if (odRoom != null) {
            this.chatRoom = odRoom.getChatInfo();
            this.chatRoom.getObManager().addObserver(chatListener);
            this.messages = Collections.unmodifiableList(this.chatRoom.mMessages);
            this.adapter = new ChatRecyclerAdapter(this.chatRoom);
            // The host activity is cast to ChatEventListener, so an activity that does not
            // implement it throws ClassCastException here.
            this.adapter.listener = (ChatRecyclerAdapter.ChatEventListener) getActivity();
            final ChatLinearLayoutManager layoutManager = new ChatLinearLayoutManager(view.getContext());
            this.messageList.setLayoutManager(layoutManager);
            this.messageList.setAdapter(adapter);
            this.scrollHelper = new ChatScrollHelper(this.messageList, this.unreadTip);
        } else {
            ODLog.e(tag, "房间不存在， roomId = " + roomId);
        }


        // The lucky-draw controller, entry bar and layout listener are created even when the room
        // is missing, which onDestroyView depends on.
        luckyDrawProvider = new LuckyDrawNoticeImages();//lucky draw设置
        luckyDrawNotice = new LuckDrawNoticeController(luckyDrawContainer, luckyDrawProvider);

        giftPanel = new ActivityEntryBar(getActivity(), entryIconContainer, roomId, hostId);

        entryIconContainer.addOnLayoutChangeListener(layoutChangeListener);
    }

    private int height;
    /**
     * Starts at 100 and is replaced in onActivityCreated by one fifth of the display height, for
     * example 1920 / 5 = 384.
     */
    private int bottomThreshold = 100;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Point point = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(point);
        height = point.y;
        bottomThreshold = height / 5;

        if (unreadTip != null) {
            unreadTip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) adapter.release();
        // The dispatcher is stopped and dropped so that its worker looper and pending items do not
        // outlive the fragment.
        if (messageView != null && messageView.dispatcher != null) {
            stopDispatcher(messageView.dispatcher);
            messageView.dispatcher = null;
        }
    }

    /**
     * Stops a dispatcher: its poll is removed, its pending items dropped, and its worker callbacks
     * cleared before the looper quits.
     */
    private static void stopDispatcher(MessageDispatcher dispatcher) {
        // The stop flag is set first, then the main-thread poll and pending items are dropped
        // before the worker is torn down.
        dispatcher.stopped = true;
        dispatcher.mainHandler.removeCallbacks(dispatcher.pollTask);
        dispatcher.pending.clear();
        if (dispatcher.workerHandler != null) {
            // A null token removes every queued message and callback of the worker handler,
            // including gift items not yet handled.
            dispatcher.workerHandler.removeCallbacksAndMessages(null);
            if (dispatcher.workerThread != null && dispatcher.workerThread.isAlive()) {
                MessageDispatcher.ThreadPool.recycle(dispatcher.workerThread);
            }
            // The looper quits only after its queue has been emptied, and the references are then
            // nulled so that a later stop skips this block.
            dispatcher.workerHandler.getLooper().quit();
            dispatcher.workerHandler = null;
            dispatcher.workerThread = null;
        }
        dispatcher.listener = null;
    }

    public boolean enabled = false;

    @Override
    public void onResume() {
        super.onResume();
        //首充礼物
        FirstChargeGiftManager manager = FirstChargeGiftManager.getInstance();
        // The manager always gets a weak reference to the current entry view, or null without one.
        // The entry shows only when the manager is ready and haveRight is true, and stays hidden
        // otherwise.
        if (firstChargeEntry == null) {
            manager.viewRef = null;
        } else {
            manager.viewRef = new WeakReference<View>(firstChargeEntry);
            if (manager.isReady()) {
                firstChargeEntry.setVisibility(manager.haveRight ? View.VISIBLE : View.GONE);
            } else {
                firstChargeEntry.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ChargeActivityHub.addListener(this);
        LuckyDrawListenerHub.addListener(this);
        // Gives an existing adapter the newly attached activity as its listener; onDetach clears
        // it again.
        if (adapter != null && activity instanceof ChatListAdapter.ChatListCallback) {
            adapter.listener = (ChatRecyclerAdapter.ChatEventListener) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ChargeActivityHub.removeListener(this);
        LuckyDrawListenerHub.removeListener(this);
        if (adapter != null) {
            adapter.listener = null;
        }
    }

    private static final int LUCKY_DRAW_PUSH_CMD = 0xFC8;
    /**
     * Pending private messages, last in first out: the top is shown next, so newer messages appear
     * before older ones.
     */
    private final Stack<ChatItem> backStack = new Stack<ChatItem>();

    /**
     * Shows the combo button and replays its progress ring. Any running animation is ended, and a
     * 100 ms linear animation from 0.3 to 1.0 starts. The countdown task, created once and reused,
     * is posted to run when that animation ends.
     */
    @Override
    public void refresh() {
        ComboButtonController controller = this.comboController;
        controller.comboButton.setVisibility(View.VISIBLE);
        RoundColorProgressView progressView = controller.progressView;
        if (progressView.animator != null && progressView.animator.isStarted()) {
            progressView.animator.end();
        }
        progressView.state = 1003;
        progressView.mode = 1;
        progressView.animator = ValueAnimator.ofFloat(0.3F, 1.0F).setDuration(100L);
        progressView.animator.addUpdateListener(new RoundColorProgressView.GrowUpdateListener(progressView));
        progressView.animator.setInterpolator(new LinearInterpolator());
        progressView.animator.start();
        if (controller.delayedTask == null) {
            controller.delayedTask = new ComboButtonController.CountDownTask(controller);
        }
        controller.mainHandler.postDelayed(controller.delayedTask, 100L);
        controller.rootView.setVisibility(View.VISIBLE);
    }
}
