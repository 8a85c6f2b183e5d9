/*
 * Shows the room history web page and lets a logged-in user clear it. The page signals through a
 * history URL parameter whether the clear button should show. Tapping the button asks for
 * confirmation, requests login, then runs an HTTP GET on a ThreadManager task with the login as
 * cookie. The task posts the parsed retcode to ClearResultHandler, which reloads the page on 0 and
 * shows a retry toast otherwise. Each resume reports a visit_history event.
 */
package com.tencent.od.app.profilecard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.tencent.huayang.report.ReportClient;
import com.tencent.huayang.report.ReportEvent;
import com.tencent.hyodcommon.biz.common.http.HttpClient2;
import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.threadpool.ThreadManager;
import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.od.common.web.action.OpenHyRoomFilter;
import com.tencent.od.common.web.action.OpenODRoomFilter;
import com.tencent.od.common.web.action.WebHandler;
import com.tencent.od.common.web.action.WebPlugin;
import com.tencent.od.common.web.cache.ParsedUrl;
import com.tencent.od.common.web.cache.ParserProvider;
import com.tencent.od.common.web.cache.UrlParser;
import com.tencent.od.core.report.ReportManager;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends SimpleWebActivity {

    public static final class ClearResultHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a clear request is still running;
         * messages that arrive after that are logged and dropped.
         */
        private final WeakReference<HistoryActivity> activityRef;

        public ClearResultHandler(HistoryActivity activity) {
            this.activityRef = new WeakReference<HistoryActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            final HistoryActivity activity = this.activityRef.get();
            if (activity == null) {
                ODLog.logError("HistoryActivity",
                        "ignore message because activity was recycled : " + msg);
                return;
            }

            switch (msg.what) {
                // what 0 is the message the clear task sends, and arg1 carries the server retcode
                // or -1 for any local failure.
                case 0:
                    int retcode = msg.arg1;
                    if (retcode == 0) {
                        // Reloading the same URL refreshes the list after the server reported
                        // success.
                        activity.loadUrl(activity.url);
                    } else {
                        Toast.makeText(activity, "清空失败，请重试", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static final class HistoryUrlHandler extends WebHandler {
        private HistoryActivity activity;

        public HistoryUrlHandler(UrlParser urlParser, HistoryActivity activity) {
            super(urlParser);
            this.activity = activity;
        }

        @Override
        public final boolean handle(WebView view, ParsedUrl parsedUrl) {
            // Only URLs with a numeric history parameter are consumed here: 1 shows the clear
            // button and any other number hides it. For example, history=0 hides it and history=1
            // shows it.
            String history = parsedUrl.params
                    .get("history");
            if (!TextUtils.isEmpty(history)) {
                try {
                    int h = Integer.parseInt(history);
                    activity.setRightButtonVisibility(h == 1 ? View.VISIBLE : View.INVISIBLE);
                    return true;
                } catch (NumberFormatException e) {
                    // not a number, fall through to default handling
                }
            }

            // Missing, empty or non-numeric values fall through to the base WebHandler handling.
            return super.handle(view, parsedUrl);
        }

    }

    /**
     * Created in onCreate on the main thread, so it delivers results on that thread's looper; it
     * must exist before any clear task finishes.
     */
    ClearResultHandler clearHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.clearHandler = new ClearResultHandler(this);
    }

    @Override
    protected final void goBackOrFinish() {
        // Back always finishes the activity.
        finish();
    }

    @Override
    protected final void readArguments(Bundle savedInstanceState) {
        url = "https://live.example/m/history_rooms_list.html";
        title = "历史记录";
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        setTitleBarBackground(0xffff4f72);
        showTitleTop();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        setRightText(ResourceIds.Str.od_title_clear);
        // Stays hidden until the page sends history=1, which HistoryUrlHandler handles.
        setRightButtonVisibility(View.INVISIBLE);

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialog dialog = CommonDialog.create(
                        "将删除所有历史记录，确认清空吗？", "清空",
                        new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(final CommonDialog dialog) {
                                final LoginStatusHelper loginHelper = new LoginStatusHelper();
                                // Login is requested on every tap, and the callback's success flag
                                // decides whether any network call is made.
                                loginHelper.requestLogin(HistoryActivity.this,
                                        new LoginStatusHelper.LoginCallback() {
                                            @Override
                                            public void onResult(
                                                    final boolean success,
                                                    final String uin, final String skey) {
                                                ODServices.getPlugin(ThreadManager.class);
                                                // The HTTP request and JSON parsing run in a task
                                                // posted to ThreadManager, not in the login callback
                                                // itself.
                                                ThreadManager.postTask(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                int retcode;
                                                                if (success) {
                                                                    String result;
                                                                    try {
                                                                        // Builds the clear URL with a single query
                                                                        // parameter, type=0.
                                                                        StringBuilder urlString = new StringBuilder(
                                                                                "https://live.example/cgi-bin/live/combine/clear_room_history");
                                                                        urlString
                                                                                .append('?');
                                                                        urlString
                                                                                .append("type=").append(0);
                                                                        
                                                                        // The login's uin and skey go into a Cookie header
                                                                        // value of the form "uin=<uin>; skey=<skey>", which
                                                                        // sends the login along with the request.
                                                                        Bundle extra = new Bundle();
                                                                        // cookie
                                                                        String cookie = String.format(
                                                                                "uin=%s; skey=%s",
                                                                                uin,
                                                                                skey);
                                                                        extra.putString(
                                                                                "Cookie",
                                                                                cookie);
                                                                        result = HttpClient2
                                                                                .request(HistoryActivity.this
                                                                                        .getApplicationContext(),
                                                                                        urlString
                                                                                                .toString(),
                                                                                        "GET",
                                                                                        extra);
                                                                    } catch (IOException e) {
                                                                        e.printStackTrace();
                                                                        // An IO failure becomes a JSON body with retcode -1,
                                                                        // so the parsing step below treats it like a server
                                                                        // error.
                                                                        result = "{\"retcode\": -1}";
                                                                    }
                                                                    ODLog.logDebug(
                                                                            "HistoryActivity",
                                                                            "clear history result : "
                                                                                    + result);
                                                                    try {
                                                                        JSONObject json = new JSONObject(
                                                                                result);
                                                                        // A body that isn't JSON, or has no integer retcode,
                                                                        // also ends as -1, so the handler sees 0 only when
                                                                        // the server returned it.
                                                                        retcode = json
                                                                                .getInt("retcode");
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                        retcode = -1;
                                                                    }
                                                                } else {
                                                                    // no login, needn't networking
                                                                    ODLog.logDebug(
                                                                            "HistoryActivity",
                                                                            "get qq login fail");
                                                                    // Without login no request is sent, and the handler
                                                                    // shows the failure toast.
                                                                    retcode = -1;
                                                                }
                                                                // The result goes to clearHandler instead of
                                                                // touching views here, because this code runs on a
                                                                // worker thread.
                                                                Message.obtain(
                                                                        clearHandler,
                                                                        0,
                                                                        retcode, 0)
                                                                        .sendToTarget();
                                                            }
                                                        },
                                                        "baseNetJobTask",
                                                        5);
                                            }
                                        });
                                // The dialog closes right after login is requested, before the
                                // clear has finished.
                                dialog.dismiss();
                            }
                        }, "取消", new CommonDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                dialog.show(HistoryActivity.this);
            }
        });
    }

    @Override
    protected final List<WebPlugin> buildFilters() {
        List<WebPlugin> webFilters = super.buildFilters();
        webFilters.add(new OpenODRoomFilter(ParserProvider.getParser(), this));
        webFilters.add(new OpenHyRoomFilter(ParserProvider.getParser(), this));
        // HistoryUrlHandler is added after the two room-opening filters.
        webFilters.add(new HistoryUrlHandler(ParserProvider.getParser(), this));
        return webFilters;
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	KernelFacade.reportChecked("visit_history", 0, 0, 0, "", "");
    	
    	
    	// Debug and test builds also report through ReportClient when one exists.
    	if (BuildConfig.isDebug || BuildConfig.isTest) {
			ReportClient reportClient = ReportManager.getInstance()
					.reporter;
			ReportEvent event = ReportEvent.create("", "visit_history");
			if (reportClient != null) {
				reportClient.report(event);
			}
		}
    }
}
