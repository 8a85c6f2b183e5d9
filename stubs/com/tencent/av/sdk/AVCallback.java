// Stand-in for the Tencent AV SDK (closed SDK): result of an asynchronous call.
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String errInfo);
}
