package com.tencent.qt.base.common;

/**
 * Cuts a byte stream into media units: accept buffers bytes, parse hands out one unit a call.
 */
public interface StreamParser {
    boolean prepare();

    /**
     * Buffers bytes; returns how many were taken, 0 or less when none fit.
     */
    int accept(byte[] buffer, int offset, int bytes);

    /**
     * Parses one unit into the listener: 0 when one was handed out and more may follow, a negative
     * value when more bytes are needed (-3: the data cannot be parsed).
     */
    int parse(ParseListener listener);

    void clear();
}
