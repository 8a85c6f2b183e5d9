/*
 * Shows a web page in a title-bar activity, taking the URL and title from the start intent.
 * onCreate loads the URL through the bridge at once, with no login step. It then styles the title
 * bar: a white title at 18 dip on the app's red background, with the right button and the bottom
 * bar hidden.
 */
package com.tencent.od.app.qixiactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds;

public class NobilityDetailActivity extends TitleBarActivity {
    private static final String TAG = NobilityDetailActivity.class.getSimpleName();
    private String url;
    private String title;
    private OfflineWebView webView;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, NobilityDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.od_activity_webview);

        this.webView = ((OfflineWebView) findViewById(ResourceIds.Id.webView));

        this.url = getIntent().getStringExtra("url");
        this.title = getIntent().getStringExtra("title");

        this.webView.loadUrlViaBridge(this.url);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleTopWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        showTitleTop();
        // getColor(int, Theme) exists only from API 23, so older versions use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= 23) {
            this.setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.app_common_red_color, null));
        } else {
            this.setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.app_common_red_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);
        setTitleTop(this.title);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Child views are removed before destroy so the web view is released with the activity.
        this.webView.removeAllViews();
        this.webView.destroy();
    }
}
