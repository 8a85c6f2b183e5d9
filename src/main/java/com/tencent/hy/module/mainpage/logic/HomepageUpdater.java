/*
 * Drives the home page data. updateTables asks over WNS for the tab list and posts the recommend
 * retry task for the home page; requestTabUpdate posts the per-tab task; the three handle methods
 * parse the responses. Each handler reads err_code and err_info from ret_info, turns view infos
 * into ViewLayoutData through GeneralLayout.appendLayout, and passes the result to its listener if
 * one is set. A recommend body is written to LocalStorage only when its server timestamp is newer
 * than the one in lastUpdateMap, and later requests send that timestamp as their last update. A
 * malformed body is only printed, and no listener is called for it.
 */
package com.tencent.hy.module.mainpage.logic;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.storage.LocalStorage;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.module.mainpage.feed.HomepageRecommendListener;
import com.tencent.hy.module.mainpage.feed.HomepageTabListener;
import com.tencent.hy.module.mainpage.widget.GeneralLayout;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class HomepageUpdater {

	private final String serviceName = "HomepageService";
	private final boolean useCache = true;
	private final short typeOne = 1;
	private final short typeTwo = 2;
	private final short typeThree = 3;

	/**
	 * Result codes that handleUpdateTabRecommend uses in place of the server's code: 0x100 (256)
	 * when the server marks the end of the list, and 0x101 (257) when a page has no views.
	 */
	private final int codeNoMoreData = 0x100;
	private final int codeEmpty = 0x101;
	
	private final int defaultCount = 8;
	public HomepageRecommendListener recommendListener;
	public HomepageTabListener tabListener;

	public long localLastUpdate = 0;
	long lastUpdateTs = 0;

	public HandlerUtils.RetryTask<Integer, Boolean> updateTask;
	HandlerUtils.RetryTask<Integer, Integer> tabUpdateTask;
	/**
	 * Server timestamps keyed by tab id. Only the recommend handlers fill it, right after a cache
	 * write, and getLastUpdate reads it.
	 */
	private Map<Integer, Long> lastUpdateMap;

	public HomepageUpdater() {
		updateTask = new HomepageUpdateTask(this, TaskExecutor.getInstance().getHandler());
		tabUpdateTask = new HomepageTabUpdateTask(this, TaskExecutor.getInstance().getHandler());
		lastUpdateMap = new HashMap<Integer, Long>();
		// Read by the error callback, which compares it with the task's attempts to decide whether
		// to queue another try.
		updateTask.maxRetries = 2;
	}

	/** Per tab, whether its next home page request goes over WNS (true) or the CS channel. */
	public final Map<Integer, Boolean> requestStates = new HashMap<Integer, Boolean>();

	/**
	 * Refreshes the hall's tabs, answered into handleUpdateTabs, and the home page (tab 0's
	 * recommend), over WNS unless requestStates says otherwise.
	 */
	public final void updateTables() {
		homepage.HomePageRcmdReq tabsRequest = new homepage.HomePageRcmdReq();
		tabsRequest.uint64_last_update.set(localLastUpdate);
		A2AuthWnsTask task = A2AuthWnsTask.obtain();
		task.cmd = "huayang.commproxy.noauth.0x1234_0x1";
		task.listener = new WnsResponseListener() {
			@Override
			public void onResponse(String cmd, byte[] data) {
				handleUpdateTabs(data, true);
			}
		};
		task.errorListener = new ErrorListener() {
			@Override
			public void onError(int code) {
				Logger2.error(serviceName, "updateTabs onError " + code);
			}
		};
		task.sendMessage(tabsRequest);
		// If tab 0 has no entry in requestStates, the request goes over WNS; the first post
		// carries attempt number 1.
		Boolean useWns = requestStates.get(0);
		updateTask.reset();
		updateTask.post(1, useWns == null || useWns);
	}

	public final void requestTabUpdate(int tabId, int isLoadMore) {
		tabUpdateTask.reset();
		tabUpdateTask.post(tabId, isLoadMore);
	}

	public final void handleUpdateTabs(byte[] body, boolean debug) {
		homepage.HomePageTabsRsp rsp = new homepage.HomePageTabsRsp();
		try {
			rsp.mergeFrom(body);
			long svrLastUpdate = rsp.uint64_last_update.get();
			int result = 0;
			String errMsg = null;
			if (rsp.ret_info.has()) {
				homepage.RetInfo retInfo = rsp.ret_info.get();
				result = retInfo.err_code.get();
				errMsg = retInfo.err_info.get();
			}
			if (debug) {
				Logger2.info(serviceName,
						String.format(
								"handleUpdateTabs result=%d err=%s svrTs=%d localTs=%d",
								result, errMsg, svrLastUpdate,
								localLastUpdate));
			}
			// The tab list is cached only when newer: with localLastUpdate at 0, any server
			// timestamp above 0 writes the body under the tags key. The listener below is called
			// either way.
			if (svrLastUpdate > localLastUpdate) {
				// 首页频道数据
				HomepageLocalCache.saveTagsData(body);
			}

			if (tabListener != null) {
				List<HomepageTabListener.TabInfo> tabs = null;
				List<homepage.TabInfo> rspTabs = rsp.rpt_tab_info.get();
				// When the server sends no list, tabs stays null, and the listener gets null
				// rather than an empty list.
				if (rspTabs != null) {
					tabs = new ArrayList<HomepageTabListener.TabInfo>();
					for (homepage.TabInfo tabInfo : rspTabs) {
						HomepageTabListener.TabInfo tab = new HomepageTabListener.TabInfo(
								tabInfo.uint32_tab_id.get(),
								tabInfo.string_tab_name.get());
						tabs.add(tab);
					}
				}
				tabListener.onTabsLoaded(tabs, svrLastUpdate, result, errMsg);
			}
		} catch (InvalidProtocolBufferMicroException e) {
			e.printStackTrace();
		}
	}

	public final void handleUpdateHomePageRecommend(byte[] msgBody,
			long clickTs, boolean debug) {
		int result = 0;
		String errMsg = null;
		long svrLastUpdate;
		// The home page response always belongs to tab 0, so its timestamp, cache key and listener
		// tab id all use 0.
		int tabId = 0;
		List<GeneralLayout.ViewLayoutData> viewList = null;
		homepage.HomePageRcmdRsp rsp = new homepage.HomePageRcmdRsp();
		try {
			rsp.mergeFrom(msgBody);
			if (rsp.ret_info.has()) {
				homepage.RetInfo retInfo = rsp.ret_info.get();
				result = retInfo.err_code.get();
				errMsg = retInfo.err_info.get();
			}

			viewList = new ArrayList<GeneralLayout.ViewLayoutData>();
			if (rsp.rpt_view_info.has()) {
				for (homepage.ViewInfo viewInfo : rsp.rpt_view_info.get()) {
					GeneralLayout.appendLayout(viewInfo, viewList);
				}
			}
			
			// only the first on-demand view is used
			if (rsp.rpt_od_view_info.has()) {
				for (homepage.ViewInfo viewInfo : rsp.rpt_od_view_info.get()) {
					GeneralLayout.appendLayout(viewInfo, viewList);
					break;
				}
			}
			
			svrLastUpdate = rsp.uint64_last_update.get();
			long localLastUpdate = getLastUpdate(tabId);
			if (debug) {
				Logger2.info(serviceName,
						String.format(
								"handleUpdateHomePageRecommend result=%d err=%s svrTs=%d localTs=%d size=%d",
								result, errMsg, svrLastUpdate, localLastUpdate,
								viewList.size()));
			}
			// Example: with a stored timestamp of 1000 and a server value of 1500, 1500 is stored
			// and the tab 0 body is rewritten. A server value of 1000 or less leaves both
			// unchanged, but the listener still gets the parsed views.
			if (svrLastUpdate > localLastUpdate) {
				lastUpdateMap.put(0, svrLastUpdate);

				LocalStorage.write("HomepageService.HomepageData." + tabId, msgBody);
			}

			if (recommendListener != null) {
				// The load-more argument is always 0 here.
				recommendListener.onRecommendData(tabId, viewList, svrLastUpdate, 0, result,
						errMsg, 0, clickTs);
			}
		} catch (InvalidProtocolBufferMicroException e) {
			e.printStackTrace();
		}
	}

	public final void handleUpdateTabRecommend(byte[] msgBody, long clickTs,
			boolean debug) {
		int result = 0;
		int tabId = 0;
		long svrLastUpdate;
		String errMsg = null;
		List<GeneralLayout.ViewLayoutData> viewList = null;
		homepage.GetTabRcmdRsp rsp = new homepage.GetTabRcmdRsp();
		int isLoadMore = 0;
		try {
			rsp.mergeFrom(msgBody);
			if (rsp.uint32_tab_id.has()) {
				tabId = rsp.uint32_tab_id.get();
			}
			if (rsp.uint32_start.has()) {
				// The start offset doubles as the load-more flag: 0 means a first page, and any
				// other value means a later page.
				isLoadMore = rsp.uint32_start.get();
			}

			if (rsp.ret_info.has()) {
				homepage.RetInfo retInfo = rsp.ret_info.get();
				result = retInfo.err_code.get();
				errMsg = retInfo.err_info.get();
			}

			viewList = new ArrayList<GeneralLayout.ViewLayoutData>();
			if (rsp.rpt_view_info.has()) {
				for (homepage.ViewInfo viewInfo : rsp.rpt_view_info.get()) {
					GeneralLayout.appendLayout(viewInfo, viewList);
				}
			}

			// The end flag overrides both the server's result and its message. An empty page
			// changes only result, so errMsg keeps whatever ret_info sent.
			if (rsp.uint32_end_flag.get() != 0) {
				result = codeNoMoreData;
				errMsg = "无更多数据了";
			} else if (viewList.size() == 0) {
				result = codeEmpty;
			}

			svrLastUpdate = rsp.uint64_last_update.get();
			long localLastUpdate = getLastUpdate(tabId);
			if (debug) {
				Logger2.info(serviceName,
						String.format(
								"handleUpdateTabRecommend tabId=%d result=%d err=%s svrTs=%d localTs=%d size=%d",
								tabId, result, errMsg, svrLastUpdate,
								localLastUpdate, viewList.size()));
			}

			// Only a newer, first, non-empty page is cached, so a load-more page or an empty reply
			// never replaces the stored first page for that tab.
			if (svrLastUpdate > localLastUpdate && isLoadMore == 0
					&& viewList.size() != 0) {
				lastUpdateMap.put(tabId, svrLastUpdate);

				LocalStorage.write("HomepageService.HomepageData." + tabId, msgBody);
			}

			if (recommendListener != null) {
				recommendListener.onRecommendData(tabId, viewList, svrLastUpdate, isLoadMore,
						result, errMsg, 0, clickTs);
			}
		} catch (InvalidProtocolBufferMicroException e) {
			e.printStackTrace();
		}
	}

	final long getLastUpdate(int tabId) {
		// Returns 0 for a tab never stored, so any positive server timestamp counts as newer.
		return lastUpdateMap.get(tabId) != null ? lastUpdateMap.get(tabId) : 0;
	}
}
