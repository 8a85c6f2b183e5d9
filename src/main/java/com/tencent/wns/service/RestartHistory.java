/*
 * Stores a list of Long values as one serialized LinkedList in the app-private file
 * restartHistory. saveHistory rewrites the whole file, and resetHistory saves an empty list.
 * loadHistory reads the list back and returns an empty list, never null, when the context, the
 * file or its contents are unusable.
 */
package com.tencent.wns.service;

import android.content.Context;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.log.WnsLog;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

final public class RestartHistory {

    public static void resetHistory() {
        saveHistory(new LinkedList<Long>());
    }

    static void saveHistory(LinkedList<Long> history) {
        Context context = AppContextProvider.getApplicationContext();
        if (context == null) {
            WnsLog.e("WnsProtect", "saveHistory() Global.getApplicationContext() == null");
            return;
        }

        ObjectOutputStream out = null;
        try {
            // MODE_PRIVATE replaces the existing file, so the stored list is always exactly the
            // last list saved, not an append.
            FileOutputStream fout = context.openFileOutput("restartHistory", Context.MODE_PRIVATE);
            out = new ObjectOutputStream(new BufferedOutputStream(fout));
            out.writeObject(history);
        } catch (Exception e) {
            WnsLog.i("WnsProtect", "writeObject Exception", e);
        }

        // Closing also flushes the BufferedOutputStream; without this step, buffered bytes may
        // never reach the file.
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                WnsLog.i("WnsProtect", "closeObject Exception", e);
            }
        }
    }

    static LinkedList<Long> loadHistory() {
        LinkedList<Long> history = new LinkedList<Long>();

        FileInputStream fout = null;
        Context context = AppContextProvider.getApplicationContext();
        if (context == null) {
            WnsLog.e("WnsProtect", "loadHistory() Global.getApplicationContext() == null");
            return history;
        }

        try {
            fout = context.openFileInput("restartHistory");
        } catch (FileNotFoundException e1) {
            WnsLog.e("WnsProtect", "loadHistory() FileNotFoundException");
            return history;
        }

        ObjectInputStream objectInput = null;
        try {
            objectInput = new ObjectInputStream(fout);
            // The generic cast is unchecked. Content that is not a LinkedList throws a
            // ClassCastException, which falls into the catch below.
            LinkedList<Long> localCopy = (LinkedList<Long>) objectInput.readObject();
            if (localCopy == null) {
                localCopy = new LinkedList<Long>();
            }
            history = localCopy;
        } catch (Exception e) {
            WnsLog.i("WnsProtect", "loadHistory() readObject Exception", e);
            // An unreadable or corrupt file is deleted, so the next load finds no file and returns
            // an empty list instead of failing again.
            context.deleteFile("restartHistory");
        }
        // Closing the object stream also closes fout under it. fout is closed directly only when
        // the ObjectInputStream constructor itself failed.
        if (objectInput != null) {
            try {
                objectInput.close();
            } catch (Exception e) {
                WnsLog.i("WnsProtect", "closeObject Exception", e);
            }
        } else {
            try {
                fout.close();
            } catch (Exception e) {
                WnsLog.i("WnsProtect", "closeObject Exception", e);
            }
        }

        return history;
    }

}
