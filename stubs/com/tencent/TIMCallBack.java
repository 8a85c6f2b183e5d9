// Stand-in for the TIM IM SDK (closed SDK): result of a call without a value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
