/*
 * Fills an Intent's extras from a text file under external storage. A line starting with
 * ROOM_SHOW_NO takes only its second tab-separated field as a key and stores the fixed long 251
 * under it. Every other line is Base64-decoded to UTF-8 text; if that text splits into exactly
 * three tab-separated parts, it is stored as a String, Integer or Long extra, chosen by the first
 * part. Returns false when the file is absent or reading fails, and true otherwise.
 */
package com.tencent.od.debug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.tencent.od.common.log.ODLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public final class LoginInfoProvider {
    private static final File loginFile = new File(Environment.getExternalStorageDirectory(), "odapp/login.txt");

    public static boolean loadLoginExtras(Intent intent) {
        boolean result = true;
        if (loginFile != null && loginFile.exists()) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(loginFile));
                String s;
                while ((s = bufferedReader.readLine()) != null) {
                    if (s.startsWith("ROOM_SHOW_NO")) {
                        String[] split = s.split("\t");
                        intent.putExtra(split[1], 251L);
                        continue;
                    }
                    
                    s = decodeBase64Line(s);
                    // A null decode result becomes an empty array, so the length check below skips
                    // the line.
                    String[] split = (s != null) ? s.split("\t") : new String[0];

                    // Example: the decoded text "Long\tuid\t42" calls putExtra("uid", 42L).
                    // Unknown type names, and lines with two or four fields, are ignored.
                    if (split.length == 3) {
                        switch (split[0]) {
                            case "String":
                                intent.putExtra(split[1], split[2]);
                                break;
                            case "Integer":
                                intent.putExtra(split[1], Integer.valueOf(split[2]));
                                break;
                            case "Long":
                                intent.putExtra(split[1], Long.valueOf(split[2]));
                                break;
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                ODLog.logFatal("LoginInfoProvider", loginFile.getAbsolutePath() + "没有找到.");
                result = false;
            } catch (IOException e) {
                ODLog.logFatalWithThrowable("LoginInfoProvider", "读取文件时发生错误.", e);
                result = false;
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Without the file, an empty Bundle is still merged into the intent and the method
            // returns false.
            intent.putExtras(new Bundle());
            result = false;
        }

        return result;
    }

    /**
     * Returns null only when the UTF8 charset is unsupported; otherwise the decoded bytes are read
     * as UTF-8 text.
     */
    private static String decodeBase64Line(String s) {
        final byte[] decode = Base64.decode(s, Base64.DEFAULT);
        String text = null;
        try {
            text = new String(decode, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }
}
