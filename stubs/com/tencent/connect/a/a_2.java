// Stand-in for the QQ Open SDK's API-use counter (closed SDK), under the short name its caller
// uses: writes the use to the Android log; nothing is uploaded.
package com.tencent.connect.a;

import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;

public final class a_2 {
    public static void a(Context context, QQToken token, String kind, String api) {
        Log.d("openSDK_LOG", kind + " " + api + " appid=" + (token == null ? null : token.a));
    }
}
