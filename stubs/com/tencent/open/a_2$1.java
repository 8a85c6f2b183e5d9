// Stand-in for the QQ Open SDK's prize share (closed SDK), under the short name its caller uses:
// asks the open platform to share the activity's prize.
package com.tencent.open;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public class a_2$1 implements Runnable {
    private final a_2 api;
    private final IUiListener listener;
    private final Bundle params;

    public a_2$1(a_2 api, IUiListener listener, String activityId, Activity activity, Bundle params) {
        this.api = api;
        this.listener = listener;
        this.params = new Bundle(params);
        this.params.putString("activityid", activityId);
    }

    @Override
    public void run() {
        api.request("share_prize", params, listener);
    }
}
