package com.tencent.hy.common.event;

/** Posted when the app comes back to the foreground. */
public final class ForegroundEvent {
}
