package com.tencent.hy.module.mainpage.logic;

/** Hears how a web view's page load goes; a listener overrides the steps that it cares about. */
public interface IWebLoadingStatus {
    default void onPageLoadingStart(String url) {
    }

    default void onPageLoadingFinish() {
    }

    default void onReceivedError(String desc) {
    }
}
