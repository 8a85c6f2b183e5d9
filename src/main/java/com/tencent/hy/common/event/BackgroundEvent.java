package com.tencent.hy.common.event;

/** Posted when the app goes to the background. */
public final class BackgroundEvent {
}
