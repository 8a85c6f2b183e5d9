package com.tencent.hy;

/** Posted on the main thread when a verified com.tencent.process.exit broadcast names this process. */
public final class ExitEvent {
}
