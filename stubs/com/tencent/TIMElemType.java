// Stand-in for the TIM IM SDK (closed SDK): the kinds of message element.
package com.tencent;

public enum TIMElemType {
    Text, Face, Custom
}
