/*
 * Shows a full-screen activity page that loads the URL from the start intent into an
 * OfflineWebView once LoginStatusHelper reports a login. onCreate wires the script bridge, hides
 * the title bar and starts the first load. A failed login shows a tip that retries when tapped. A
 * window close call from the page finishes the activity. The loading flag keeps login attempts
 * from overlapping.
 */
package com.tencent.od.app.qixiactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.resources.ResourceIds;

import java.util.Map;

public class CommonActivityActivity extends TitleBarActivity {
    private OfflineWebView webView;
    private TextView tipsView;
    private String activityUrl;
    private boolean loading;

    /**
     * The URL travels as the activityUrl extra, which onCreate reads back.
     */
    public static void start(Context context, String activityUrl) {
        Intent intent = new Intent(context, CommonActivityActivity.class);
        intent.putExtra("activityUrl", activityUrl);
        // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a
        // non-Activity context such as the application.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.od_activity_webview);

        this.webView = ((OfflineWebView) findViewById(ResourceIds.Id.webView));
        this.webView.setJsBridgeListener(new IJsBridgeListener() {
            public void onJsCall(String module, String action, Map<String, String> params) {
                if ("window".equals(module)) {
                    if ("close".equals(action)) {
                        CommonActivityActivity.this.finish();
                    }
                }
            }
        });
        this.tipsView = ((TextView) findViewById(ResourceIds.Id.tvTips));
        // The tip is shown only after a failed login, and tapping it retries.
        this.tipsView.setVisibility(View.GONE);
        this.tipsView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonActivityActivity.this.loadActivityUrl();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, activityUrl stays null and loadActivityUrl does nothing.
            this.activityUrl = intent.getStringExtra("activityUrl");
        }
        setContentTopMargin(0);
        setTitleLayoutVisibility(View.GONE);
        setRightButtonVisibility(View.GONE);

        loadActivityUrl();
    }

    private void loadActivityUrl() {
        if ((this.activityUrl == null) || (this.loading)) {
            return;
        }
        this.loading = true;
        this.tipsView.setVisibility(View.GONE);

        ODLog.logDebug("LeftBackActivity", "url = " + this.activityUrl);

        LoginStatusHelper helper = new LoginStatusHelper();
        helper.requestLogin(this, new LoginStatusHelper.LoginCallback() {
            public void onResult(boolean success, String title, String msg) {
                // The login result can arrive after the activity has started finishing or has been
                // destroyed, and is then dropped with loading left set. isDestroyed exists only
                // from API 17, so older versions skip that check.
                if (CommonActivityActivity.this.isFinishing()) {
                    return;
                }
                if ((Build.VERSION.SDK_INT < 17) || (!CommonActivityActivity.this.isDestroyed())) {
                    if (success) {
                        // onDestroy sets webView to null, so this check covers a callback that
                        // arrives after teardown.
                        if (CommonActivityActivity.this.webView != null) {
                            webView.loadUrlViaBridge(activityUrl);
                        }
                    } else {
                        tipsView.setText("加载出现了问题，请点击重试.");
                        tipsView.setVisibility(View.VISIBLE);
                    }
                    loading = false;
                }
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent and its tag and history are cleared before
        // destroy. The field is then set to null for the check in the login callback.
        this.webView.removeAllViews();
        ((ViewGroup) this.webView.getParent()).removeView(this.webView);
        this.webView.setTag(null);
        this.webView.clearHistory();
        this.webView.destroy();
        this.webView = null;
    }
}
