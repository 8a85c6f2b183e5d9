/*
 * Lazily builds the chat tab of the live room tab layout: once its view exists, the
 * pull-to-refresh list is set up as a plain list and the chat adapter is attached if it was set
 * earlier. Touches on the list go as copies to the handler given through setOutsideHandler. Scroll
 * events keep scrollingToBottom current for LiveRoomTabLayout.isAtBottom. Each show requests the
 * viewer's guardian gifts for the current anchor and refreshes the bottom bar's gift tips, and a
 * guardian gift update with errCode 0 posts a GiftEvent.
 */
package com.tencent.hy.module.liveroom.ui;

import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.tencent.hy.common.utils.CompatUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.listview.QTListView;
import com.tencent.hy.module.guardian.GuardianGiftManager;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.huayang.R;

import java.util.List;

public final class ChatMessageTab extends LiveRoomTabLayout.LazyTabView<FrameLayout> {
    /**
     * Set by LiveRoomTabLayout.setChatAdapter, which may run before the list exists;
     * onViewInflated attaches it in that case.
     */
    ChatAdapter adapter;

    /**
     * Null until the tab is first shown; LiveRoomTabLayout.scrollChatToBottom and isAtBottom read
     * it without a check, so they need the tab to have been shown.
     */
    QTListView listView = null;
    /**
     * True while a scroll is in motion with the last row in view; reset when the list goes idle or
     * by LiveRoomTabLayout.scrollChatToBottom.
     */
    boolean scrollingToBottom = false;
    Handler outsideHandler;

    public ChatMessageTab(LiveRoomTabLayout tabLayout) {
        super(tabLayout, R.id.chat_message_tab_stub);
    }

    @Override
    public void onViewInflated(FrameLayout view) {
        // Runs from the attach-state listener that LazyTabView.show creates right after inflating
        // the stub, so this happens once per inflated view.
        listView = (QTListView) view.findViewById(R.id.lv_chat_message);
        listView.getRefreshHeader().setTimeContainerVisible(false);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        if (listView.getRefreshHeader() != null) {
            listView.getRefreshHeader().setBackgroundColor(Color.TRANSPARENT);
        }
        if (!CompatUtils.isFooterSupported()) {
            listView.setFooterViewEnable(false);
        }

        listView.setOnTouchListener(new ChatTouchForwarder(this));
        listView.setOnScrollListener(new BottomScrollWatcher(this));

        // Covers an adapter that was set before the tab was first shown.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }

        // Paired with the removal in onDestroyTab, which LazyTabView calls when this view detaches
        // from the window.
        GuardianGiftManager.getInstance().addListener(giftListener);
    }

    @Override
    public void onDestroyTab() {
        GuardianGiftManager.getInstance().removeListener(giftListener);
    }

    @Override
    public void onShow() {
        long anchorAccount = RoomContext.getInstance().getRoomInfoId();
        // An id of 0 skips both the guardian gift request and the gift tips refresh.
        if (anchorAccount == 0) {
            Logger2.error("ChatMessageTabView", "anchorUin is 0: won't requestMyGuardianGift");
            return;
        }

        GuardianGiftManager.getInstance().requestMyGuardianGift(anchorAccount);

        if (bottomBarController != null) {
            bottomBarController.refreshGiftTips();
        }
    }

    @Override
    public void onFragmentManagerSet(FragmentManager fragmentManager) {
        // The controller is built and added only once; a null manager, or any later manager, is
        // ignored.
        if (fragmentManager != null && bottomBarController == null) {
            bottomBarController = new LiveBottomBarController();
            bottomBarController.fragmentManager = fragmentManager;
            bottomBarController.containerId = R.id.input_fragment_container_video;
            bottomBarController.roomContext = RoomContext.getInstance();
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the add being lost if that state is later restored.
            fragmentManager.beginTransaction()
                    .add(R.id.gift_container, bottomBarController)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Null until the first non-null fragment manager arrives;
     * LiveRoomTabLayout.getLiveBottomBarFragment returns this field.
     */
    LiveBottomBarController bottomBarController;

    @Override
    public void setOutsideHandler(Handler handler) {
        outsideHandler = handler;
    }

    private GuardianGiftManager.GuardianGiftListener giftListener = new GuardianGiftManager.GuardianGiftListener() {
        @Override
        public void onGiftListUpdate(List<GuardianGiftManager.GuardianGift> beans) {}

        @Override
        public void onGiftInfoUpdate(GuardianGiftManager.GuardianGiftInfo beans) {}

        @Override
        public void onGuardianGiftUpdate(int errCode) {
            Logger2.info("ChatMessageTabView", "onGuardianGiftUpdate");
            // Any other errCode is only logged, with no GiftEvent posted.
            if (errCode == 0) {
                NotificationCenter.getInstance().post(new GiftService.GiftEvent());
            }
        }
    };

    /**
     * Hands each touch on the chat list to the room's handler (message 111), which replays it as a
     * touch on the tab layout: a touch-down there closes the gift panel and the keyboard. The list
     * still scrolls.
     */
    static final class ChatTouchForwarder implements View.OnTouchListener {
        final ChatMessageTab tab;

        ChatTouchForwarder(ChatMessageTab tab) {
            this.tab = tab;
        }

        @Override
        public final boolean onTouch(View view, MotionEvent event) {
            // With no handler set, touches are not forwarded.
            if (tab.outsideHandler != null) {
                // A copy, since the list recycles its event once this dispatch ends.
                tab.outsideHandler.obtainMessage(111, MotionEvent.obtain(event)).sendToTarget();
            }
            // False leaves the event with the list's own touch handling.
            return false;
        }
    }

    /**
     * While the list moves with its last row in view, a scroll to the bottom is under way, and
     * LiveRoomTabLayout.isAtBottom counts the list as at the bottom; once it rests, the rows are
     * measured again.
     */
    static final class BottomScrollWatcher implements AbsListView.OnScrollListener {
        final ChatMessageTab tab;
        private int scrollState = SCROLL_STATE_IDLE;

        BottomScrollWatcher(ChatMessageTab tab) {
            this.tab = tab;
        }

        @Override
        public final void onScrollStateChanged(AbsListView view, int state) {
            // Remembered so that onScroll changes the flag only while the list moves; onScroll
            // calls that arrive while idle, such as after a layout pass, leave the flag as it is.
            scrollState = state;
            if (state == SCROLL_STATE_IDLE) {
                tab.scrollingToBottom = false;
            }
        }

        @Override
        public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollState != SCROLL_STATE_IDLE) {
                // Example: with 50 rows, first 42 and 8 visible give 50 >= 50, so true; first 40
                // gives 48, so false. An empty list is never counted as at the bottom.
                tab.scrollingToBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        }
    }
}
