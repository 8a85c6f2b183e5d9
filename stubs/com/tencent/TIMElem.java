// Stand-in for the TIM IM SDK (closed SDK): one element of a message.
package com.tencent;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
