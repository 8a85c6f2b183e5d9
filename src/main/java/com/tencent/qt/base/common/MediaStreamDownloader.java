package com.tencent.qt.base.common;

/**
 * Downloads a media stream and hands its frames, its connection events and its status on.
 */
public interface MediaStreamDownloader {
    boolean Configure(ReceiveStats param);

    void download();

    void stop();

    void setOnMediaStreamStatusListener(MediaStreamStatusListener listener);

    void setNetSenserListener(ConnectionListener listener);

    void setOnVideoFrameListener(ParseListener listener);
}
