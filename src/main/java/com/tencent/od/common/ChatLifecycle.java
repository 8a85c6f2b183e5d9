package com.tencent.od.common;

/**
 * A room component that its room starts when it is created and stops when the room closes.
 */
public interface ChatLifecycle {
    boolean start();

    boolean stop();
}
