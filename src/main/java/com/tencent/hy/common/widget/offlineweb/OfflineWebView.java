package com.tencent.hy.common.widget.offlineweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.AppDirectory;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.mainpage.logic.IWebLoadingStatus;
import com.tencent.hy.module.setting.DebugSettings;
import com.tencent.hyodcommon.jsapi.JsResponses;
import com.tencent.hyodcommon.biz.offline.OfflineResourceManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OfflineWebView extends WebView {
	private static final String TAG = OfflineWebView.class.getSimpleName();
	/**
	 * Handles bridge calls and answers each one by evaluating "javascript:callback('result')" in
	 * the page. It calls WebView's own loadUrl through OfflineWebView.super, so these script URLs
	 * are never recorded as the first request.
	 */
	private final IJsBridgeListener commonJsBridgeListener = new IJsBridgeListener() {
		@Override
		public final void onJsCall(String method, String func, Map<String, String> map) {
			String callbackStr;
			// The callback name is pasted raw into a javascript: URL, so it must look like a
			// dotted identifier. "window.cb_1" passes, but "f(1)" fails on the parentheses and the
			// whole call is dropped without any answer. A missing callback passes this check, and
			// every branch below then skips the reply.
			if (map != null && map.get("callback") != null && !map.get("callback").matches("[A-Za-z_$][\\w$.]*")) {
				return;
			}
			switch (method) {
				case "app":
					if ("getDeviceInfo".equals(func)) {
						if (map != null && (callbackStr = map.get("callback")) != null) {
							String deviceInfo = JsResponses.getDeviceInfo(func, map.get("seqid"));
							Logger2.debug(TAG, "app -> " + func + ":" + deviceInfo);
							OfflineWebView.super.loadUrl("javascript:" + callbackStr + "('" + deviceInfo + "')");
						}
					} else if ("getNetworkInfo".equals(func)) {
						if (map != null && (callbackStr = map.get("callback")) != null) {
							String networkInfo = JsResponses.getNetworkInfo(OfflineWebView.this.getContext(), func, map.get("seqid"));
							Logger2.debug(TAG, "device -> " + func + ":" + networkInfo);
							OfflineWebView.super.loadUrl("javascript:" + callbackStr + "('" + networkInfo + "')");
						}
					}
					break;
				case "clientinfo":
					if ("getVersion".equals(func)) {
						String callback = null;
						if (map != null) {
							callback = map.get("callback");
						}
						if (callback != null) {
							// The map is known to be non-null here, because callback can only be
							// non-null when the map was read.
							String version = JsResponses.getVersionInfo(OfflineWebView.this.getContext(), func, map.get("seqid"));
							Logger2.debug(TAG, "page -> " + func + ":" + version);
							OfflineWebView.super.loadUrl("javascript:" + callback + "('" + version + "')");
						}
					}
					break;
				case "data":
					if ("getGiftSwitch".equals(func)) {
						if (map != null && (callbackStr = map.get("callback")) != null) {
							String giftSwitch = JsResponses.getGiftSwitch(func, map.get("seqid"));
							Logger2.debug(TAG, "data -> " + func + ":" + giftSwitch);
							OfflineWebView.super.loadUrl("javascript:" + callbackStr + "('" + giftSwitch + "')");
						}
					}
					break;
				case "page":
					if ("getPageLoadStamp".equals(func) && map != null && map.get("callback") != null) {
						// Returns the timing fields. firstRequestTime and pageStartTime are each
						// set only once per view, so repeated calls report the same values.
						String stamp = JsResponses.getPageLoadStamp(func, map.get("seqid"), OfflineWebView.this.firstRequestTime, OfflineWebView.this.pageStartTime, OfflineWebView.this.startStamp, OfflineWebView.this.firstRequestUrl);
						Logger2.debug(TAG, "page -> " + func + ":" + stamp);
						OfflineWebView.super.loadUrl("javascript:" + map.get("callback") + "('" + stamp + "')");
					}
					break;
				default:
					break;
			}
		}
	};
	private IWebLoadingStatus loadingStatusListener;
	private OnScrollChangedListener scrollListener;
	private long startStamp;
	private long pageStartTime;
	private long firstRequestTime;
	private String firstRequestUrl;
	private long uin;
	private String skey;
	private OfflineResourceManager jsBridge;
	private IJsBridgeListener jsBridgeListener;

	public OfflineWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.initSettings();
	}

	public OfflineWebView(final Context context) {
		super(context);
		this.initSettings();
	}

	public void setLoadingStatusListener(final IWebLoadingStatus loadingStatusListener) {
		this.loadingStatusListener = loadingStatusListener;
	}

	public IJsBridgeListener getCommonJsBridgeListener() {
		return this.commonJsBridgeListener;
	}

	/**
	 * Keeps only the first URL given to any load method, together with the time it was given.
	 * Later loads leave both values unchanged.
	 */
	private void setFirstReqLoadUrl(final String firstRequestUrl) {
		if (this.firstRequestUrl == null) {
			this.firstRequestUrl = firstRequestUrl;
			this.firstRequestTime = System.currentTimeMillis();
		}
	}

	/**
	 * Runs from both constructors. The final assignment of jsBridge has to happen here, because
	 * the client callbacks and destroy dereference it without a null check.
	 */
	private void initSettings() {
		final WebSettings settings = this.getSettings();
		if (settings != null) {
			if (Build.VERSION.SDK_INT >= 8) {
				settings.setPluginState(WebSettings.PluginState.ON);
			}
			boolean debugEnabled = DebugSettings.isWebDebugEnabled();
			if (Build.VERSION.SDK_INT >= 19) {
				if (debugEnabled) {
					WebView.setWebContentsDebuggingEnabled(true);
				}
			}
			settings.setSaveFormData(false);
			settings.setSavePassword(false);
			settings.setBuiltInZoomControls(true);
			settings.setSupportZoom(false);
			settings.setJavaScriptEnabled(true);
			settings.setSavePassword(false);
			settings.setAllowContentAccess(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setDomStorageEnabled(true);
			// The limit is passed in bytes, so 8388608 is 8 MiB.
			settings.setAppCacheMaxSize(8388608L);
			settings.setAllowFileAccess(true);
			final String path = AppDirectory.getDirPath(DirType.cache);
			this.getSettings().setAppCachePath(path);
			this.getSettings().setAppCacheEnabled(true);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			String versionNo = "1.8.2.0";
			final String versionName = "2.14.1.2080";
			// The fallback value is kept unless versionName has exactly four dot-separated digit
			// groups.
			if (versionName.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
				versionNo = versionName;
			}
			final String customUserAgent = settings.getUserAgentString() + " HuayangApp/1.0 ODApp/" + versionNo;
			settings.setUserAgentString(customUserAgent);
		}
		// At construction time uin is 0 and skey is null, so the first cookies carry those values
		// until setCredentials and another syncCookies call replace them.
		this.syncCookies();
		this.setWebViewClient(new OfflineWebViewClient());
		// removeJavascriptInterface exists only from API 11, so older releases skip these
		// removals.
		if (Build.VERSION.SDK_INT >= 11) {
			this.removeJavascriptInterface("searchBoxJavaBridge_");
			this.removeJavascriptInterface("accessibility");
			this.removeJavascriptInterface("accessibilityTraversal");
		}
		this.jsBridge = new OfflineResourceManager(MainApplication.getInstance().getApplicationContext(), this);
	}

	public void loadUrl(final String url) {
		this.setFirstReqLoadUrl(url);
		super.loadUrl(url);
	}

	public void loadUrl(String url, final Map<String, String> map) {
		this.setFirstReqLoadUrl(url);
		super.loadUrl(url, map);
	}

	/**
	 * Unlike loadUrl, this serves the URL from the offline manager when that manager claims it,
	 * and falls back to a normal load otherwise.
	 */
	public final void loadUrlViaBridge(final String url) {
		this.setFirstReqLoadUrl(url);
		if (this.jsBridge != null) {
			if (this.jsBridge.isOfflineUrl(url)) {
				this.jsBridge.loadOfflineUrl(url);
				return;
			}
		}
		super.loadUrl(url);
	}

	/**
	 * Only stores the values; they reach the cookie store when syncCookies runs next.
	 */
	public final void setCredentials(final long uin, final String skey) {
		this.uin = uin;
		this.skey = skey;
	}

	/**
	 * Drops session cookies first, then writes uin and skey cookies for the qq.com domain with a
	 * shared expiry suffix, then clears expired cookies. The flush to persistent storage is posted
	 * to TaskExecutor rather than done inline.
	 */
	public final void syncCookies() {
		CookieSyncManager.createInstance(this.getContext());
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		final Date date = new Date();
		cookieManager.removeSessionCookie();
		// login cookies expire after ten hours
		date.setTime(date.getTime() + 10 * 60 * 60 * 1000);
		final String cookieSuffix = ";Domain=qq.com;Path=/;expires=" + date.toGMTString();
		// For uin 12345 this writes "uin=o12345;Domain=qq.com;Path=/;expires=<GMT date>".
		cookieManager.setCookie("qq.com", "uin=o" + this.uin + cookieSuffix);
		cookieManager.setCookie("qq.com", "skey=" + this.skey + cookieSuffix);
		cookieManager.removeExpiredCookie();
		TaskExecutor.getDefault().post(new Runnable() {
			@Override
			public final void run() {
				CookieSyncManager.getInstance().sync();
			}
		});
	}

	public void destroy() {
		super.destroy();
		this.loadingStatusListener = null;
		this.jsBridgeListener = null;
		this.scrollListener = null;
		// Marks the offline manager as destroyed so that it can recognise the view is gone.
		// Calling destroy before initSettings has assigned jsBridge would throw here.
		this.jsBridge.destroyed = true;
	}

	protected void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
		super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
		if (this.scrollListener != null) {
			// Only the vertical offset is forwarded to the listener.
			this.scrollListener.onScrolled(scrollY);
		}
	}

	public void setJsBridgeListener(IJsBridgeListener jsBridgeListener) {
		this.jsBridgeListener = jsBridgeListener;
	}
	public void setOnScrollChangedListener(final OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * Does nothing when no "account_service" is registered. The session key bytes become a String
	 * in the platform default charset, or an empty string when there is no key. setCredentials
	 * must run before syncCookies, because syncCookies reads the stored fields.
	 */
	public final void loginWithAccount() {
		final Object service = ServiceRegistry.getInstance().get("account_service");
		if (service != null) {
			final Account account = (Account) service;
			final byte[] sessionKey = Account.getSessionKey();
			String sessionKeyStr;
			if (sessionKey != null) {
				sessionKeyStr = new String(sessionKey);
			} else {
				sessionKeyStr = "";
			}
			this.setCredentials(account.accountManager.uin, sessionKeyStr);
			this.syncCookies();
		}
	}

	public interface OnScrollChangedListener {
		void onScrolled(final int scrollY);
	}

	private final class OfflineWebViewClient extends WebViewClient {
		/**
		 * Every non-null URL returns true, so the WebView never navigates on its own. A null URL
		 * returns false and is left to default handling.
		 */
		public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
			if (url == null) {
				return false;
			}
			// jsbridge://<module>/<function>?<params>
			if (url.startsWith("jsbridge://")) {
				final Uri uri = Uri.parse(url);
				if (uri != null) {
					final HashMap<String, String> map = new HashMap<String, String>();
					for (final String name : uri.getQueryParameterNames()) {
						map.put(name, uri.getQueryParameter(name));
					}
					final String authority = uri.getAuthority();
					final String path = uri.getPath();
					// substring(1) removes the leading slash of the path. An empty or missing path
					// becomes an empty action, which matches no branch.
					final String action = (path == null || path.length() == 0) ? "" : path.substring(1, path.length());
					OfflineWebView.this.commonJsBridgeListener.onJsCall(authority, action, map);
					if (OfflineWebView.this.jsBridgeListener != null) {
						OfflineWebView.this.jsBridgeListener.onJsCall(authority, action, map);
					}
				}
				return true;
			}
			if (url.startsWith("http://") || url.startsWith("https://")) {
				if (OfflineWebView.this.jsBridge.isOfflineUrl(url)) {
					OfflineWebView.this.jsBridge.loadOfflineUrl(url);
				} else {
					// Goes through this class's loadUrl, so the URL is recorded as the first
					// request if none has been recorded yet.
					OfflineWebView.this.loadUrl(url);
				}
			} else {
				UriRouter.handleUri(url);
			}
			return true;
		}

		public final WebResourceResponse shouldInterceptRequest(final WebView webView, final String url) {
			// A null result from the manager lets the WebView fetch the resource normally.
			return OfflineWebView.this.jsBridge.interceptRequest(url);
		}

		public final void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
			super.onPageStarted(webView, url, bitmap);
			// Zero means no page has started yet, so only the first onPageStarted sets the value.
			if (OfflineWebView.this.pageStartTime == 0L) {
				OfflineWebView.this.pageStartTime = System.currentTimeMillis();
			}
			if (OfflineWebView.this.loadingStatusListener != null) {
				OfflineWebView.this.loadingStatusListener.onPageLoadingStart(url);
			}
		}

		public final void onPageFinished(final WebView webView, final String url) {
			super.onPageFinished(webView, url);
			if (OfflineWebView.this.loadingStatusListener != null) {
				OfflineWebView.this.loadingStatusListener.onPageLoadingFinish();
			}
		}

		public final void onLoadResource(final WebView webView, final String url) {
			super.onLoadResource(webView, url);
		}

		public final void onReceivedError(final WebView webView, final int errorCode, final String description, final String failingUrl) {
			super.onReceivedError(webView, errorCode, description, failingUrl);
			if (OfflineWebView.this.loadingStatusListener != null) {
				OfflineWebView.this.loadingStatusListener.onReceivedError(failingUrl);
			}
		}

		private OfflineWebViewClient() {
			super();
		}
	}
}
