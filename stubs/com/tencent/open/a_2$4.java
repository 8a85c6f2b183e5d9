// Stand-in for the QQ Open SDK's activity check (closed SDK), under the short name its caller
// uses: asks the open platform whether the activity is available.
package com.tencent.open;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public class a_2$4 implements Runnable {
    private final a_2 api;
    private final IUiListener listener;
    private final Bundle params = new Bundle();

    public a_2$4(a_2 api, IUiListener listener, String activityId, Activity activity) {
        this.api = api;
        this.listener = listener;
        params.putString("activityid", activityId);
    }

    @Override
    public void run() {
        api.request("check_activity", params, listener);
    }
}
