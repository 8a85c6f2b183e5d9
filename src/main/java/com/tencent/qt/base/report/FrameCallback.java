/*
 * Callback handed each frame as a byte array, without a length.
 */
package com.tencent.qt.base.report;

public interface FrameCallback {
    void onFrameCalled(byte[] frame);
}
