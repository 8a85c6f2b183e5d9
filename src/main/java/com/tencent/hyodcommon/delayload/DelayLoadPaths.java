package com.tencent.hyodcommon.delayload;

import android.content.Context;

import java.io.File;

/**
 * Where the libraries that are loaded later go: the "delayload" folder of the app's files, and
 * the mark that says they all arrived whole.
 */
public final class DelayLoadPaths {

    private DelayLoadPaths() {
    }

    public static File getDelayLoadDir(Context context) {
        return new File(context.getFilesDir(), "delayload");
    }

    public static File getReadyMarkFile(Context context) {
        return new File(getDelayLoadDir(context), ".ready");
    }
}
