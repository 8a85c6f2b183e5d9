/*
 * Reads Intent extras defensively: any Exception, such as a null intent, yields null or 0 instead
 * of propagating.
 */
package com.tencent.od.base.c;

import android.content.Intent;

public class IntentUtils {
    private static final String TAG = IntentUtils.class.getSimpleName();

    public static String getStringExtra(Intent intent, String key) {
        String result = null;
        try {
            result = intent.getStringExtra(key);
        } catch (Exception e) {
        }
        return result;
    }

	public static long getLongExtra(Intent intent, String key) {
		long result = 0;
		try {
			// 0 comes back for a missing key, a stored 0 and an exception alike.
			result = intent.getLongExtra(key, 0);
		} catch (Exception e) {
		}
		return result;
	}
}
