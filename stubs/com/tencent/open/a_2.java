// Stand-in for the QQ Open SDK's game API (closed SDK), under the short name its caller uses:
// share checks, the fallback when QQ is missing, and the reports of its calls.
package com.tencent.open;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class a_2 extends BaseApi {
    public a_2(QQToken token) {
        super(token);
    }

    /** True when there is an activity and share parameters; else the listener hears the error. */
    public static boolean a(Activity activity, Bundle params, IUiListener listener) {
        if (activity != null && params != null) {
            return true;
        }
        if (listener != null) {
            listener.onError(new UiError(-5, "传入参数有误!", "activity or params is null!"));
        }
        return false;
    }

    /** Where QQ (at least the given version) is needed but missing: only logged here. */
    public void a(Activity activity, String version) {
        Log.w("openSDK_LOG", "QQ " + version + " is needed and not installed");
    }

    /** Reports a share call: code of the call, share type, "0" success or "1" failure. */
    public void a(String code, int shareType, String result) {
        com.tencent.open.b.d.a(mToken.c, mToken.a, "ANDROIDQQ.SHARE.XX", code, String.valueOf(shareType), result);
    }

    /** Asks the open platform and gives the listener its answer, on the main looper. */
    void request(String api, Bundle params, IUiListener listener) {
        try {
            answer(listener, com.tencent.open.utils.HttpUtils.a(mToken, com.tencent.open.utils.d.a(), api, params, "GET"), null);
        } catch (Exception e) {
            answer(listener, null, new UiError(-2, e.getMessage(), api));
        }
    }
}
