package com.tencent.qt.base.report;

/**
 * Told about each frame a stream parser extracts and each parse error.
 */
public interface FrameDecoder {
    void onParseStreamError(boolean fatal, int errorCode);

    void onExtraFrameCalled(byte[] frame, int length);
}
