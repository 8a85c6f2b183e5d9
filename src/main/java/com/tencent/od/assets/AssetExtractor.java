/*
 * Copies asset directories into the app's internal files directory and reports whether a copied
 * fanvas directory exists there. copyAssetDir recurses top-down: an asset path with an empty
 * listing is copied as one file, and any other path is created as a directory and descended into.
 */
package com.tencent.od.assets;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * asset 目录操作
 */
public final class AssetExtractor {

    public static String defaultPrefix = "unknown_";

    /**
     * Copies a full directory from assets to the app's files dir by traversing the
     * dir recursively.
     */
    public static void copyAssetDir(Context context, String assetDir) throws IOException {

        File outDir = new File(context.getFilesDir() + "/" + assetDir);
        // mkdir creates only this one level; the parent already exists because recursion goes from
        // the top down. Its result is ignored, so an existing directory is fine.
        outDir.mkdir();
        AssetManager assetManager = context.getAssets();
        String[] files = assetManager.list(assetDir);

        for (String file : files) {
            String temp = assetDir + "/" + file;

            // An empty listing marks a file; a non-empty listing marks a subdirectory to recurse
            // into.
            if (assetManager.list(temp).length == 0) {

                InputStream in = context.getAssets().open(temp);
                byte[] buffer;
                try {
                    // The buffer is sized from available(), and the loop reads until it is full or
                    // read returns 0 or -1.
                    buffer = new byte[in.available()];
                    int off = 0;
                    int n;
                    while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) > 0) {
                        off += n;
                    }
                } finally {
                    in.close();
                }

                // Opening the output stream truncates any earlier copy, so running again
                // overwrites files.
                File outFile = new File(context.getFilesDir() + "/" + temp);
                outFile.createNewFile(); // if file already exists will do
                // nothing
                FileOutputStream fos = new FileOutputStream(outFile);
                try {
                    fos.write(buffer);
                } finally {
                    fos.close();
                }
            } else {
                copyAssetDir(context, temp);
            }
        }
    }

    /**
     * 返回 files 目录下 fanvas 目录的 file:// 地址，目录不存在时返回 null
     */
    public static String getFanvasUrl(Context context) {

        File folder = context.getFilesDir();

        File indexFile = new File(folder, "fanvas");
        if (indexFile.exists()) {
            return "file://" + folder + "/fanvas";
        } else {
            return null;
        }
    }
}
