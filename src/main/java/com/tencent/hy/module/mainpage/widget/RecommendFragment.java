/*
 * Hosts the home page tab strip and ViewPager, whose tabs are recommendation lists plus one dating
 * hall web tab. TabPagerAdapter starts with two fixed tabs; tabs loaded later replace them, with
 * the hall reinserted as the second entry. Each child gets actionBarCallback, which sets the
 * host's bar through FragmentSupport, slides the tab strip and broadcasts to per-tab listeners.
 * Children's data requests pass through the MainPageListener methods into RecommendDataMgr and its
 * HomepageUpdater. onCreate must run before onCreateView, which relies on presenter and
 * tabAdapter.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.tencent.huayang.R;
import com.tencent.hy.common.event.TabSwitchEvent;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.SkinUtils;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.PagerSlidingTabStrip;
import com.tencent.hy.module.mainpage.feed.HomepageTabListener;
import com.tencent.hy.module.mainpage.feed.MainPageListener;
import com.tencent.hy.module.mainpage.feed.RecommendDataMgr;
import com.tencent.hy.module.mainpage.logic.ActionBarListener;
import com.tencent.hy.module.mainpage.logic.HomepageLocalCache;
import com.tencent.hy.module.mainpage.logic.HomepageUpdater;
import com.tencent.hy.module.room.gift.GiftService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendFragment extends Fragment   implements NotificationObserver, MainPageListener, HomepageTabListener{

    /**
     * Created in onCreate; its logic holds the request and cache handlers used by the data methods
     * below.
     */
    private RecommendDataMgr        presenter;
    private TabPagerAdapter         tabAdapter;

    private PagerSlidingTabStrip    tabStrip;
    private ViewPager               viewPager;

    private View                    rootView;
    /**
     * The host activity, cast in onAttach and cleared in onDetach.
     */
    private FragmentSupport         fragmentSupport;
    /**
     * Written into the saved instance state under currentColor.
     */
    private int                     barColor;

    private long    createdUptime = 0;

    /**
     * True while the action bar is hidden; actionBarCallback both updates it and reports it to
     * children.
     */
    private boolean actionBarHidden = false;


    public RecommendFragment() {
        barColor = 0xFF666666;
    }


    public interface FragmentSupport {
        void setActionBarHidden(boolean hidden);
    }


    /**
     * List passed to the skin setup in onActivityCreated; any bitmap in it that is still alive is
     * recycled in onDestroy.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with ClassCastException if the host does not implement FragmentSupport.
        try {
            // 检查宿主是否实现了FragmentSupport
            fragmentSupport = (FragmentSupport) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + "must implements NewsFragmentSupport");
        }
    }

    @Override
    public void onDetach() {
        fragmentSupport = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createdUptime = SystemClock.uptimeMillis();
        rootView = inflater.inflate(
                R.layout.layout_recommend, container, false);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        tabStrip.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(tabAdapter);
        tabStrip.setViewPager(viewPager);

        // Cached tag data is applied at once, so the strip can show tabs before any network reply.
        if (presenter != null) {
            byte[] cached;
            cached = HomepageLocalCache.loadTagsData();
            if (cached != null) {
                presenter.logic.handleUpdateTabs(cached, false);
            }
        }

        // A tab refresh runs 3000 ms after the view is created, whether or not cached tags were
        // found.
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (presenter != null) {
                    presenter.logic.updateTables();
                }
            }
        }, 3000);

        new DataReporter.RcmdBuilder().setAction("rcmd_view").putString("channel", "login").report();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // presenter and tabAdapter are built here, before onCreateView wires the adapter into the
        // pager.
        presenter = new RecommendDataMgr();
        tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        presenter.listener = this;

        // Registered for tab-switch notifications until onDestroy.
        NotificationCenter.Dispatcher.getInstance().register(TabSwitchEvent.class, this);
        if(GiftService.getInstance() != null) {
            GiftService.getInstance().queryTBalance();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SkinUtils.applySkin("main_tabs_bkg", tabStrip, bitmaps,
                Integer.valueOf(UiUtil.getStatusBarHeight(getActivity())),
                Integer.valueOf(UiUtil.getActionBarSize((Context) getActivity())));
    }

    @Override
    public void onDestroy() {
        Logger2.info(TAG, "onDestroy");
        super.onDestroy();

        // Every bitmap still alive from the skin setup is recycled, then the list is emptied.
        if (bitmaps != null && !bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }

        PagerSlidingTabStrip strip = this.tabStrip;
        if (strip.backgroundBitmap != null && !strip.backgroundBitmap.isRecycled()) {
            strip.backgroundBitmap.recycle();
            strip.backgroundBitmap = null;
        }

        // Drops the per-tab listeners and detaches this fragment from the presenter, so its
        // callbacks no longer reach it.
        actionBarListeners.clear();
        NotificationCenter.Dispatcher.getInstance().unregister(TabSwitchEvent.class, this);

        if (presenter != null) {
            presenter.logic.recommendListener = null;
            presenter.logic.tabListener = null;
            presenter.listener = null;
            presenter.subscribers.clear();
        }
    }



    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 is the recommend tab and is reported as a tab switch; every other page is
            // reported as a category slide.
            if (position == 0) {
                Logger2.error("RecommendFragment", "report");
                new DataReporter.RcmdBuilder().setAction("rcmd_view").putString("channel", "tab_switch").report();
            } else {
                new DataReporter.RcmdBuilder().setAction("category_view").putString("channel", "category_slide").report();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onNotify(Object event) {
        // Moves the pager to the first tab whose id matches the event. With tab ids 0, -1, 5 and
        // an event for 5, the pager goes to index 2; an unknown id leaves it in place.
        TabSwitchEvent ev = (TabSwitchEvent) event;
        if (ev != null) {
            int position = -1;
            int index = 0;
            for (TabInfo info : tabAdapter.tabs) {
                if (info.id == ev.tabId) {
                    position = index;
                    break;
                }
                ++index;
            }
            if (position != -1) {
                viewPager.setCurrentItem(position);
            }
        }
    }


    private ActionBarListener actionBarCallback = new ActionBarListener() {
        @Override
        public void onActionBarToggle(boolean visible, int tabId) {
            // The argument is used as the new hidden state: it is stored in actionBarHidden and
            // passed to setActionBarHidden. A repeat of the current state returns here, so nothing
            // animates or broadcasts twice.
            if (actionBarHidden != visible) {
                if (null != fragmentSupport) {
                    fragmentSupport.setActionBarHidden(visible);
                }
                actionBarHidden = visible;
            } else {
                return;
            }

            // hidden
            if (actionBarHidden) {
                // Slides the tab strip up by the action bar height over 290 ms; showing slides it
                // back to 0 over 310 ms.
                tabStrip.animate()
                        .translationY(-UiUtil.getActionBarSize(getContext()))
                        .setDuration(290)
                        .setInterpolator(new DecelerateInterpolator());
            } else { // show
                tabStrip.animate().
                        translationY(0)
                        .setDuration(310)
                        .setInterpolator(new DecelerateInterpolator());
            }

            // Every registered tab is told, including the one that raised the change; listeners
            // filter on fromTabId.
            notifyActionBarListeners(tabId, visible);
        }

        @Override
        public int getCurrentTabId() {
            TabPagerAdapter tabPagerAdapter = RecommendFragment.this.tabAdapter;
            int currentIndex = viewPager.getCurrentItem();
            // Returns the id of the tab on screen, or -1 if the pager index is past the list; -1
            // is also the dating hall's id.
            if (currentIndex < tabPagerAdapter.tabs.size()) {
                return tabPagerAdapter.tabs.get(currentIndex).id;
            }
            return -1;
        }

        @Override
        public boolean isActionBarHidden() {
            return actionBarHidden;
        }
    };

    @Override
    public void onTabsLoaded(List<TabInfo> tabs, long timestamp, int result, String message) {
        // Non-zero results are ignored. A null or empty list keeps the current tabs, but the strip
        // is still refreshed.
        if (result == 0) {
            TabPagerAdapter adapter = tabAdapter;
            if (null != tabs && !tabs.isEmpty()) {
                // The given list is kept and changed in place: the hall tab goes in at index 1, so
                // loaded ids 0, 3, 7 become 0, -1, 3, 7.
                adapter.tabs = tabs;
                adapter.tabs.add(1, new TabInfo(-1, "交友"));
                adapter.notifyDataSetChanged();
            }
            tabStrip.notifyTabsChanged();
        }
    }


    /**
     * Pager adapter over tabs; tab id -1 yields the dating hall, and any other id yields a
     * recommendation list.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {
        List<TabInfo> tabs;
        /**
         * Tab bar height plus action bar height in pixels, handed to each child as its top offset.
         */
        private int tabBarOffset;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Default tabs, shown until loaded tabs replace the list.
            tabs = new ArrayList<TabInfo>();

            tabs.add(new TabInfo(0, "推荐"));
            tabs.add(new TabInfo(-1, "交友"));
            // getResources and getContext need the fragment attached, which holds because the
            // adapter is built in onCreate.
            tabBarOffset = getResources().getDimensionPixelOffset(R.dimen.tab_bar_height) +
                    UiUtil.getActionBarSize(getContext());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position >= tabs.size() ? null : tabs.get(position).title;
        }

        @Override
        public Fragment getItem(int i) {
            // Out-of-range positions return null rather than throwing.
            if (i >= tabs.size()) {
                return  null;
            }

            int id = tabs.get(i).id;
            Fragment fragment;
            if (id == -1) {
                DatingHallFragment hallFragment = DatingHallFragment.newInstance(tabBarOffset);
                hallFragment.actionBarCallback = actionBarCallback;
                hallFragment.recommendFragment = RecommendFragment.this;
                fragment = hallFragment;
            }
            else {
                RecommendPagerFragment pagerFragment = RecommendPagerFragment.newInstance(id, tabBarOffset);
                pagerFragment.dataManager = RecommendFragment.this;
                pagerFragment.actionBarController = actionBarCallback;
                pagerFragment.recommendFragment = RecommendFragment.this;
                if (presenter != null) {
                    // Registered as the presenter's subscriber for its tab id, replacing any
                    // earlier fragment under that id.
                    presenter.subscribers.put(id, pagerFragment);
                }
                fragment = pagerFragment;
            }
            return fragment;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentColor", barColor);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    private static final String TAG = "RecommendFragment";

    // Implements MainPageListener
    @Override
    public final void loadData(int tab) {
        if (presenter != null) {
            RecommendDataMgr dataMgr = presenter;
            // Tab 0 issues no request here; it leaves requestStates holding only key 0 mapped to
            // true. Other tabs request their data from offset 0.
            if (tab == 0) {
                HomepageUpdater updater = dataMgr.logic;
                updater.requestStates.clear();
                updater.requestStates.put(Integer.valueOf(0), Boolean.valueOf(true));
            } else {
                dataMgr.logic.requestTabUpdate(tab, 0);
            }
        }
    }

    @Override
    public final void loadMore(int tabId) {
        if (presenter != null) {
            RecommendDataMgr dataMgr = presenter;
            // Tab 0 gets no paged loading through this method.
            if (tabId != 0) {
                List<GeneralLayout.ViewLayoutData> layouts = dataMgr.layoutsByType.get(tabId);
                int offset = 0;
                if (layouts != null) {
                    // 已加载条目的总高度作为续载起点
                    for (GeneralLayout.ViewLayoutData data : layouts) {
                        offset = data.height + offset;
                    }
                }
                // With loaded heights 300, 200 and 150, the request starts at 650; with no cached
                // layouts, it starts at 0.
                dataMgr.logic.requestTabUpdate(tabId, offset);
            }
        }
    }

    @Override
    public final void prepareTab(int tabId) {
        if (presenter != null) {
            HomepageUpdater updater = presenter.logic;
            // Cached data for the tab goes to the same handlers used for network replies, stamped
            // with the current uptime and flagged false; tab 0 goes to the home page handler and
            // other tabs to the tab handler.
            long uptime = SystemClock.uptimeMillis();
            byte[] cached = HomepageLocalCache.loadHomepageData(tabId);
            if (cached != null) {
                if (tabId == 0) {
                    updater.handleUpdateHomePageRecommend(cached, uptime, false);
                } else {
                    updater.handleUpdateTabRecommend(cached, uptime, false);
                }
            }
        }
    }

    @Override
    public final List<GeneralLayout.ViewLayoutData> getCachedData(int tabId) {
        // Returns null if there is no presenter or nothing is stored for that tab.
        return presenter != null ? presenter.layoutsByType.get(Integer.valueOf(tabId)) : null;
    }

    /**
     * One visibility listener per tab id; adding another under the same id replaces the first.
     */
    private HashMap<Integer, ActionBarVisibilityListener> actionBarListeners = new HashMap<Integer, ActionBarVisibilityListener>();

    public interface ActionBarVisibilityListener {
        void onActionBarVisibilityChanged(int id, boolean hide);
    }

    public final void addActionBarListener(int tabId, ActionBarVisibilityListener listener) {
        if (listener != null) {
            actionBarListeners.put(tabId, listener);
        }
    }

    public final void removeActionBarListener(int tabId) {
        if (actionBarListeners != null && actionBarListeners.containsKey(tabId)) {
            actionBarListeners.remove(tabId);
        }
    }

    /**
     * Listeners must not add or remove entries while this loop runs, because the map is iterated
     * directly.
     */
    public final void notifyActionBarListeners(int fromTabId, boolean hide) {
        for (int id : actionBarListeners.keySet()) {
            actionBarListeners.get(id).onActionBarVisibilityChanged(fromTabId, hide);
        }
    }
}
