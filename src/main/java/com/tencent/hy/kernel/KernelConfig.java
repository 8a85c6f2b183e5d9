package com.tencent.hy.kernel;

/**
 * The app ids this build goes by on the server.
 */
public final class KernelConfig {
    public static final String appId = "YOUR_APP_ID";
    public static final String testAppId = "YOUR_TEST_APP_ID";

    private KernelConfig() {
    }
}
