package com.tencent.hy.module.mainpage.globalnotify;

/** A global notification to play: its parameters as the JSON text that the push carried. */
public final class NotifyInfo {
    private String paras;

    public String getParas() {
        return paras;
    }

    public void setParas(String paras) {
        this.paras = paras;
    }
}
