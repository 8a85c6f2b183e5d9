/*
 * Keeps an activity banner web view in step with the activity entries held by
 * ActivityEntryManager, and carries out commands sent from the page through the JS bridge. The
 * constructor hides the view, wires up the bridge and registers refreshListener for the manager's
 * events. It then runs refreshBanner once against the entries the manager already holds, and asks
 * the manager to refresh so that later events run it again. refreshBanner picks an entry and calls
 * showBanner, which hides the view and loads the built URL after a login check. The view becomes
 * visible only when the page itself calls setVisibility.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.fragment.vipseats.widget.ODVipSeatViewCtrl;
import com.tencent.od.common.ODServices;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QixiBannerController {

    private static final String TAG = QixiBannerController.class.getSimpleName();

    public OfflineWebView webView;

    private LoginStatusHelper loginHelper;

    /**
     * 运营活动管理器
     */
    private ActivityEntryManager activityCtrl;

    /**
     * 七夕活动的状态监听器
     */
    public EventListener refreshListener = new EventListener() {
        // Registered in the constructor under ActivityEntryManager.Constants.TAG with priority 3.
        // The event type and data are ignored: each event just re-reads the manager's entries.
        @Override
        public void onEvent(String type, Object data) {
            refreshBanner();
        }
    };

    /**
     * The entry last handed to showBanner by refreshBanner. It is compared by id and openUrl so
     * the same activity is not reloaded, and it is reset to null when no activity qualifies.
     */
    public ActivityEntry currentBanner;

    public long activityId;

    private long userId;

    private Context context;
    /**
     * Becomes true only after a login check succeeds and a URL is loaded, and nothing here resets
     * it. After that, showBanner with updateCookie false loads directly.
     */
    private boolean webLoaded;

    public QixiBannerController(Context context, OfflineWebView webView, long userId, long activityId) {

        this.context = context;
        this.userId = userId;
        this.activityId = activityId;

        this.webView = webView;
        this.webView.setVisibility(View.GONE);
        this.webView.setJsBridgeListener(new IJsBridgeListener() {
            @Override
            public void onJsBridgeCall(String cls, String method, Map<String, String> params) {
                // The first four branches need cls "window". Their method names must match
                // exactly, except setVisibility, which ignores case.
                if ("window".equals(cls) && "openwebpage".equals(method)) {
                    if (params.get("url") != null) {
                        CommonActivityActivity.start(QixiBannerController.this.context, params.get("url"));
                    }
                } else if ("window".equals(cls) && "openMiniWebPage".equals(method)) {
                    // The instanceof test also rules out null. An Activity is needed to get the
                    // fragment manager for the dialog.
                    if (QixiBannerController.this.context != null && QixiBannerController.this.context instanceof Activity &&
                            params.get("url") != null) {
                        ActivityDialogFragment.showActivityDialog(((Activity)QixiBannerController.this.context).getFragmentManager(), params.get("url"));
                    }
                } else if ("window".equals(cls) && "close".equals(method)) {
                    // Hiding and clearing leave currentBanner untouched, so refreshBanner will not
                    // reload the same entry until its id or openUrl changes.
                    setWebViewVisible(false);
                    clearWebView();
                } else if("window".equals(cls) && "setVisibility".equalsIgnoreCase(method)){
                    if (params.containsKey("visible")){
                        // Only the exact string "true" shows the view; "True", "1" or any other
                        // value hides it.
                        boolean visible = "true".equals(params.get("visible"));
                        setWebViewVisible(visible);
                    }
                }else if ("controlView".equalsIgnoreCase(method) && !params.isEmpty()){
                    String param = params.get("param");
                    if (TextUtils.isEmpty(param)){
                        return;
                    }
                    try {
                        // The param is URL-decoded as UTF-8 before parsing. For example, a decoded
                        // [{"webviewId":"a","show":true}] yields one WebConfig with seatId "a",
                        // visible true and url "", since optString defaults to empty.
                        JSONArray jsonArray = new JSONArray(URLDecoder.decode(param,"utf-8"));
                        List<ODVipSeatViewCtrl.WebConfig> webConfigs = new ArrayList<>();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.optJSONObject(i);

                            ODVipSeatViewCtrl.WebConfig webConfig = new ODVipSeatViewCtrl.WebConfig();
                            webConfig.seatId = jsonObject.optString("webviewId");
                            webConfig.visible = jsonObject.optBoolean("show");
                            webConfig.url = jsonObject.optString("url");
                            webConfigs.add(webConfig);
                        }
                        // Events are posted only after the whole array has parsed, so a
                        // JSONException partway through posts none of them.
                        for (ODVipSeatViewCtrl.WebConfig config:webConfigs){
                            ODServices.postEvent("event_show_webview",config);
                        }
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        loginHelper = new LoginStatusHelper();

        // The listener is registered before activityCtrl.refresh() so that any event posted in
        // response is received. The refreshBanner call in between uses whatever entries the
        // manager already holds.
        activityCtrl = ODServices.getPlugin(ActivityEntryManager.class);
        // 注册活动状态更新监听器
        ODServices.registerEventWithPriority(ActivityEntryManager.Constants.TAG,
                3, this.refreshListener);

        // 检测刚才应该显示还是隐藏banner
        refreshBanner();

        // 更新活动状态信息
        activityCtrl.refresh();
    }

    /**
     * 检测七夕活动的状态，更新Banner信息
     */
    private void refreshBanner() {
        log("检查运营活动状态...");

        // 取第一个type和status都为1的活动
        ActivityEntry qixiEntry = null;
        // When several entries have type 1 and status 1, the map's iteration order decides which
        // one wins.
        if (activityCtrl.entries != null) {
            for (ActivityEntry entry : activityCtrl.entries.values()) {
                if (entry.type == 1 && entry.status == 1) {
                    qixiEntry = entry;
                    break;
                }
            }
        }

        // An entry with a null openUrl counts as no activity, since showBanner needs the URL to
        // build the link.
        if (qixiEntry == null || qixiEntry.openUrl == null) {
            log("此刻没有运营活动，隐藏活动banner");

            currentBanner = null;

            // 隐藏banner
            setWebViewVisible(false);
            clearWebView();
        } else {
            // If the id and openUrl are both the same, the banner is left as it is, including its
            // current visibility.
            if (currentBanner != null
                    && currentBanner.id == qixiEntry.id
                    && qixiEntry.openUrl.equals(currentBanner.openUrl)) {
                log("此刻有运营活动，但是和我们目前的运营活动相同，故什么也不做，返回");
            } else {
                log("此刻有运营活动，且和我们目前的运营活动不同，更新活动信息");

                // refreshBanner always passes updateCookie true, so its calls always go through
                // the login check.
                currentBanner = qixiEntry;

                // 获取活动链接上的cookie，并显示
                showBanner(qixiEntry, true);
            }
        }
    }

    /**
     * 显示运营活动Banner
     *
     * @param activityEntry 活动信息：id和链接
     * @param updateCookie 要不要更新cookie
     */
    public final void showBanner(final ActivityEntry activityEntry, boolean updateCookie) {

        // 按userId和activityId展开活动的链接
        final String url = ActivityUrlUtils.buildActivityUrl(activityEntry.openUrl, userId, activityId);

        log("show banner : url = " + url + ", update cookie ? " + updateCookie);

        // 先隐藏
        setWebViewVisible(false);

        // The direct load needs both updateCookie false and an earlier successful load. Otherwise
        // the login check runs first, and a failed check leaves the view hidden with nothing
        // loaded.
        if (!updateCookie && webLoaded) {
            webView.loadUrlViaBridge(url);
        } else {
            // 查询用户登录状态，成功后再加载活动链接
            loginHelper.requestLogin(context, new LoginStatusHelper.LoginCallback() {
                @Override
                public void onResult(boolean success, String openId, String message) {
                    log("show banner get user login status success ? " + success);
                    if (success) {
                        webView.loadUrlViaBridge(url);
                        webLoaded = true;
                    }
                }
            });
        }
    }

    /**
     * 清楚WebView中的内容
     */
    private void clearWebView() {
        if (this.webView != null) {
            this.webView.clearView();
        }
    }

    private void setWebViewVisible(boolean visible) {
        this.webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void log(String message) {
        ODLog.logDebug(TAG, message);
    }
}
