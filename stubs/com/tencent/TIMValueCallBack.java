// Stand-in for the TIM IM SDK (closed SDK): result of a call with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
