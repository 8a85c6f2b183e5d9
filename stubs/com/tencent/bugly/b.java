// Stand-in for the Bugly SDK's internal debug switch, under the short name its callers use.
package com.tencent.bugly;

public final class b {
    public static boolean a = false;
}
