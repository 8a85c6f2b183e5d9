// Stand-in for the TIM IM SDK (closed SDK): one-to-one or group conversation.
package com.tencent;

public enum TIMConversationType {
    C2C, Group
}
