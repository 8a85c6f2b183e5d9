package com.tencent.od.common;

/**
 * A component that its owner creates on first use and destroys when the owner goes away.
 */
public interface ODLifecycle {
    boolean onCreate();

    boolean onDestroy();
}
