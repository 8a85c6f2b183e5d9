// Stand-in for the Midas payment SDK (closed SDK): the result of a payment.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg = "";
    public int realSaveNum;
    public int payChannel;
    public int payState;
    public int provideState;

    public String getResultMsg() {
        return resultMsg;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setRealSaveNum(int realSaveNum) {
        this.realSaveNum = realSaveNum;
    }
}
