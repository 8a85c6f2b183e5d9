package com.tencent.qt.base.common;

/**
 * What a media downloader is configured with: the user the stream is received for.
 */
public class ReceiveStats {
    public long uin;
}
