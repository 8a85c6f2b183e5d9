// Stand-in for the QQ Open SDK's social agent (closed SDK), under the short name its caller uses:
// invite and story open QQ's own pages when QQ is installed; gift, ask, reactive (a), brag (b),
// challenge (c), grade (d) and voice (e) need QQ's pages too, which the stand-in does not have, so
// the listener hears that QQ is missing.
package com.tencent.open;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.open.utils.d;
import com.tencent.tauth.IUiListener;

public class e extends BaseApi {
    private static final String QQ = "com.tencent.mobileqq";

    public Activity a;
    public ProgressDialog mProgressDialog;

    public e(QQToken token) {
        super(token);
    }

    /** An intent for QQ's page of that class, or null when QQ does not have it. */
    public Intent getAgentIntentWithTarget(String className) {
        Intent intent = new Intent().setClassName(QQ, className);
        Context context = d.a();
        return context != null && intent.resolveActivity(context.getPackageManager()) != null ? intent : null;
    }

    /** Opens QQ's page for the action, or tells the listener that QQ is missing. */
    public void a(Activity activity, Intent intent, String action, Bundle params, String url, IUiListener listener, boolean fromH5) {
        if (intent == null) {
            answerNoQQ(listener);
            return;
        }
        intent.putExtra("key_action", action);
        intent.putExtra("key_params", params);
        mActivityIntent = intent;
        startAssistActivity(activity, 0);
    }

    public void a(Activity activity, String action, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    public void a(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    public void b(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    public void c(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    public void d(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }

    public void e(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }
}
