package com.tencent.qt.base.manager;

/**
 * The A/V layer's manager: one per process, made on first request.
 */
public final class BaseManager {
    private static volatile BaseManager instance;

    public static BaseManager getInstance() {
        if (instance == null) {
            synchronized (BaseManager.class) {
                if (instance == null) {
                    instance = new BaseManager();
                }
            }
        }
        return instance;
    }
}
