// Stand-in for the QQ Open SDK's background runner (closed SDK), under the short name its caller
// uses.
package com.tencent.open.utils;

public final class i {
    public static void a(Runnable task) {
        new Thread(task, "openSDK").start();
    }
}
