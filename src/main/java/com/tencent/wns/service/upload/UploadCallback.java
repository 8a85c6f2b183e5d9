package com.tencent.wns.service.upload;

/** Told whether a log upload reached the server. */
public interface UploadCallback {
    void onResult(boolean success);
}
