package com.tencent.qt.base.log;

/**
 * A statistics source in the EventRegistry: asked to bring its figures up to date each time the
 * live info is built.
 */
public interface EventListener {
    void subscribe();
}
