// Stand-in for the TIM IM SDK (closed SDK): log levels.
package com.tencent;

public enum TIMLogLevel {
    OFF
}
