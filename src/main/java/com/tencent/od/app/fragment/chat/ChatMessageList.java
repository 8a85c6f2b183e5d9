/*
 * Collects chat rows for one room from several sources and passes them to observers in batches.
 * onCreate registers listeners on the room conversation, the default conversation, the gift cache
 * event and the server push event. Each source turns its data into ChatItem objects and feeds
 * addMessages or addTextMessage, which only append to pendingMessages and call scheduleRefresh.
 * scheduleRefresh throttles refreshList, which snapshots the pending rows and, on the main thread,
 * trims old rows to a cap, appends the snapshot to mMessages and reports the removals and
 * insertions to observers. onDestroy unregisters everything and empties both lists.
 */
package com.tencent.od.app.fragment.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.MessageRecord;
import com.tencent.jungle.love.proto.nano.NamedRecord;
import com.tencent.jungle.love.proto.nano.PushRecord;
import com.tencent.od.app.model.ODGiftItem;
import com.tencent.od.app.fragment.gift.GiftEventHandler;
import com.tencent.od.common.ODLifecycle;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;
import com.tencent.od.core.ODConversation;
import com.tencent.od.core.BinaryMessageListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatMessageList implements ODLifecycle, IODObservable<ChatMessageList.ChatChangeListener> {

    private static final String TAG = ChatMessageList.class.getSimpleName();

    /**
     * Removals always start at index 0, the oldest rows, so onMessagesRemoved carries only a
     * count; insertions report the index where the appended block begins.
     */
    public interface ChatChangeListener extends IODObservable.Observer {
        void onMessagesRemoved(int count);
        void onMessagesAdded(int start, int count);
    }

    /**
     * Rows currently exposed to observers, oldest first; changed only inside the runnable posted
     * by refreshList and in onDestroy.
     */
    final List<ChatItem> mMessages;

    private final ODConversation.ConversationListCallback conversationListener = new ODConversation.ConversationListCallback() {

        @Override
        public final void onConversations(List<ODChatMessage> list) {

            if (!list.isEmpty()) {
                final List<ChatItem> messages = new LinkedList<ChatItem>();

                // fromMessage can return null for invalid or system conversations; such entries
                // are still added here, and addMessages skips them.
                for (final ODChatMessage msg : list) {
                    if (msg != null) {
                        ChatItem m = ChatItem.fromMessage(msg);
                        messages.add(m);
                    }

                }

                addMessages(messages);

            }

        }
    };

    private final BinaryMessageListener pushListener = new BinaryMessageListener() {

        @Override
        public final void onBinaryMessage(byte[] data, int tagId) {
            String text = null;
            // Each known tag id is decoded with its own protobuf nano record type, and one string
            // field is taken from it. A parse failure leaves text null, and unknown tags are
            // ignored.
            switch (tagId) {
                case 4005:

                    try {
                        text = PushRecord.parseFrom(data).text;
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;

                case 4007: {
                    try {
                        text = MessageNano.mergeFrom(new NamedRecord(), data, 0, data.length).description;
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case 4010: {
                    try {
                        text = MessageNano.mergeFrom(new MessageRecord(), data, 0, data.length).text;
                    } catch (InvalidProtocolBufferNanoException e) {
                        e.printStackTrace();
                    }
                    break;
                }

                default:
                    break;
            }

            // Empty text from any branch adds nothing.
            if (!TextUtils.isEmpty(text)) {
                addTextMessage(text);
            }

        }

    };

    private final GiftEventHandler giftListener = new GiftEventHandler() {

        @Override
        public final void onSendGiftCache(final List<ODGiftItem> giftList) {
            if (giftList != null && !giftList.isEmpty()) {

                final List<ChatItem> messages = new ArrayList<ChatItem>();

                // Gift rows carry no content text; the gift layout shows the names, icon and count
                // instead.
                for (final ODGiftItem msg : giftList) {
                    if (msg != null) {
                        final ChatItem item = new ChatItem();
                        item.senderUid = msg.senderUid;
                        item.receiverUid = msg.receiverUid;
                        item.type = 1;
                        item.senderName = msg.senderName;
                        item.receiverName = msg.receiverName;
                        item.giftIconUrl = msg.giftIconUrl;
                        item.giftCount = msg.giftCount;
                        messages.add(item);
                    }
                }

                addMessages(messages);
            }
        }
    };

    private String roomKey;
    private ODConversation roomConversation;
    private ODConversation globalConversation;
    long roomId;

    /**
     * refreshPending is true while a delayed refresh is queued; lastRefreshTime is the clock time
     * of the last refreshList call, and 0 before the first one.
     */
    private boolean refreshPending = false;
    private long lastRefreshTime = 0;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private IODObservable.ObManager<ChatChangeListener> obManager = new IODObservable.ObManager<ChatChangeListener>();

    /**
     * @param roomId  房间号
     * @param roomKey 房间会话使用的key
     */
    public ChatMessageList(final long roomId, final String roomKey) {
        mMessages = new LinkedList<ChatItem>();
        this.roomId = roomId;
        this.roomKey = roomKey;
    }


    /**
     * 消息列表初始化工作（关联相应的监听器）
     *
     * @return false
     */
    @Override
    public final boolean onCreate() {

        ODLog.info(TAG, "ChatConversation onCreate : roomId = " + roomId );

        // 注册各种监听器

        roomConversation = ODConversation.getConversation(roomId);
        // The room conversation listens with the room key and the default conversation is started
        // with a null key; both feed the same callback.
        roomConversation.startListening(roomKey);
        roomConversation.addListener(conversationListener);

        globalConversation = ODConversation.getDefault();
        globalConversation.startListening((String) null);
        globalConversation.addListener(conversationListener);

        // 礼物 ／ 系统消息监听
        ODServices.addListener("event_send_gift_cache", 1,
                giftListener);
        ODServices.addListener("event_svr_push", 1, pushListener);

        return false;
    }


    /**
     * 资源释放
     *
     * @return true
     */
    @Override
    public final boolean onDestroy() {

        ODLog.info(TAG, "ChatConversation onDestroy : roomId = " + roomId );

        // 注销各种监听器，释放资源

        if (roomConversation != null) {
            roomConversation.removeListener(conversationListener);
        }

        if (globalConversation != null) {
            globalConversation.removeListener(conversationListener);
        }

        // 礼物 ／ 系统消息监听的注销
        ODServices.removeListener("event_send_gift_cache",
                giftListener);
        ODServices.removeListener("event_svr_push", pushListener);

        // Dropping the pending rows and all queued handler callbacks keeps a deferred refresh from
        // adding rows after destruction.
        pendingMessages.clear();
        mainHandler.removeCallbacksAndMessages(null);
        final int size = mMessages.size();
        mMessages.clear();
        if (size > 0) {
            // Observers hear about the removal before obManager is cleared, so they can empty
            // their own views.
            notifyRangeRemoved(size);
        }
        // 清除监听
        obManager.clear();

        return true;
    }


    @Override
    public IODObservable.ObManager<ChatChangeListener> getObManager() {
        return obManager;
    }

    /**
     * 添加一条系统文本消息
     *
     * @param text the text be added to the text map
     * @return the text item has been added
     */
    public final ChatItem addTextMessage(final String text) {
        ChatItem msg = null;
        // Text that is empty or only whitespace is rejected, and null is returned.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            msg = new ChatItem();
            msg.type = 2;
            msg.content = new SpannableStringBuilder(text);
        }

        if (msg != null) {
            pendingMessages.add(msg);
            scheduleRefresh();
        }

        return msg;
    }


    /**
     * 把一批消息放入待刷新缓存，并安排刷新
     *
     * @param messages 要添加的消息
     */
    public final void addMessages(final List<ChatItem> messages) {
        if (!messages.isEmpty()) {
            for (ChatItem msg : messages) {
                if (msg != null) {
                    pendingMessages.add(msg);
                }
            }

            scheduleRefresh();
        }
    }
    
    List<ChatItem> pendingMessages = new LinkedList<ChatItem>();

    /**
     * Refreshes at once on the first call, or when more than 400 ms have passed since the last
     * refresh. Otherwise it queues one refresh 300 ms later and sets refreshPending, so further
     * calls in that window only add to pendingMessages. E.g. for calls at 0, 100 and 150 ms: the
     * first refreshes, the second queues a refresh, and the third just waits for it.
     */
    private void scheduleRefresh() {
        if (!refreshPending) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (lastRefreshTime == 0 || currentTimeMillis - lastRefreshTime > 400) {
            }else {
                refreshPending = true;
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 300);
                return;
            }
            refreshList();
        }
    }

    private void refreshList() {
        final long currentTimeMillis = System.currentTimeMillis();

        // The pending rows are copied before the post, so the clear below cannot change the batch
        // the runnable will apply.
        final List<ChatItem> snapshot = new LinkedList<ChatItem>(pendingMessages);

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                ODLog.info(TAG, "ChatConversation refresh chat list, cache msg count " + snapshot.size());
                //最多这么多消息，超出这个则移除另外的消息
                int MAX_MESSAGES = MAX_MESSAGES_NOOBSERVER;

                int remove = 0;

                if (snapshot != null && snapshot.size() != 0) {
                    // The cap is 100 rows while any observer is registered and 50 otherwise;
                    // trimming always cuts the total down to half the cap.
                    if(obManager.getObservers().size() > 0){
                        MAX_MESSAGES = MAX_MESSAGES_OBSERVER;
                    }else {
                        MAX_MESSAGES = MAX_MESSAGES_NOOBSERVER;
                    }
                  
                    // With a cap of 100, a batch of 130 keeps only its newest 50 and every
                    // existing row is removed. With 80 existing rows and a batch of 40, remove =
                    // 120 - 50 = 70, leaving 10 old rows plus 40 new ones.
                    if(snapshot.size() > MAX_MESSAGES){
                        snapshot.subList(0, snapshot.size() - (MAX_MESSAGES >> 1)).clear();
                        remove = mMessages.size();
                    }else if(mMessages.size() + snapshot.size() > MAX_MESSAGES){
                        remove = (mMessages.size() + snapshot.size()) - (MAX_MESSAGES >> 1);
                        remove = Math.min(remove, mMessages.size());
                    }
                }


                if (remove > 0) {
                    //只移除较旧的消息
                    Log.d(TAG,
                            "缓存的消息量超过了最大值，删除掉最旧的 " + remove
                                    + " 条消息");
                    // Removal is reported before insertion, and insertion starts at the size left
                    // after removal, so observers can apply the two changes in order.
                    mMessages.subList(0,remove).clear();
                    notifyRangeRemoved(remove);
                }

               

                if (snapshot.size() > 0) {
                    final int start = mMessages.size();
					mMessages.addAll(snapshot);
                    notifyRangeInserted(start, snapshot.size());
                }
            }
        });

        // Runs on the calling thread right after the post, so these rows leave pendingMessages
        // before the runnable adds them to mMessages; resetting the time here starts the next 400
        // ms window from this call.
        pendingMessages.clear();
        lastRefreshTime = currentTimeMillis;
        refreshPending = false;
    }

    private final static int MAX_MESSAGES_OBSERVER  = 100;
    private final static int MAX_MESSAGES_NOOBSERVER  = 50;


    private void notifyRangeRemoved(final int itemCount) {
        ODLog.info(TAG, "ChatConversation notifyItemRangeRemoved: start = 0, itemCount = " + itemCount);

        for (ChatChangeListener l : getObManager().getObservers()) {
            l.onMessagesRemoved(itemCount);
        }
    }

    public final void notifyRangeInserted(final int start, final int itemCount) {
        ODLog.info(TAG, "ChatConversation notifyItemRangeInserted: start = " + start + ", itemCount = " + itemCount);

        for (ChatChangeListener l : getObManager().getObservers()) {
            l.onMessagesAdded(start, itemCount);
        }
    }

}
