// Stand-in for the QQ Open SDK's app-bar agent (closed SDK), under the short name its caller uses:
// the parameters (a) and thread id (b) of the app bar, which lives in QQ's app store app; that app
// is not available here, so opening it is only logged.
package com.tencent.open.yyb;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;

public class b extends BaseApi {
    public Bundle a;
    public String b;

    public b(QQToken token) {
        super(token);
    }

    public void a(Activity activity, String action) {
        Log.w("openSDK_LOG", "app bar not available: " + action + " " + a + " " + b);
    }
}
