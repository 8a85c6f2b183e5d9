package com.tencent.qt.base.report;

/**
 * Told which URL a media stream is requested from, before it is checked.
 */
public interface StreamSink {
    void onCDNUrlInvalid(String mediaType, String url, long id);
}
