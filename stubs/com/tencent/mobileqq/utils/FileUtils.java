// Stand-in for the QQ shared utility library's FileUtils (closed library): renames a file,
// replacing the target.
package com.tencent.mobileqq.utils;

import java.io.File;

public final class FileUtils {
    public static boolean rename(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        if (src.renameTo(dst)) {
            return true;
        }
        return dst.delete() && src.renameTo(dst);
    }
}
