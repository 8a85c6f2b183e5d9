package com.tencent.hy.common.notification;

/**
 * Receives the events of the type it is registered for in {@link NotificationCenter}. The center
 * calls onNotify; onEvent is the same callback under its other name.
 */
public interface NotificationObserver<T> {

    default void onNotify(T event) {
        onEvent(event);
    }

    default void onEvent(T event) {
    }
}
