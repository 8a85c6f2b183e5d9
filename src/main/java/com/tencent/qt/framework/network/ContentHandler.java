package com.tencent.qt.framework.network;

/**
 * Receives a download's body as it arrives.
 */
public interface ContentHandler {
    /**
     * Called once before the body, with the start offset and the length (-1 when unknown).
     * Returning false stops the download.
     */
    boolean prepare(long startPosition, long length);

    /**
     * A chunk of the body. Returning false stops the download.
     */
    boolean handle(byte[] data, int offset, int length);

    /**
     * The download ended: result is the HTTP status or a negative QTHttpClient error, totalLength
     * the body bytes handled.
     */
    void complete(int result, int totalLength);
}
