package com.tencent.base.os;

/** Loads native libraries by name; a library that cannot be loaded is reported, not thrown. */
public final class Native {

    private Native() {
    }

    /** Loads each of the named libraries; false when one of them could not be loaded. */
    public static boolean loadLibrary(String... names) {
        boolean all = true;
        for (String name : names) {
            try {
                System.loadLibrary(name);
            } catch (Throwable e) {
                android.util.Log.w("Native", "cannot load " + name + ": " + e);
                all = false;
            }
        }
        return all;
    }
}
