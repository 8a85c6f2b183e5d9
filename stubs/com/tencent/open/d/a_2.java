// Stand-in for the QQ Open SDK's WPA chat (closed SDK), under the short name its caller uses: a
// chat with a QQ user opens in QQ, which the stand-in cannot open, so it answers that it failed.
package com.tencent.open.d;

import android.app.Activity;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;

public class a_2 extends BaseApi {
    /** Result of a chat that could not be opened. */
    public static final int NOT_OPENED = -1;

    public a_2(QQToken token) {
        super(token);
    }

    public int a(Activity activity, String chatType, String uin, String sigType) {
        return NOT_OPENED;
    }
}
