package com.tencent.hy.module.hummer;

/**
 * Finds the drawable of an emoticon by its index in the set given to HummerHelper.init, named
 * hummer_face_SET_INDEX.
 */
public final class HummerUtils {
    private HummerUtils() {
    }

    /** Returns -1 before init or when the app holds no icon for the index. */
    public static int getIconResId(int index) {
        if (HummerHelper.context == null) {
            return -1;
        }
        int id = HummerHelper.context.getResources().getIdentifier(
                "hummer_face_" + HummerHelper.emoticonSet + "_" + index, "drawable",
                HummerHelper.context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
