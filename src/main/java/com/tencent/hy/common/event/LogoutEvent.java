package com.tencent.hy.common.event;

/** Posted when the account logs out. */
public final class LogoutEvent {
}
