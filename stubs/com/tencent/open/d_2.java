// Stand-in for the QQ Open SDK's social API holder (closed SDK), under the short name its caller
// uses: its agent (a).
package com.tencent.open;

import com.tencent.connect.auth.QQToken;

public class d_2 {
    public final e a;

    public d_2(QQToken token) {
        a = new e(token);
    }
}
