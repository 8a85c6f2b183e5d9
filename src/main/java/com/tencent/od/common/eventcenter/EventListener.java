package com.tencent.od.common.eventcenter;

/**
 * A listener of the event centre: receives each event it registered for, with the event's name
 * and the object that was posted with it.
 */
public interface EventListener<T> {
    void onEvent(String event, T data);
}
