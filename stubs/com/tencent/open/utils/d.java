// Stand-in for the QQ Open SDK's global context holder (closed SDK), under the short name its
// caller uses.
package com.tencent.open.utils;

import android.content.Context;

public final class d {
    public static Context a;

    public static Context a() {
        return a;
    }
}
