/*
 * Keeps, per operation type, the layout blocks that HomepageUpdater delivers, and relays them to
 * listeners. The constructor hooks dataListener and groupListener into the updater. dataListener
 * merges each result into layoutsByType, then passes a copy of that type's cached list to the
 * subscriber registered for the type. groupListener forwards tab results to listener.
 */
package com.tencent.hy.module.mainpage.feed;

import com.tencent.hy.module.mainpage.logic.HomepageUpdater;
import com.tencent.hy.module.mainpage.widget.DatingView;
import com.tencent.hy.module.mainpage.widget.GeneralLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <li>处理首页推荐数据</li>
 * <li>首页推荐数据支持按类型分别缓存及加载，局部数据刷新</li>
 * <li>加载返回的数据如果包含上一次遗留在界面上的数据，直接在本类中处理掉</li>
 * <li>如果没有取到更新结果，则透传通知监听者</li>
 * <li>同理，首页tab结果处理上类似</li>
 */
public final class RecommendDataMgr {
    private final String tag = "RecommendDataMgr";
    /**
     * 推荐数据通知对象，可以根据类型监听特定类型的首页数据更新
     */
    public Map<Integer, HomepageRecommendListener> subscribers =
            new HashMap<>();
    public HomepageUpdater logic = new HomepageUpdater();
    /**
     * Cache of layout blocks keyed by operation; this class only replaces or grows an entry.
     */
    public Map<Integer, List<GeneralLayout.ViewLayoutData>> layoutsByType = new HashMap<>();
    /**
     * 侧拉条分组通知对象
     */
    public HomepageTabListener listener;
    /**
     * 首页数据刷新通知回调，会根据需要拼装客户端的布局块数据
     */
    private HomepageRecommendListener dataListener = new HomepageRecommendListener() {
        @Override
        public void onRecommendData(int operation, List<GeneralLayout.ViewLayoutData> anchorsData, long
                sourceTabType, int start, int ret, String
                traceData, int currentNumInRequest, long
                              indexInRequest) {
            // ret 0 or 256 count as data. start 0 replaces the cache with the incoming list object
            // itself, so later pages are appended into that same list; a later page with no cached
            // entry starts the cache.
            if (ret == 0 || ret == 256) {
                if (start == 0) {
                    layoutsByType.put(operation, anchorsData);
                } else {
                    List<GeneralLayout.ViewLayoutData> list = layoutsByType.get(operation);
                    if (list != null) {
                        list.addAll(anchorsData);
                    } else {
                        layoutsByType.put(operation, anchorsData);
                    }

                }
            } else if (operation == 0 && ret == 1) {
                // 只替换末尾的约会布局块
                GeneralLayout.ViewLayoutData data = takeLastOfType(anchorsData, DatingView.class);
                // Only for operation 0 with ret 1: the trailing DatingView block has already been
                // removed from the incoming list. Any trailing DatingView block in the cache is
                // dropped and the new one is appended. A cache of [A, D1] with incoming [D2]
                // becomes [A, D2]. If the incoming list has no trailing DatingView block, the
                // cache is not touched.
                if (data != null) {
                    List<GeneralLayout.ViewLayoutData> list = layoutsByType.get
                            (operation);
                    takeLastOfType(list, DatingView.class);
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    list.add(data);
                    layoutsByType.put(operation, list);
                }
            }

            // Subscribers are notified after every result, failures included. They get a copy, or
            // an empty list, so they cannot change the cache.
            HomepageRecommendListener listener = subscribers.get(operation);
            if (listener != null) {
                List<GeneralLayout.ViewLayoutData> t =
                        layoutsByType.get(operation) == null ? new
                                ArrayList<GeneralLayout.ViewLayoutData>() : new ArrayList<>(layoutsByType.get(operation));
                listener.onRecommendData(operation, t, sourceTabType, start, ret, traceData, currentNumInRequest,
                        indexInRequest);
            }
        }
    };

    /**
     * Removes and returns the last element only when its viewParamsClass is exactly clazz; a
     * subclass does not match. A null list, an empty list or any other last element returns null
     * and leaves the list as it was. [A, D] returns D and leaves [A]; [D, A] returns null.
     */
    public static GeneralLayout.ViewLayoutData takeLastOfType(List<GeneralLayout.ViewLayoutData> datas, Class<? extends GeneralLayout.LayoutViewBinder> clazz) {
        if (datas != null && datas.size() > 0) {
            GeneralLayout.ViewLayoutData data = datas.get(datas.size() -
                    1);
            if (data.viewParamsClass == clazz) {
                return datas.remove(datas.size() - 1);
            }
        }
        return null;
    }

    /**
     * 将侧拉条分组结果转发给监听者
     */
    private HomepageTabListener groupListener = new HomepageTabListener() {
        @Override
        public void onTabsLoaded(List<HomepageTabListener.TabInfo> anchorTabInfoList, long
                followedAnchorsTabNum, int retCode, String traceData) {
            if (listener != null) {
                listener.onTabsLoaded(anchorTabInfoList, followedAnchorsTabNum, retCode, traceData);
            }
        }
    };

    public RecommendDataMgr() {
        logic.recommendListener = dataListener;
        logic.tabListener = groupListener;
    }
}
