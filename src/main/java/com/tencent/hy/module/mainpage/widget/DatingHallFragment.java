/*
 * Shows the dating hall web page as one tab of RecommendFragment's pager and keeps it in step with
 * that fragment's auto-hiding action bar. newInstance fixes the page URL, top offset and account
 * keys, and the pager adapter then injects actionBarCallback and recommendFragment before the view
 * is built. Scrolling past scrollSensitivity asks the callback to hide or show the bar, while bar
 * changes raised by other tabs shift this page by the bar height. Listeners attached in
 * onCreateView are detached in onDestroyView, and JS bridge commands open rooms or further hall
 * screens.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.hy.module.mainpage.logic.ActionBarListener;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;
import com.tencent.hy.module.web.WebFragment;
import com.tencent.pluginHelper.LoginLauncher;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public final class DatingHallFragment extends WebFragment {

    /**
     * Top margin applied to the page body after each load; only newInstance sets it.
     */
    private int topOffset;
    /**
     * Minimum scroll distance in pixels before the action bar is toggled; read from resources in
     * onCreateView.
     */
    private int scrollSensitivity;

    /**
     * Set by the owning pager adapter; it may be null, and every use here checks for that.
     */
    ActionBarListener actionBarCallback;

    private int tabId;
    RecommendFragment recommendFragment;
    /**
     * Nano-time of the last touch on the web view, written by the touch listener.
     */
    private long lastTouchTime;

    private NotificationListener<ConnectionEvent> netStatusListener = new NotificationListener<ConnectionEvent>(ConnectionEvent.class) {
        @Override
        public void onNotify(ConnectionEvent event) {
            // A reconnect reloads the page only while the view exists; this listener is registered
            // only between onCreateView and onDestroyView.
            if (event.connected && null != webView) {
                // 重新刷新页面
                webView.reload();
            }
        }
    };



    private IWebLoadingStatus loadingStatusListener = new IWebLoadingStatus() {

        @Override
        public void onPageLoadingStart(String url) {

        }

        @Override
        public void onPageLoadingFinish() {
            // Runs after every page load, not just the first, so a reload after a reconnect gets
            // the margin again.
            String js = String.format("javascript:document.body.style.marginTop=\"%dpx\"; void 0",
                    DensityUtils.dpToPx(getContext(), topOffset));
            webView.loadUrl(js);

            if (null != actionBarCallback) {
                boolean hidden = actionBarCallback.isActionBarHidden();
                Logger2.verbose("DatingFragment", "onPageLoadingFinish, tab=%d actionBarHidden=%b", tabId, hidden);
                // If the bar was already hidden when the page finished, scroll by the bar's height
                // so the content sits where it would after a live hide.
                if (hidden) {
                    webView.scrollBy(0, UiUtil.getActionBarSize(getActivity()));
                }
            }
        }
    };

    private RecommendFragment.ActionBarVisibilityListener actionBarVisibilityListener = new RecommendFragment.ActionBarVisibilityListener() {

        @Override
        public void onActionBarVisibilityChanged(int fromTabId, boolean hide) {
            // React only to toggles raised by another tab, and only when this tab is not on screen
            // or there is no callback; the visible tab has already moved by its own scrolling.
            if (fromTabId != tabId && (null == actionBarCallback || actionBarCallback.getCurrentTabId() != tabId)) {
                Logger2.verbose("DatingFragment", "start adjust scroll on action bar change, tab=%d event.fromTabId=%d",
                        tabId, fromTabId);
                // Hiding scrolls down by the bar height; showing scrolls back up by the same
                // amount.
                webView.scrollBy(0, (hide ? 1 : -1) * UiUtil.getActionBarSize(DatingHallFragment.this.getActivity()));
            }
        }
    };

    /**
     * 瞬时滑动距离
     */
    private OfflineWebView.OnScrollChangedListener scrollListener = new OfflineWebView.OnScrollChangedListener() {

        // Integer.MAX_VALUE means no position has been recorded yet; the first callback seeds it.
        private int lastY = Integer.MAX_VALUE;

        @Override
        public void onScrolled(int scrollY) {
            if (lastY == Integer.MAX_VALUE) {
                lastY = scrollY;
            }

            // lastY moves only when the threshold is passed, so small scrolls add up. With
            // sensitivity 20 and lastY 100, scrollY 110 does nothing, while scrollY 130 toggles
            // with true and sets lastY to 130.
            if (Math.abs(scrollY - lastY) > scrollSensitivity) {
                if (null != actionBarCallback && actionBarCallback.getCurrentTabId() == tabId) {
                    Logger2.verbose("DatingFragment", "notify action bar hide on scroll, tab=%d", tabId);
                    // The first argument is true when scrolling down, and RecommendFragment treats
                    // true as hiding the bar.
                    actionBarCallback.onActionBarToggle(scrollY > lastY, tabId);
                } else {
                    Logger2.verbose("DatingFragment", "ignore scroll on action bar change, tab=%d", tabId);
                }

                // Updated even when the toggle was ignored, so a later toggle does not fire on
                // distance gathered while another tab was shown.
                lastY = scrollY;
            }
        }
    };


    private IJsBridgeListener hallBridgeListener = new IJsBridgeListener() {
        @Override
        public void onJsBridge(String cmdStr, String subcmdStr, Map<String, String> params) {
            long currentTime = System.nanoTime();
            long touchTime = lastTouchTime;
            Logger2.info("DatingFragment", String.format("onJsBridge cmd=%s subcmd=%s params=%s", cmdStr, subcmdStr, params));
            if ("WebHall".equals(cmdStr)) {
                if ("EnterRoom".equals(subcmdStr)) {
                    final String roomShowNo = params.get("roomShowNO");
                    try {
                        // A missing or non-numeric roomShowNO throws NumberFormatException, which
                        // is reported with the full params instead of opening a room.
                        long roomNoLong = Long.valueOf(roomShowNo);
                        LoginLauncher.startLogin(getActivity(), roomNoLong);
                    } catch (NumberFormatException e) {
                        ReportBuilder datingReportUtil1 = new ReportBuilder().setOpername("DatingFragment");
                        datingReportUtil1.setAction("open_dating_room_from_hall").putString("res1", params.toString()).report();
                    }

                }
            } else if ("OpenAnotherHallActivity".equals(cmdStr)) {
                if ("default".equals(subcmdStr)) {
                    String title = params.get("title");
                    String url = params.get("url");
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);

                    // Account identifiers and keys are attached only when the target shares this
                    // page's scheme, host and port.
                    if (isHallOrigin(url)) {
                        intent.putExtra("needskey", true);
                        intent.putExtra("uin", String.valueOf(AccountManager.getInstance().getUin()));
                        byte[] skeyBytes = AccountManager.getInstance().getSkey();
                        // The skey bytes become text in the platform default charset; a null skey
                        // becomes an empty string.
                        intent.putExtra("skey", skeyBytes == null ? "" : new String(skeyBytes));
                        intent.putExtra("openid", AccountManager.getInstance().getOpenId());
                        intent.putExtra("openkey", AccountManager.getInstance().getOpenKey());
                    }

                    intent.setClass(getActivity(), DatingHallActivity.class);
                    Logger2.info("DatingFragment", "intent=%s", intent.getExtras().toString());
                    startActivity(intent);
                }
            }
        }
    };


    // Constructor
    public DatingHallFragment() {
    }

    private boolean isHallOrigin(String target) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            URI targetUri = new URI(target);
            URI hallUri = new URI(url);
            return targetUri.getScheme() != null && targetUri.getScheme().equalsIgnoreCase(hallUri.getScheme())
                    && targetUri.getHost() != null && targetUri.getHost().equalsIgnoreCase(hallUri.getHost())
                    && targetUri.getPort() == hallUri.getPort();
        } catch (URISyntaxException e) {
            return false;
        }
    }

    public static DatingHallFragment newInstance(int topOffset) {
        DatingHallFragment fragment = new DatingHallFragment();
        fragment.topOffset = topOffset;
        // -1 is the id that RecommendFragment's adapter uses for the dating hall tab.
        fragment.tabId = -1;
        fragment.url = "https://hall.example/jiaoyou_mobile/hall.html?_bid=2298&fromid=54";

        byte[] keyBytes = AccountManager.getInstance().getSkey();
        String skey;
        if (keyBytes == null) {
            skey = "";
        } else {
            skey = new String(keyBytes);
        }
        long currUin = AccountManager.getInstance().getUin();
        boolean isEmpty = TextUtils.isEmpty(skey);
        // uin and skey must agree. A nonzero uin with no skey, or a zero uin with a skey, clears
        // skey, and when the network is reachable a caught-exception report is posted.
        if ((currUin != 0 && isEmpty) ||
                (currUin == 0 && !isEmpty)) {
            skey = "";
            if (NetworkMonitor.getNetworkStatus() != NetworkStatus.NotReachable) {
                CrashReport.postCatchedException(new Exception("捕获的异常",
                        new IllegalArgumentException(String.format("uin=%d skey=%s", currUin, skey) +
                                "Reachabilility.reachability() == " + NetworkMonitor.getNetworkStatus())));
            }
        }

        fragment.uin = currUin;
        fragment.skey = skey;


        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info("DatingFragment", "onDestroy tab=%d", tabId);
        recommendFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before the scroll listener is attached, since onScrolled compares against this
        // value.
        scrollSensitivity = getResources().getDimensionPixelSize(R.dimen.action_bar_auto_hide_sensivity);
        // Set before the base onCreateView call; webView is used only after that call returns.
        jsBridgeListener = hallBridgeListener;
        View view = super.onCreateView(inflater, container, savedInstanceState);
        webView.setOnScrollChangedListener(scrollListener);
        webView.setLoadingStatusListener(loadingStatusListener);
        // Registered under tabId so that onDestroyView can remove it with the same key.
        if (null != recommendFragment) {
            recommendFragment.addActionBarListener(tabId, actionBarVisibilityListener);
        }
        NotificationCenter.Dispatcher.getInstance().register(netStatusListener);
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastTouchTime = System.nanoTime();
                // Returning false leaves the touch to the web view's own handling.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The touch listener is cleared before the base teardown, while webView can still be
            // reached.
            webView.setOnTouchListener(null);
        }
        super.onDestroyView();
        // Removing the listener by tabId and unregistering the network listener undo the
        // registrations made in onCreateView.
        if (null != recommendFragment) {
            recommendFragment.removeActionBarListener(tabId);
        }
        NotificationCenter.Dispatcher.getInstance().unregister(netStatusListener);



    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reports a visit, so returning to the tab counts again.
        DataReporter.RcmdBuilder datingReportUtil = new DataReporter.RcmdBuilder();
        datingReportUtil.setAction("visit_date").report();
    }

}
