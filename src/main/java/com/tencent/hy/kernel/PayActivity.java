/*
 * Hosts the web payment page in an OfflineWebView. start registers a one-shot local broadcast
 * receiver that calls the callback when this activity is destroyed, then starts the activity with
 * the pay count. onCreate sets credentials from the account's uin and skey, syncs cookies, and
 * loads the pay page, adding a sandbox query flag in sandbox mode. The WebViewClient rewrites the
 * al query parameter to the pay count and hands mqqapi and weixin links to other apps. It closes
 * on the jsbridge close URL and passes other jsbridge URLs to the view's common listener.
 */
package com.tencent.hy.kernel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.huayang.R;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.module.setting.DebugSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayActivity extends Activity {
	private static final String logTag = PayActivity.class.getSimpleName();
	/**
	 * Prefixed with the class name so that only this activity's exit broadcast matches the filter.
	 */
	private static final String exitAction = PayActivity.class.getName() + "_Exit";

    /**
     * Stays 100 when the intent is absent or lacks the extra.
     */
    private int payCount = 100;
	private OfflineWebView webView;

	public static void start(Context context, int payCount,
			MidasPayHelper.PayCallback callback) {
		Intent intent = new Intent(context, PayActivity.class);
		if (!(context instanceof Activity)) {
			// Android requires a new task when an activity is started from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra("intent_key_payCount", payCount);

		if (callback != null) {
			IntentFilter filter = new IntentFilter(exitAction);
			LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
			manager.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Logger2.debug(logTag, "receive pay activity exist event");
					// The receiver unregisters itself on the first exit broadcast, so each start
					// runs its callback at most once.
					manager.unregisterReceiver(this);
					callback.onSuccess();
				}
			}, filter);
		}

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

        if(getIntent() != null) {
		    payCount = getIntent().getIntExtra("intent_key_payCount", 100);
        }
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PayActivity.this.finish();
			}
		});
		
		webView = (OfflineWebView)findViewById(R.id.webView);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(logTag, "shouldOverrideUrlLoading : " + url);
				
				// 用实际的充值数量替换 url 中的 al 参数
				String type = Uri.parse(url).getQueryParameter("al");
				if(payCount > 100 && url.startsWith("http") && !TextUtils.isEmpty(type)) {
					Uri uri = Uri.parse(url);
					
					int index = url.indexOf("?");
					StringBuilder sb = new StringBuilder(url.substring(0, index + 1));
					
					Set<String> paramNames = uri.getQueryParameterNames();
			    	for (String paramName : paramNames) {
			    		if("al".equals(paramName)) {
			    			sb.append("al=").append(payCount).append("&");
			    			continue;
			    		}
			    		sb.append(Uri.encode(paramName)).append("=").append(Uri.encode(uri.getQueryParameter(paramName))).append("&");
			    	}
			    	String fragment = uri.getEncodedFragment();
			    	// Dropping the last character removes the trailing '&'. At least one parameter
			    	// exists here because al was non-empty. The fragment is added back after the
			    	// query.
			    	String urlCustom = sb.toString().substring(0, sb.length() - 1) + (fragment != null ? "#" + fragment : "");
					view.loadUrl(urlCustom);
					// Returning true cancels the original load in favour of the rewritten URL.
					return true;
				}

		        // 处理mqq url调第三方app的问题
		        boolean bResult = false;
		        
		        // A failed launch, such as when no app handles the link, is ignored, but the URL
		        // is still consumed so the WebView does not try to load it.
		        if (url.startsWith("mqqapi")) {
		        	try {
			            Uri uri = Uri.parse(url);
			            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			            PayActivity.this.startActivity(intent);
		        	} catch (Exception e) {
		        		// 无法拉起时忽略
		        	}
		            bResult = true;
		        } else if(url.contains("weixin://")) {
		        	try {
		        		Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		        		PayActivity.this.startActivity(intent);
		        	} catch (Exception e) {
		        		// 无法拉起时忽略
		        	}
		            bResult = true;
		        } else if(url.startsWith("jsbridge://huayangPay/close")) {
		        	finish();
		        	bResult = true;
		        } else {
		        	// 手动把 jsbridge 请求转给通用 jsbridge 监听
		        	if(url.startsWith("jsbridge://") && webView.getCommonJsBridgeListener() != null) {
		        		Uri uri = Uri.parse(url);
		    			if(uri != null) {
		    				Map<String, String> params = new HashMap<String, String>();
		    		    	Set<String> paramNames = uri.getQueryParameterNames();
		    		    	for (String paramName : paramNames) {
		    		    		params.put(paramName, uri.getQueryParameter(paramName));
		    		    	}
		    		    	String module = uri.getAuthority();
		    		    	String path = uri.getPath();
		    		    	String method = TextUtils.isEmpty(path) ? "" : path.substring(1, path.length());
		    		    	webView.getCommonJsBridgeListener().call(module, method, params);
		    			}
		        	}
		        }
				return bResult;
			}
		});

		final long uin = AccountManager.getInstance().getUin();
		final byte[] skey = AccountManager.getInstance().getSkeyBytes();
		// The skey goes through the same byte-to-String conversion used for the SDK openKey.
		webView.setCredentials(uin, new String(skey));
		webView.syncCookies();
		
		String url = DebugSettings.isSandbox() ? "https://video.example/mobile/client/love/mpay.html?sandbox=true" : "https://video.example/mobile/client/love/mpay.html";
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		Logger2.debug(logTag, "page exist, broadcast exit event");
		// Sent before teardown. This fires the receiver registered in start, so the callback runs
		// on every exit, including the back button.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(exitAction));
		 
		super.onDestroy();
		if(webView != null) {
			webView.removeAllViews();
			// The view's children are removed, then the view is destroyed and detached from its
			// parent container. The field is nulled last, so a later pass skips this block.
			webView.destroy();
			((ViewGroup) webView.getParent()).removeAllViews();
			webView = null;
		}
	}
}
