// Stand-in for the QQ Open SDK (closed SDK): the answer of a call that shows UI.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
