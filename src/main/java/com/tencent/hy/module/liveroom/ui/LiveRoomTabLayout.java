/*
 * Hosts the live room's four tabs (chat, contribution, guardianship and fans team), keyed 1 to 4
 * in one SparseArray of tab objects and another of tab buttons, with 0 meaning nothing is
 * selected. Every constructor inflates the buttons; onFinishInflate then creates the tabs and
 * shows the chat tab without marking any button selected. selectTab notifies deselection, shows
 * the chosen tab and hides the others, updates button states, and then notifies selection. The
 * fragment manager and outside handler are passed to every tab, and the chat tab's list backs
 * scrollChatToBottom and isAtBottom. LazyTabView inflates each tab's ViewStub on its first show.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.tencent.hy.common.utils.ListenerSets;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.fansteam2.FansTeamTabView;
import com.tencent.hy.module.liveroom.adapter.ChatAdapter;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.AnchorContributionRank;
import com.tencent.huayang.R;

public class LiveRoomTabLayout extends FrameLayout implements View.OnClickListener {
    /**
     * SparseArray iterates in ascending key order, so every loop over these maps visits tab 1
     * first and tab 4 last.
     */
    private SparseArray<TabLifecycle> tabs = new SparseArray<>();

    private SparseArray<View> tabButtons = new SparseArray<>();
    private ChatMessageTab chatTab;
    private ContributionTab contributionTab;
    private GuardianshipTab guardianshipTab;
    private FansTeamTabView fansTeamTab;

    /**
     * 0 until the first selectTab; onFinishInflate shows tab 1 but leaves this at 0.
     */
    private int currentTab = 0;

    ListenerSets.ListenerList<OnTabChangeListener> tabListeners = new ListenerSets.ListenerArrayList<>();

    public LiveRoomTabLayout(Context context) {
        super(context);
        initTabButtons(context);
    }

    public LiveRoomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabButtons(context);
    }

    public LiveRoomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTabButtons(context);
    }

    private void initTabButtons(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this layout as root, the container is attached as a child and inflate returns this
        // layout itself, so the lookups below search the whole layout.
        View tabButtonsView = inflater.inflate(R.layout.layout_live_room_tab_container, this);
        tabButtons.put(1, tabButtonsView.findViewById(R.id.chat_message_tab_button));
        tabButtons.put(2, tabButtonsView.findViewById(R.id.contribution_tab_button));
        tabButtons.put(3, tabButtonsView.findViewById(R.id.guardianship_tab_button));
        tabButtons.put(4, tabButtonsView.findViewById(R.id.fansteam_tab_button));
    }

    public final void selectTab(int tab) {
        // Deselection is skipped only before the first selection. Selecting the already current
        // tab fires a deselect and then a select for that same index.
        if (currentTab != 0) {
            for (OnTabChangeListener tabListener : tabListeners.getAll()) {
                tabListener.onTabDeselected(currentTab);
            }
        }

        for (int i = 0; i < tabs.size(); i++) {
            int key = tabs.keyAt(i);
            TabLifecycle v = tabs.get(key);
            // A key with no tab hides every tab and selects no button, yet it still becomes
            // currentTab. For example, selectTab(0) blanks the area.
            if (key == tab) {
                v.show();
            } else {
                v.hide();
            }
        }

        for (int i = 0; i < tabButtons.size(); i++) {
            int key = tabButtons.keyAt(i);
            View v = tabButtons.get(key);
            if (key == tab) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }

        currentTab = tab;

        for (OnTabChangeListener tabListener : tabListeners.getAll()) {
            tabListener.onTabSelected(currentTab);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The tabs are created here, not in the constructors, because LazyTabView looks up its
        // ViewStub by id within this layout, and those stubs exist only once the XML children are
        // inflated.
        chatTab = new ChatMessageTab(this);
        contributionTab = new ContributionTab(this);
        guardianshipTab = new GuardianshipTab(this);
        fansTeamTab = new FansTeamTabView(this);
        tabs.put(1, chatTab);
        tabs.put(2, contributionTab);
        tabs.put(3, guardianshipTab);
        tabs.put(4, fansTeamTab);

        for (int i = 0; i < tabButtons.size(); i++) {
            int key = tabButtons.keyAt(i);
            View v = tabButtons.get(key);
            v.setOnClickListener(this);
        }

        currentTab = 0; // 0:NONE
        for (int i = 0; i < tabs.size(); i++) {
            int key = tabs.keyAt(i);
            TabLifecycle v = tabs.get(key);
            // Showing tab 1 inflates the chat tab at once, so its list exists from the start, even
            // though no button is marked selected.
            if (key == 1) {
                v.show();
            } else {
                v.hide();
            }
        }

        for (int i = 0; i < tabButtons.size(); i++) {
            int key = tabButtons.keyAt(i);
            View v = tabButtons.get(key);
            v.setSelected(false);
        }
    }

    /**
     * On a new room the visible tab is shown again, so it loads that room's data; before any
     * selection that is the chat tab.
     */
    public final void refreshTabs() {
        // Calling show on a visible tab runs its onShow again; for the chat tab this repeats the
        // guardian gift request and the gift tips refresh.
        TabLifecycle tab = tabs.get(currentTab == 0 ? 1 : currentTab);
        if (tab != null) {
            tab.show();
        }
    }

    public void setChatAdapter(ChatAdapter adapter) {
        // chatTab is created in onFinishInflate, so this method must not run before inflation
        // finishes.
        chatTab.adapter = adapter;
        if (null != chatTab.listView) {
            chatTab.listView.setAdapter(chatTab.adapter);
        }
    }

    public final void destroyTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            int key = tabs.keyAt(i);
            TabLifecycle lifecycle = tabs.get(key);

            // LazyTabView's onDetach is empty; tab teardown (onDestroyTab) happens instead when a
            // tab's view detaches from the window.
            lifecycle.onDetach();
        }
    }

    public final void scrollChatToBottom() {
        // The last position counts headers and footers too. The flag is cleared so that the next
        // isAtBottom measures the rows instead of trusting a stale scroll state.
        chatTab.listView.setSelection(chatTab.listView.getCount() - 1);
        chatTab.scrollingToBottom = false;
    }

    public final boolean isAtBottom() {
        boolean atBottom = false;

        int count = chatTab.listView.getCount();  //包含header&footer
        int lastViewPos = chatTab.listView.getLastVisiblePosition();
        int childrenCount = chatTab.listView.getChildCount();
        int headerViewCount = chatTab.listView.getHeaderViewsCount();
        int footerViewCount = chatTab.listView.getFooterViewsCount();

        //获取底部位置和聊天列表高度之间关系
        Logger2.info("ChatMessageTabView", String.format(
                "count = %d, lastViewPos = %d, childrenCount = %d, " +
                        "getHeaderViewsCount = %d, getFooterViewsCount = %d",
                count, lastViewPos, childrenCount, headerViewCount, footerViewCount));
        // While a scroll toward the bottom is under way, rows are not measured at all.
        if (chatTab.scrollingToBottom) {
            Logger2.info("ChatMessageTabView", "isReallyBottom() scrolling to bottom, so return true");
            atBottom = true;
        } else if (lastViewPos >= 0 && lastViewPos >= count - headerViewCount - footerViewCount) {
            if (childrenCount > 0) {
                Logger2.info("ChatMessageTabView", "bottom = %d, height = %d",
                        chatTab.listView.getChildAt(childrenCount - 1).getBottom(),
                        chatTab.listView.getHeight());

                // The list is at the bottom only if the last child's bottom does not reach past
                // the list's height. Example: a bottom of 812 in an 800 px list means false.
                atBottom = !(chatTab.listView.getChildAt(childrenCount -1).getBottom() > chatTab.listView.getHeight());
            } else {
                // With no children laid out, a passing position still counts as the bottom, and
                // the call stack is logged.
                atBottom = true;
                StackTraceElement[] stackTraceElements =  Thread.currentThread().getStackTrace();
                Logger2.error("ChatMessageTabView", "listView childrencount = 0, but count = " + count + " childrenCount = " + childrenCount);
                for (StackTraceElement elem : stackTraceElements) {
                    Logger2.error("ChatMessageTabView", elem.toString());
                }
            }
        }

        return atBottom;
    }

    @Override
    public void onClick(View view) {
        // Tab clicks are ignored unless the room context reports being in a room.
        if (RoomContext.getInstance().isInRoom()) {
            int tab = currentTab;

            String tag = "";
            if (view.getTag() instanceof String) {
                tag = (String) view.getTag();
            }

            // A missing or unknown tag keeps the current index, so the current tab is selected
            // again; if none was selected, that index is 0, and every tab gets hidden.
            switch (tag) {
                case "chat_message_tab_button":
                    tab = 1;
                    break;
                case "contribution_tab_button":
                    tab = 2;
                    break;
                case "guardianship_tab_button":
                    tab = 3;
                    break;
                case "fansteam_tab_button":
                    tab = 4;
                    break;
            }

            selectTab(tab);
        }
    }

    /**
     * 设置在线贡献榜信息
     */
    public void setContributionData(AnchorContributionRank rank) {
        contributionTab.rank = rank;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {

        TabLifecycle v = null;
        for (int i = 0; i < tabs.size(); i++) {
            int key = tabs.keyAt(i);
            v = tabs.get(key);

            // Each tab stores the manager; tabs whose view already exists also get
            // onFragmentManagerSet straight away.
            v.setFragmentManager(fragmentManager);
        }
    }

    public LiveBottomBarController getLiveBottomBarFragment() {
        return chatTab.bottomBarController;
    }

    public void setOutsideHandler(Handler outsideHandler) {

        for (int i = 0; i < tabs.size(); i++) {
            int key = tabs.keyAt(i);
            TabLifecycle v = tabs.get(key);

            v.setOutsideHandler(outsideHandler);
        }
    }

    /** 标签栏触摸事件拦截器 */
    private OnTouchListener touchInterceptor = null;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The interceptor sees every event first. The layout intercepts if either the interceptor
        // or the FrameLayout default returns true.
        if (touchInterceptor != null) {
            boolean result = touchInterceptor.onTouch(this, event);
            result = result || super.onInterceptTouchEvent(event);
            return result;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * 设置标签栏触摸事件拦截器
     */
    public void setOnInterceptTouchEvent(OnTouchListener interceptor) {
        this.touchInterceptor = interceptor;
    }

    /**
     * onAttached runs from the constructor, when the listener is created, not when the view
     * attaches. onViewAttachedToWindow only logs.
     */
    public static abstract class AttachStateListener implements OnAttachStateChangeListener {
        public AttachStateListener() {
            onAttached();
        }

        @Override
        public final void onViewDetachedFromWindow(View v) {
            Logger2.info("LiveRoomTabLayout", "onViewDetachedFromWindow");
            // The listener removes itself before onDetached, so teardown runs at most once, and a
            // later reattach calls neither hook again.
            v.removeOnAttachStateChangeListener(this);
            onDetached();
        }

        @Override
        public final void onViewAttachedToWindow(View v) {
            Logger2.info("LiveRoomTabLayout", "onViewAttachedToWindow");
        }

        abstract void onAttached();
        abstract void onDetached();
    }

    public static abstract class LazyTabView<VIEW extends View> implements TabLifecycle {
        public Context context;
        protected ViewStub viewStub;
        protected VIEW view = null;
        public FragmentManager fragmentManager;

        /**
         * parent must already contain the stub, or viewStub is null and the first show fails.
         */
        public LazyTabView(ViewGroup parent, int stubId) {
            context = parent.getContext();
            viewStub = (ViewStub) parent.findViewById(stubId);
        }

        @Override
        public final void show() {
            // A ViewStub can be inflated only once, so view being non-null marks a tab that has
            // already been inflated.
            if (view == null) {
                //noinspection unchecked
                view = (VIEW) viewStub.inflate();
                view.addOnAttachStateChangeListener(new AttachStateListener() {
                    @Override
                    void onAttached() {
                        // Runs synchronously during listener construction, before the view is made
                        // visible and before onShow. A manager that arrived before inflation is
                        // delivered here.
                        onViewInflated(view);
                        if (fragmentManager != null) {
                            onFragmentManagerSet(fragmentManager);
                        }
                    }

                    @Override
                    void onDetached() {
                        onDestroyTab();
                    }
                });
            }

            view.setVisibility(VISIBLE);
            // onShow runs on every show, including when the tab is already visible.
            onShow();
        }

        @Override
        public final void hide() {
            if (view != null) {
                // INVISIBLE keeps the tab's space; a tab that was never shown has no view to hide.
                view.setVisibility(View.INVISIBLE);
            }
        }

        public final boolean isViewShown() {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public final void setFragmentManager(FragmentManager fragmentManager) {
            // Before inflation, only the manager is stored and the show path delivers it later.
            // After inflation, each call delivers it again, so an onFragmentManagerSet override
            // must cope with repeated calls.
            this.fragmentManager = fragmentManager;

            if (view != null) {
                onFragmentManagerSet(this.fragmentManager);
            }
        }

        @Override
        public void onDetach() {

        }

        public void onFragmentManagerSet(FragmentManager fragmentManager) {

        }
        public abstract void onViewInflated(VIEW view);
        public abstract void onShow();
        public abstract void onDestroyTab();
    }

    /**
     * selectTab calls onTabDeselected with the old index, when it is not 0, before calling
     * onTabSelected with the new one.
     */
    interface OnTabChangeListener {
        void onTabSelected(int index);

        void onTabDeselected(int index);
    }
    /**
     * The contract that LiveRoomTabLayout drives through every tab; LazyTabView implements all of
     * it except setOutsideHandler.
     */
    interface TabLifecycle {
        void show();

        void hide();

        void setFragmentManager(FragmentManager fragmentManager);

        void setOutsideHandler(Handler outsideHandler);

        void onDetach();
    }
}
