// Stand-in for the QQ Open SDK's voice step after the picture is saved (closed SDK), under the
// short name its caller uses: puts the saved picture's path in place of the bitmap and goes on
// with the voice call.
package com.tencent.open;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public class e$1 {
    private final e agent;
    private final Bundle params;
    private final Activity activity;
    private final IUiListener listener;

    public e$1(e agent, Bundle params, Activity activity, IUiListener listener) {
        this.agent = agent;
        this.params = params;
        this.activity = activity;
        this.listener = listener;
    }

    /** path is null when the picture could not be saved. */
    void onSaved(String path) {
        if (agent.mProgressDialog != null && agent.mProgressDialog.isShowing()) {
            agent.mProgressDialog.dismiss();
        }
        params.remove("image_date");
        if (path != null) {
            params.putString("image_date", path);
        }
        agent.e(activity, params, listener);
    }
}
