// Stand-in for the TIM IM SDK (closed SDK): hears that the login ended.
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
