// Stand-in for the QQ Open SDK's avatar setter (closed SDK): holds the listener (a) of the
// avatar page.
package com.tencent.connect.avatar;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.tauth.IUiListener;

public class QQAvatar extends BaseApi {
    public IUiListener a;

    public QQAvatar(QQToken token) {
        super(token);
    }
}
