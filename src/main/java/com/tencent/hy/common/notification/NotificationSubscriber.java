package com.tencent.hy.common.notification;

/** Receives the data posted to a topic (a name such as "RoomInfoChange") in {@link NotificationCenter}. */
public interface NotificationSubscriber<T> extends NotificationObserver<T> {

    void onNotify(String topic, Object data);
}
