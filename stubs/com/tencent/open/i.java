// Stand-in for the QQ Open SDK's picture saver (closed SDK), under the short name its caller uses:
// writes the bitmap as a PNG to the cache folder and hands the path on.
package com.tencent.open;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import com.tencent.open.utils.d;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class i extends AsyncTask<Bitmap, Void, String> {
    private final e$1 callback;

    public i(e$1 callback) {
        this.callback = callback;
    }

    /** Whether external storage is mounted. */
    public static boolean a() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    protected String doInBackground(Bitmap... bitmaps) {
        File file = new File(d.a().getCacheDir(), "qq_voice_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        callback.onSaved(path);
    }
}
