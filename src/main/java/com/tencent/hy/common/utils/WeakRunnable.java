/*
 * A base for Runnables that reach their target only through ref, whose get() returns null once the
 * target has been collected.
 */
package com.tencent.hy.common.utils;

import java.lang.ref.WeakReference;

public abstract class WeakRunnable<T> implements Runnable {
    public WeakReference<T> ref;

    public WeakRunnable(T object) {
        ref = new WeakReference<T>(object);
    }
}
