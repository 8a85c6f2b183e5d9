package com.tencent.hy.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's directory layout: a root (rootPathPart under the app's external files folder, or
 * under its internal one when there is no external storage) with one folder per {@link DirType}.
 * The static getters answer from the layout that was made last (the service registry's).
 */
public final class AppDirectory {

    private static AppDirectory current;

    public final Context context;
    public final String rootPathPart;

    public AppDirectory(Context context, String rootPathPart) {
        this.context = context;
        this.rootPathPart = rootPathPart;
        current = this;
    }

    public String getRootPath() {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, rootPathPart).getPath();
    }

    /** The folder of this type, made if it is missing; null for an unknown type. */
    public String getDirPath(int type) {
        DirType dirType = DirType.valueOf(type);
        if (dirType == null) {
            return null;
        }
        File dir = dirType.folder.isEmpty() ? new File(getRootPath()) : new File(getRootPath(), dirType.folder);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getPath(DirType type) {
        return current == null ? null : current.getDirPath(type.value());
    }

    public static String getDirPath(DirType type) {
        return getPath(type);
    }
}
