/*
 * Shows a vehicle-choice web page in an OfflineWebView and returns the choice to the caller.
 * launch starts it for a result with request code 1000. onCreate loads the page only after login
 * succeeds. A JS bridge call nobilityMotoring/selected with a choice argument sets RESULT_OK with
 * the choice under resultJson, and window/close finishes the screen.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.od.app.LoginStatusHelper;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.od.common.log.ODLog;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.resources.ResourceIds;

import java.util.Map;

public class NobilityMotoringSettingActivity extends BaseActivity {
	public static final String TAG = (NobilityMotoringSettingActivity.class.getSimpleName())	;
	private OfflineWebView webView;

	public static void launch(Activity activity){
		Intent intent = new Intent(activity,NobilityMotoringSettingActivity.class);
		activity.startActivityForResult(intent, 1000);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout.od_activity_webview);
		webView = (OfflineWebView) findViewById(ResourceIds.Id.webView);
		//初始化登陆
		LoginStatusHelper loginHelper = new LoginStatusHelper();
        // If login fails the page is never loaded, and a toast asks the user to reopen it.
        loginHelper.requestLogin(getApplicationContext(),new LoginStatusHelper.LoginCallback() {
            @Override
            public void onResult(boolean success, String uin, String skey) {
                if (success) {
                    webView.loadUrl("https://live.example/v2/m/vehicle.html");
                } else {
                    Toast.makeText(getApplicationContext(), "加载出错，请退出此页面重新打开", Toast.LENGTH_SHORT).show();
                }
            }
        });
        webView.setJsBridgeListener(new IJsBridgeListener() {
			
			@Override
			public void onJsBridgeCall(String moduleName, String actionName, Map<String, String> args) {
				// Calls for any other module or action are ignored.
				if ("nobilityMotoring".equals(moduleName)) {
					// choose vehicle
					if ("selected".equals(actionName) && args.get("choice") != null) {
						ODLog.logDebug(TAG, "jsbridge://nobilityMotoring/selected?choice=" + args.get("choice"));
						Intent intent = new Intent();
						intent.putExtra("resultJson", args.get("choice"));
						NobilityMotoringSettingActivity.this.setResult(RESULT_OK, intent);
					}
				} else if ("window".equals(moduleName)){
					// close webview
					if ("close".equals(actionName)) {
						finish();
					}
				}
			}
		});
	}
}
