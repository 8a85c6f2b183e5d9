// Stand-in for the QQ Open SDK's server-URL settings (closed SDK), under the short name its caller
// uses: the stand-in holds no server settings, so a URL stays as given.
package com.tencent.open.utils;

import android.content.Context;

public final class f {
    private static final f INSTANCE = new f();

    public static f a() {
        return INSTANCE;
    }

    public String a(Context context, String url) {
        return url;
    }
}
