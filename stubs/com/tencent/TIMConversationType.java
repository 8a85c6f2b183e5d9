// Stand-in for the TIM IM SDK (closed SDK): the kind of a conversation (none, one-to-one, group, system).
package com.tencent;

public enum TIMConversationType {
    Invalid, C2C, Group, System
}
