package com.tencent.qt.base.common;

/**
 * Takes a download's bytes and turns them into media for its listener.
 */
public interface StreamProcessor {
    boolean prepare();

    int handle(byte[] data, int offset, int length);

    void reset();
}
