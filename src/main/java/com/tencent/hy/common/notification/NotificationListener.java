package com.tencent.hy.common.notification;

/**
 * An observer that names the event type it listens to, so it can be registered without a type.
 * onNotify, onEvent and onReceive are one callback under three names: override one of them.
 */
public abstract class NotificationListener<T> implements NotificationObserver<T> {

    public final Class<T> eventClass;

    public NotificationListener(Class<T> eventClass) {
        this.eventClass = eventClass;
    }

    @Override
    public void onEvent(T event) {
        onReceive(event);
    }

    public void onReceive(T event) {
    }
}
