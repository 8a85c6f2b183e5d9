// Stand-in for the QQ Open SDK's prize query (closed SDK), under the short name its caller uses:
// asks the open platform for the prizes not yet exchanged.
package com.tencent.open;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public class a_2$2 implements Runnable {
    private final a_2 api;
    private final IUiListener listener;
    private final Bundle params;

    public a_2$2(a_2 api, IUiListener listener, Bundle params, Context context) {
        this.api = api;
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        api.request("query_unexchange_prize", params, listener);
    }
}
