// Stand-in for the QQ Open SDK's prize exchange (closed SDK), under the short name its caller
// uses: asks the open platform to exchange the prizes of the given share ids.
package com.tencent.open;

import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;

public class a_2$3 implements Runnable {
    private final a_2 api;
    private final IUiListener listener;
    private final Bundle params = new Bundle();

    public a_2$3(a_2 api, IUiListener listener, StringBuffer shareIds, Context context) {
        this.api = api;
        this.listener = listener;
        params.putString("shareid_list", shareIds.toString());
    }

    @Override
    public void run() {
        api.request("exchange_prize", params, listener);
    }
}
