/*
 * One tab page of the recommend channel: a pull-to-refresh list fed by a shared MainPageListener,
 * plus the logic that keeps a shared action bar in step with scrolling across tabs. onCreateView
 * builds the list, shows cached data at once or asks for a load 500 ms later, and wires up
 * refresh, load-more and retry. Every request arms a 10 s timeout task that onRecommendData
 * cancels when the answer arrives. onRecommendData rebuilds the adapter items, switches the footer
 * and retry view, restores the scroll saved in onDestroyView, and reports load timing. The scroll
 * listener asks the action bar controller to hide or show the bar once the scroll passes a
 * threshold, and tabChangeListener shifts the other tabs by the bar height.
 */
package com.tencent.hy.module.mainpage.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ListViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.ui.LoadAndRetryView;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.SkinUtils;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.widget.listview.ListFooter;
import com.tencent.hy.common.widget.listview.QTListView;
import com.tencent.hy.common.widget.listview.SearchHeaderClickListener;
import com.tencent.hy.module.mainpage.feed.HomepageRecommendListener;
import com.tencent.hy.module.mainpage.feed.MainPageListener;
import com.tencent.hy.module.mainpage.logic.ActionBarListener;
import com.tencent.hy.module.mainpage.logic.HomepageAdapter;
import com.tencent.hy.module.mainpage.logic.IListFooterShow;
import com.tencent.huayang.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 推荐频道内的每个标签页
 */
public final class RecommendPagerFragment extends Fragment implements HomepageRecommendListener, IListFooterShow {
    /**
     * Parent fragment. It is used only to add and remove tabChangeListener under this tab's
     * position, and onDestroy clears it.
     */
    RecommendFragment recommendFragment;
    /**
     * Always reloads tab 0. Each tab 0 delivery re-arms it for 5 minutes, and onDestroyView
     * cancels it.
     */
    Runnable autoRefreshTask = new Runnable() {
        public void run() {
            if (dataManager != null) {
                dataManager.loadData(0);
            }
        }
    };
    /**
     * Shared action bar state. It is asked whether the bar is hidden and which tab is current, and
     * it is told to toggle. The restore step in onRecommendData uses it without a null check, so
     * it must be set before data arrives.
     */
    ActionBarListener actionBarController;
    private int footerHeight = 0;
    /**
     * Integer.MAX_VALUE until onCreate reads the position argument. Tab 0 gets the search header
     * and auto refresh, and -1 and 0 are reported under their own actions in onResume.
     */
    private int tabPosition = Integer.MAX_VALUE;
    /**
     * Integer.MAX_VALUE means no scroll was saved. onDestroyView sets it, and onRecommendData uses
     * it once per created view.
     */
    private int savedScrollY = Integer.MAX_VALUE;
    private QTListView listView;
    private HomepageAdapter adapter;
    private LoadAndRetryView loadRetryView;
    /**
     * State of the action bar when the view was destroyed, compared on restore so the saved scroll
     * can be corrected.
     */
    private boolean actionBarHidden;
    /**
     * Extra top offset given to the list; it also becomes the scroll threshold for toggling the
     * action bar.
     */
    private int headerOffset;
    private int scrollThreshold = 0;
    /**
     * Scroll position at which the last action bar decision was made. Integer.MAX_VALUE means it
     * is unset, so the next onScroll takes the current position.
     */
    int actionBarAnchorY = Integer.MAX_VALUE;
    /**
     * Scroll position from the previous onScroll, used to detect upward scrolling near the top.
     */
    int lastScrollY = Integer.MAX_VALUE;
    MainPageListener dataManager;
    /**
     * Ensures the scroll restore in onRecommendData runs only once per created view; onDestroyView
     * resets it.
     */
    private boolean layoutRestored;

