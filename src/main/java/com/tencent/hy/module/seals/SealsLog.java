/*
 * Thin wrappers over android.util.Log that prefix each tag with "Seals|", so "ActSealProcessTask"
 * logs under "Seals|ActSealProcessTask"; each returns Log's result.
 */
package com.tencent.hy.module.seals;

import android.util.Log;

public final class SealsLog {
    public static int debug(String tag, String msg) {
        return Log.d("Seals|" + tag, msg);
    }

    public static int errorWithThrowable(String tag, String msg, Throwable tr) {
        return Log.e("Seals|" + tag, msg, tr);
    }

    public static int error(String tag, String msg) {
        return Log.e("Seals|" + tag, msg);
    }

    public SealsLog() {
    }

}
