// Stand-in for the Midas payment SDK (closed SDK): hears the payment result.
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