    /**
     * Use this instead of the constructor: onCreate reads getArguments() without a null check and
     * would throw without the Bundle.
     */
    public static RecommendPagerFragment newInstance(int position, int headerOffset) {
        final RecommendPagerFragment f = new RecommendPagerFragment();
        // headerOffset is also kept in the arguments Bundle so it survives recreation.
        f.headerOffset = headerOffset;
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("headerOffset", headerOffset);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabPosition = getArguments().getInt("position");
        // Falls back to the field value if the argument is absent.
        headerOffset = getArguments().getInt("headerOffset", headerOffset);
        Logger2.info("RecommendFragmentPager", "onCreate tab=%d", tabPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info("RecommendFragmentPager", "onDestroy tab=%d", tabPosition);
        recommendFragment = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports one visit per resume. Tabs -1 and 0 have their own actions, and every other tab
        // reports visit_tag.
        switch (tabPosition) {
            case -1: 
                new DataReporter.ActionBuilder().setAction("visit_date").report();
                break;
            case 0:
                new DataReporter.ActionBuilder().setAction("visit_hall").report();
                break;
            default:
                new DataReporter.ActionBuilder().setAction("visit_tag").report();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.info("RecommendFragmentPager", "onCreateView tab=%d listViewPos=%d actionBarHidden=%b", tabPosition, savedScrollY,
                actionBarHidden);
        View v = inflater.inflate(R.layout.layout_recomend_listview, null);

        // The action bar toggles only after the list scrolls more than this many pixels away from
        // the anchor; with 0, any movement counts.
        scrollThreshold = headerOffset;

        loadRetryView = (LoadAndRetryView) v.findViewById(R.id.load_retry_view);

        listView = (QTListView) v.findViewById(R.id.recommendlist);
        // A transparent selector removes the press highlight on list items.
        listView.setSelector(new ColorDrawable(0));
        listView.setExtraHeaderOffset(headerOffset);

        if (tabPosition == 0) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_extra_list_header, null);
            header.setOnClickListener(new SearchHeaderClickListener());
            SkinUtils.applySkin("searchbox_iv", (ImageView) header.findViewById(R.id.search_box_iv), null, 0);
            SkinUtils.applySkin("searchbox_tv", (TextView) header.findViewById(R.id.search_box_tv), null, 0);
            listView.headerView = header;
            // Adding it as a header view shifts item positions, which is why the selection restore
            // later starts at getHeaderViewsCount.
            listView.addHeaderView(header);
        }

        // The footer starts disabled; onRecommendData turns pull-load on for tabs other than 0,
        // depending on realNum.
        listView.setFooterViewEnable(false);
        // 80 dp converted to pixels, for example 240 px at density 3.
        footerHeight = DensityUtils.dp2px(this.getContext(), 80f);
        listView.setFooterHeight(footerHeight);
        listView.setDividerHeight(0);
        listView.setFooterShowListener(this);
        listView.setXListViewListener(new VipIXListViewListener(this));

        adapter = new HomepageAdapter(getActivity().getApplicationContext());
        listView.setAdapter(adapter);
        // Cached data is delivered synchronously as a fake answer: totalCount 0 takes the refresh
        // path, realNum 1 avoids the 256 and 257 branches, and the current uptime makes the
        // reported time about 0 ms.
        if (dataManager != null && dataManager.getCachedData(tabPosition) != null) {
            onRecommendData(tabPosition, dataManager.getCachedData(tabPosition), 0L, 0, 0, null, 1,
                    SystemClock.uptimeMillis());
        } else {
            if (dataManager != null) {
                // Without a cache, the tab is prepared first, and the load for this tab is posted
                // to run 500 ms later.
                dataManager.prepareTab(tabPosition);
            }
            TaskExecutor.getInstance().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (dataManager != null) {
                        dataManager.loadData(tabPosition);
                    }
                }
            }, 500);
        }

        // Scrolling drives the action bar, and registering with recommendFragment lets bar changes
        // made on other tabs shift this list.
        listView.setOnScrollListener(scrollListener);
        if (recommendFragment != null) {
            recommendFragment.addActionBarListener(tabPosition, tabChangeListener);
        }
        loadRetryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoadAndRetryView retryView = RecommendPagerFragment.this.loadRetryView;
                boolean doRefresh = false;
                // 切到加载中的状态
                if (retryView.state != retryView.stateLoading) {
                    retryView.state = retryView.stateLoading;
                    retryView.tipView.setText(retryView.getContext().getString(R.string.qt_loading));
                    if (retryView.rotateAnimation == null) {
                        retryView.rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                        retryView.rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                        retryView.rotateAnimation.setDuration(800);
                        retryView.rotateAnimation.setInterpolator(new LinearInterpolator());
                    }
                    retryView.loadingIcon.startAnimation(retryView.rotateAnimation);
                    doRefresh = true;
                }
                if (doRefresh) {
                    // Cancelling before posting again keeps at most one refresh timeout pending.
                    TaskExecutor.getInstance().cancel(refreshTimeoutTask);
                    // When offline, no data will come back to stop a pull-refresh, so it is
                    // stopped here by hand and the view returns to retry.
                    if (NetworkMonitor.getNetworkStatus() == NetworkStatus.NotReachable) {
                        UiUtil.showToast(RecommendPagerFragment.this.getContext().getString(R.string.no_network), true);
                        if (listView.pullRefreshing) {
                            listView.pullRefreshing = false;
                            listView.resetHeaderHeight();
                            listView.onRefreshStopped();
                        }
                        loadRetryView.showRetry();
                    } else {
                        // The timeout is armed before the request, so a missing reply still stops
                        // the refresh after 10 s.
                        TaskExecutor.getInstance().postDelayed(refreshTimeoutTask, 10000);
                        if (dataManager != null) {
                            dataManager.loadData(tabPosition);
                        } else {
                            loadRetryView.showRetry();
                        }
                    }
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.info("RecommendFragmentPager", "onDestroyView tab=%d", tabPosition);
        LoadAndRetryView retryView = this.loadRetryView;
        // Stops the retry spinner so its infinite rotation does not go on after the view is gone.
        if (retryView.rotateAnimation != null) {
            retryView.rotateAnimation.cancel();
        }
        retryView.loadingIcon.clearAnimation();
        layoutRestored = false;
        // The scroll offset and action-bar state are saved here so onRecommendData can restore them
        // when the view is created again.
        savedScrollY = listView.getListViewScrollY();
        if (actionBarController != null) {
            actionBarHidden = actionBarController.isActionBarHidden();
        }
        // Cancelled here and re-armed only by the next tab 0 delivery.
        TaskExecutor.getInstance().cancel(autoRefreshTask);
        if (recommendFragment != null) {
            // Unregisters so bar changes from other tabs no longer scroll this destroyed list.
            recommendFragment.removeActionBarListener(tabPosition);
        }
    }

    /**
     * 操作栏高度对应的滚动距离
     * @param hide 是否隐藏
     */
    private int getScrollDelta(boolean hide) {
        // Returns one action bar height, positive when hiding and negative when showing; for
        // example, a 168 px bar gives +168 or -168.
        return (hide ? 1 : -1) * UiUtil.getActionBarSize(getActivity());
    }

    /**
     * Called by the data source with results for this tab, and directly from onCreateView with
     * cached data. It touches listView and adapter, so the view must already exist.
     */
    @Override
    public void onRecommendData(int tabPosition, List<GeneralLayout.ViewLayoutData> data, long msgId, int totalCount, int realNum,
            String accessKey, int fromDbOrNet, long startTimeUptimeMillis) {
        // Must run before the items are copied, so that the dating entry ends up in the second row
        // of tab 0.
        extractDateTab(tabPosition, data);

        final int uiTabId = tabPosition;
        // Each tab 0 delivery restarts the 5-minute (300000 ms) auto refresh.
        if (tabPosition == 0) {
            TaskExecutor.getInstance().cancel(autoRefreshTask);
            TaskExecutor.getInstance().postDelayed(autoRefreshTask, 5 * 60 * 1000);
        }
        // totalCount 0 is treated as the answer to a refresh, and any other value as the answer to
        // a load-more; the matching spinner stops and its timeout is cancelled.
        if (totalCount == 0) {
            listView.stopRefresh();
            TaskExecutor.getInstance().cancel(refreshTimeoutTask);
        } else {
            listView.stopLoadMore();
            TaskExecutor.getInstance().cancel(loadMoreTimeoutTask);
        }
        // Tab 0 leaves its footer disabled. Other tabs show load-more unless realNum is 256, which
        // shows the no-more view, turns pull-load off, and makes a footer click post
        // FooterClickEvent.
        if (uiTabId != 0) {
            if (realNum != 256) {
                listView.setPullLoadEnable(true);
                ListFooter footer = listView.listFooter;
                footer.noMoreView.setVisibility(View.GONE);
                footer.loadMoreView.setVisibility(View.VISIBLE);
            } else {
                listView.pullLoadEnabled = false;
                ListFooter footer = listView.listFooter;
                footer.noMoreView.setVisibility(View.VISIBLE);
                footer.loadMoreView.setVisibility(View.GONE);
                listView.getFooterView().setOnClickListener(new FooterClickListener(this));
            }
        }
        // handle error first
        if (realNum == 257) {
            // realNum 257 is an error whose description is in accessKey. It is reported and
            // returns without touching the list or scroll; a loading retry view goes back to
            // retry, and the final report is skipped.
            String desc = accessKey;
            Logger2.error("RecommendFragmentPager", desc == null ? "" : desc);
            if (uiTabId == 0) {
                new DataReporter.ActionBuilder().setAction("load_homepage").putString("timestr", SystemClock.uptimeMillis() - startTimeUptimeMillis + "")
                        .putString("result", realNum + "")
                        .putString("res1", fromDbOrNet + "").putString("res2", accessKey)
                        .report();
            } else {
                new DataReporter.ActionBuilder().setAction("load_tags").putString("timestr", SystemClock.uptimeMillis() - startTimeUptimeMillis + "")
                        .putString("result", realNum + "")
                        .putString("res1", fromDbOrNet + "").putString("res2", accessKey)
                        .putString("res3", "" + uiTabId) // TAB_ID
                        .report();
            }
            if (loadRetryView.state == loadRetryView.stateLoading) {
                loadRetryView.showRetry();
            }
            return;
        } else {
            // A null data list leaves the previous items in place, while an empty list clears them
            // and shows the retry view below.
            if (data != null) {
                adapter.items.clear();
                for (GeneralLayout.ViewLayoutData item : data) {
                    // AnchorView blocks with two or more anchors are split into rows of two, and
                    // only the first row keeps the title. For example, 5 anchors give rows (0, 1)
                    // and (2, 3), and the fifth is not added. A block with 0 or 1 anchor is added
                    // unchanged.
                    if (item.viewParamsClass == AnchorView.class) {
                        AnchorView.AnchorData anchorData = (AnchorView.AnchorData) item;
                        int size = anchorData.anchors.size();
                        if (size > 1) {
                            // 拆成每行两个
                            for (int i = 0; i < size / 2; i++) {
                                AnchorView.AnchorData row = new AnchorView.AnchorData();
                                row.anchors.add(anchorData.anchors.get(i * 2));
                                row.anchors.add(anchorData.anchors.get(i * 2 + 1));
                                row.viewParamsClass = AnchorView.class;
                                row.style = anchorData.style;
                                row.subTitle = anchorData.subTitle;
                                if (i == 0) {
                                    row.title = anchorData.title;
                                } else {
                                    row.title = "";
                                }
                                adapter.items.add(row);
                            }
                            continue;
                        }
                    }
                    adapter.items.add(item);
                }
                // viewTypeCount counts distinct viewParamsClass values in the new items; for
                // example, three AnchorView rows plus one AdsView give 2.
                if (adapter.items != null) {
                    Set<String> viewTypes = new LinkedHashSet<String>();
                    for (GeneralLayout.ViewLayoutData item : adapter.items) {
                        viewTypes.add(item.viewParamsClass.toString());
                    }
                    adapter.viewTypeCount = viewTypes.size();
                }
                adapter.notifyDataSetChanged();
            }

            if (data == null || data.isEmpty()) {
                this.loadRetryView.showRetry();
                this.loadRetryView.setVisibility(View.VISIBLE);
            } else {
                // The retry view goes back to idle and its loading text is restored, ready for the
                // next retry.
                loadRetryView.state = loadRetryView.stateIdle;
                loadRetryView.tipView.setText(loadRetryView.getContext().getString(R.string.qt_loading));
                loadRetryView.loadingIcon.clearAnimation();
                loadRetryView.setVisibility(View.GONE);
            }
            // With a saved scroll, the offset is replayed, corrected by one bar height if the bar
            // changed state since the view was destroyed. For example, 900 saved with the bar
            // shown, and the bar now hidden, gives 900 + 168 = 1068 for a 168 px bar.
            if (!layoutRestored) {
                layoutRestored = true;
                if (savedScrollY != Integer.MAX_VALUE) {
                    int scrollY = savedScrollY;
                    if (actionBarController.isActionBarHidden() != actionBarHidden) {
                        int diffY = getScrollDelta(!actionBarHidden);
                        scrollY += diffY;
                    }
                    Logger2.verbose("RecommendFragmentPager", "scrollListBy scrollY=%d", scrollY);
                    final int toScrollY = scrollY;
                    TaskExecutor.getInstance().post(new Runnable() {

                        @Override
                        public void run() {
                            ListViewCompat.scrollListBy(listView, toScrollY);
                        }
                    });
                } else {
                    // With nothing saved, the list starts at the first item after the headers,
                    // headerOffset pixels from the top. If the bar is already hidden, the list
                    // shifts by the bar height and the anchor is set to 0 to match.
                    listView.setSelectionFromTop(listView.getHeaderViewsCount(), headerOffset);
                    if (actionBarController.isActionBarHidden()) {
                        TaskExecutor.getInstance().post(new Runnable() {

                            @Override
                            public void run() {
                                int scrollHeight = getScrollDelta(true);
                                ListViewCompat.scrollListBy(listView, scrollHeight);
                                actionBarAnchorY = 0;
                                scrollHidden = true;
                            }
                        });
                    }
                }
            }
        }

        // Reached for every result except 257, which returned earlier. timestr is the uptime
        // elapsed since startTimeUptimeMillis.
        if (uiTabId == 0) {
            new DataReporter.ActionBuilder().setAction("load_homepage").putString("timestr", SystemClock.uptimeMillis() - startTimeUptimeMillis + "") // 打开首页用时
                    .putString("result", realNum + "")
                    .putString("res1", fromDbOrNet + "").putString("res2", accessKey)
                    .report();
        } else {
            new DataReporter.ActionBuilder().setAction("load_tags").putString("timestr", SystemClock.uptimeMillis() - startTimeUptimeMillis + "")
                    .putString("result", realNum + "")
                    .putString("res1", fromDbOrNet + "").putString("res2", accessKey)
                    .putString("res3", "" + uiTabId) // TAB_ID
                    .report();
        }
    }

    /**
     * Forwards pull-refresh and load-more to dataManager, with the same offline and timeout
     * handling as the retry click, and reaches the fragment only through its field.
     */
    private static final class VipIXListViewListener implements QTListView.IXListViewListener {
        private final RecommendPagerFragment recommendPagerFragment;

        private VipIXListViewListener(RecommendPagerFragment recommendPagerFragment) {
            this.recommendPagerFragment = recommendPagerFragment;
        }

        @Override
        public void onRefresh() {
            TaskExecutor.getInstance().cancel(recommendPagerFragment.refreshTimeoutTask);
            final NetworkStatus net = NetworkMonitor.getNetworkStatus();
            if (net == NetworkStatus.NotReachable) {
                UiUtil.showToast(recommendPagerFragment.getContext().getString(R.string.no_network), true);
                QTListView listView = recommendPagerFragment.listView;
                if (listView.pullRefreshing) {
                    listView.pullRefreshing = false;
                    listView.resetHeaderHeight();
                    listView.onRefreshStopped();
                }
                recommendPagerFragment.loadRetryView.showRetry();
            } else {
                TaskExecutor.getInstance().postDelayed(recommendPagerFragment.refreshTimeoutTask, 10000);
                if (recommendPagerFragment.dataManager != null) {
                    recommendPagerFragment.dataManager.loadData(recommendPagerFragment.tabPosition);
                } else {
                    recommendPagerFragment.loadRetryView.showRetry();
                }
            }
        }

        @Override
        public void onLoadMore() {
            // The load-more click is reported before the network check, so taps made while offline
            // are counted too.
            new DataReporter.ActionBuilder().setAction("category_view").putString("channel", "more_click").report();
            TaskExecutor.getInstance().cancel(recommendPagerFragment.loadMoreTimeoutTask);
            final NetworkStatus net = NetworkMonitor.getNetworkStatus();
            if (net == NetworkStatus.NotReachable) {
                UiUtil.showToast(recommendPagerFragment.getContext().getString(R.string.no_network), true);
                // An offline load-more only stops the footer spinner and leaves the retry view
                // alone.
                recommendPagerFragment.listView.stopLoadMore();
            } else {
                // The timeout is armed before the request; without a dataManager, only this
                // timeout stops the spinner after 10 s.
                TaskExecutor.getInstance().postDelayed(recommendPagerFragment.loadMoreTimeoutTask, 10000);
                if (recommendPagerFragment.dataManager != null) {
                    recommendPagerFragment.dataManager.loadMore(recommendPagerFragment.tabPosition);
                }
            }
        }
    }

    /**
     * Other tabs get the bar change and scroll by the bar height so their content stays aligned
     * with it. The tab that caused the change and the currently shown tab are skipped, because
     * their own scrolling already moved them.
     */
    private RecommendFragment.ActionBarVisibilityListener tabChangeListener = new RecommendFragment.ActionBarVisibilityListener() {
        @Override
        public void onActionBarVisibilityChanged(int fromTabId, boolean hide) {
            if (fromTabId == tabPosition || (actionBarController != null && actionBarController.getCurrentTabId() == tabPosition)) {
                return; // do nothing when the scroll is from current view self.
            } else {
                Logger2.verbose("RecommendFragmentPager", "start adjust scroll on action bar change, tab=%d event.fromTabId=%d",
                        tabPosition, fromTabId);
                ListViewCompat.scrollListBy(listView, getScrollDelta(hide));
                if (hide) {
                    // After a hide, an anchor of 0 lets the top-of-list checks in onScroll show
                    // the bar again.
                    actionBarAnchorY = 0;
                }
                scrollHidden = hide;
            }
        }
    };

    /**
     * Posted 10 s after a request and cancelled by onRecommendData, so these run only when no data
     * arrived in time.
     */
    Runnable refreshTimeoutTask = new Runnable() {
        public void run() {
            listView.stopRefresh();
        }
    };

    /**
     * Posted 10 s after each load-more request, and cancelled by onRecommendData or by a new
     * load-more.
     */
    Runnable loadMoreTimeoutTask = new Runnable() {
        public void run() {
            listView.stopLoadMore();
        };
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Logger2.info("RecommendFragmentPager", "onScrollStateChanged scrollState:" + scrollState + " isHide:" + scrollHidden
                    + " FirstVisiblePosit:" + view.getFirstVisiblePosition());
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            final int currentScrollY = listView.getListViewScrollY();

            if (actionBarAnchorY == Integer.MAX_VALUE) {
                actionBarAnchorY = currentScrollY;
            }
            // Toggles once the scroll has moved more than scrollThreshold from the anchor: moving
            // down hides the bar and moving up shows it. For example, with threshold 100 and
            // anchor 500, a scroll of 620 hides it. The anchor moves even when another tab is
            // current.
            if (Math.abs(currentScrollY - actionBarAnchorY) > scrollThreshold && actionBarController != null) {

                if (actionBarController.getCurrentTabId() == tabPosition) {
                    Logger2.verbose("RecommendFragmentPager", "notify action bar hide on scroll, tab=%d", tabPosition);
                    actionBarController.onActionBarToggle(currentScrollY > actionBarAnchorY, tabPosition);
                } else {
                    Logger2.verbose("RecommendFragmentPager", "ignore scroll on action bar change, tab=%d", tabPosition);
                }

                actionBarAnchorY = currentScrollY;
            }
            //handles the case when the list hits the top without the anchor having moved
            if (currentScrollY == 0 && currentScrollY == actionBarAnchorY && actionBarController != null) {
                if (actionBarController.getCurrentTabId() == tabPosition) {
                    Logger2.verbose("RecommendFragmentPager", "notify action bar hide on scroll, tab=%d", tabPosition);
                    actionBarController.onActionBarToggle(false, tabPosition);
                } else {
                    Logger2.verbose("RecommendFragmentPager", "ignore scroll on action bar change, tab=%d", tabPosition);
                }
                actionBarAnchorY = currentScrollY;
            }

            // handles the case when the scrolling distance is less than scroll threshold, and view hit the top, the actionBarAnchorY shall
            // be 0 regardless of the scrolling distance
            // as the scrolling is toward the top, anchor shall be updated
            if (actionBarAnchorY == 0 && lastScrollY > currentScrollY && currentScrollY < scrollThreshold) {
                // last attempt to restore action bar
                if (actionBarController != null && actionBarController.getCurrentTabId() == tabPosition) {
                    if (actionBarController.isActionBarHidden()) {
                        actionBarController.onActionBarToggle(false, tabPosition);
                        Logger2.verbose("RecommendFragmentPager", "hide this way, last try, tab=%d", tabPosition);
                    }
                }
                actionBarAnchorY = currentScrollY;
            }
            // Stored for the next call's upward-scroll test.
            lastScrollY = currentScrollY;
        }
    };

    /**
     * Set whenever this list is shifted for another tab's bar change or for a hidden bar on first
     * layout; it is read only by the scroll-state log.
     */
    private boolean scrollHidden = false;

    /**
     * 首页时把约会项移到列表第二行
     * @param tabId
     * @param data
     */
    private void extractDateTab(int tabId, List<GeneralLayout.ViewLayoutData> data) {
        // Applies to tab 0 only, and it changes the caller's list in place.
        if (tabId != 0) {
            return;
        }
        GeneralLayout.ViewLayoutData anchorView = null;
        if (data != null && !data.isEmpty()) {
            // Scans from the end and removes every DatingView item; the one kept is the last
            // removed, which is the earliest in the list.
            for (int i = data.size() - 1; i >= 0; i--) {
                GeneralLayout.ViewLayoutData viewParams = data.get(i);
                if (viewParams.viewParamsClass == DatingView.class) {
                    anchorView = data.remove(i);
                }
            }
        }
        // 把约会广场的项放到首页推荐第二行
        if (anchorView != null && data.size() > 0) {
            data.add(1, anchorView);
        }
    }
}
