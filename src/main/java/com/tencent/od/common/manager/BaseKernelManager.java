package com.tencent.od.common.manager;

/**
 * A kernel service of the od module. ODTaskManager makes one of each class on first request and
 * calls init(); ODApplication shuts each down when the module ends.
 */
public abstract class BaseKernelManager {
    private boolean released;

    public abstract void init();

    /**
     * Frees what init took. A manager that holds nothing keeps this default.
     */
    public void release() {
        released = true;
    }

    /**
     * Releases the manager once; later calls do nothing.
     */
    public final synchronized void shutdown() {
        if (!released) {
            release();
            released = true;
        }
    }
}
