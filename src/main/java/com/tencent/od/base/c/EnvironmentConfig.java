/*
 * Derives debug switches from marker files under the external storage directory joined with
 * appDir. odsdk.test turns on test-server mode, and its first line picks the ServerEnvironment.
 * sandbox.test turns on sandbox only together with test mode, and http.test turns HTTP off. Each
 * answer is computed on its first query and kept in static fields, so marker files created or
 * deleted later have no effect until the process restarts.
 */
package com.tencent.od.base.c;

import android.os.Environment;

import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class EnvironmentConfig {

    /**
     * appDir is joined into every marker path. It must be changed before the first query, because
     * cached answers are not recomputed.
     */
    public static String appDir = "odapp";

    /**
     * The *Loaded flags separate "not checked yet" from a cached false, so each marker file is
     * looked up only once.
     */
    private static boolean sdkTestLoaded = false;
    private static boolean httpTestLoaded = false;
    private static boolean sandboxLoaded = false;
    private static boolean sdkTest = false;
    private static boolean sandboxEnabled = false;
    private static boolean httpEnabled = true;
    /**
     * null means not resolved yet. Every branch of getServerEnvironment assigns it, so resolution
     * happens once.
     */
    private static ServerEnvironment serverEnvironment = null;

    private static String storageDir;

    static {
        try {
            // If external storage can't be queried, "." makes the marker paths relative to the
            // working directory, e.g. "./odapp/odsdk.test".
            storageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (RuntimeException e) {
            storageDir = ".";
        }
    }

    /**
     * 是否走测试服环境
     *
     * @return 走测试服支持返回为true
     */
    public static boolean isSdkTest() {
        if (!sdkTestLoaded) {
            String filePath = storageDir + "/" + appDir + "/" + "odsdk.test";
            sdkTest = new File(filePath).exists();
            sdkTestLoaded = true;
        }
        return sdkTest;
    }

    /**
     * 是否使用沙箱开关
     *
     * @return 沙箱开关
     */
    public static boolean isSandbox() {
        if (!sandboxLoaded) {
            String filePath = storageDir + "/" + appDir + "/" + "sandbox.test";
            sandboxEnabled = new File(filePath).exists();
            sandboxLoaded = true;
        }
        // sandbox.test on its own returns false. It counts only when odsdk.test is also present.
        if (isSdkTest()) {
            return sandboxEnabled;
        }
        return false;
    }

    /**
     * 是否启用http请求
     *
     * @return 未放置http.test文件时返回为true
     */
    public static boolean isHttpEnabled() {
        if (!httpTestLoaded) {
            String filePath = storageDir + "/" + appDir + "/" + "http.test";
            // The logic is inverted: the marker's presence disables HTTP, and its absence leaves
            // HTTP on.
            httpEnabled = !new File(filePath).exists();
            httpTestLoaded = true;
        }
        return httpEnabled;
    }

    /**
     * 获取测试服务器环境（使用测试环境时有意义）
     *
     * @return 服务器环境值
     */
    public static ServerEnvironment getServerEnvironment() {
        if (serverEnvironment != null) {
            return serverEnvironment;
        } else {
            // Checks odsdk.test directly rather than through the cached isSdkTest result.
            File testFile = new File(storageDir + "/" + appDir + "/" + "odsdk.test");
            if (testFile.exists()) {
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new FileReader(testFile));
                    String env = reader.readLine();
                    if (env != null) {
                        // The match is exact and case-sensitive, so "Stable" gives STABLE, while
                        // "stable" or "Pre " with a trailing space falls to TEST.
                        switch (env) {
                            case "Stable":
                                serverEnvironment = ServerEnvironment.STABLE;
                                break;
                            case "Pre":
                                serverEnvironment = ServerEnvironment.PRE;
                                break;
                            default:
                                serverEnvironment = ServerEnvironment.TEST;
                                break;
                        }
                    } else {
                        // An empty marker file has no first line and selects TEST.
                        serverEnvironment = ServerEnvironment.TEST;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    serverEnvironment = ServerEnvironment.TEST;
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Without the marker file the public environment is used, and it is cached like
                // any other result.
                serverEnvironment = ServerEnvironment.PUBLIC;
            }
        }

        return serverEnvironment;
    }

}
