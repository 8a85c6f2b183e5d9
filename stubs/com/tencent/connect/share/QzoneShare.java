// Stand-in for the QQ Open SDK's share to Qzone (closed SDK): sharing goes through QQ, which is
// not installed here, so the listener hears that.
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.BaseApi;
import com.tencent.tauth.IUiListener;

public class QzoneShare extends BaseApi {
    public QzoneShare(QQToken token) {
        super(token);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerNoQQ(listener);
    }
}
