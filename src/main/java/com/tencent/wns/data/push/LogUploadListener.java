package com.tencent.wns.data.push;

import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;

/** Told when the server asks for the client's logs. */
public interface LogUploadListener {
    void onLogUploadRequest(long uin, WnsCmdLogUploadReq req);
}
