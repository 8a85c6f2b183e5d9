/*
 * Turns on a native protection library on devices where it applies, using state kept in static
 * fields for the whole process. init must run first to supply the application context, and
 * enableSafeUxss does nothing until it has. enableSafeUxss checks the Android API level, loads the
 * library once on ARM devices, then reads ten saved integers from SharedPreferences. The saved
 * integers count only while a SHA-1 of /system/lib/libandroid_runtime.so still matches the stored
 * hash. Finally it starts one ReportThread and switches the native status on.
 */
package com.tencent.kingkong;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;

public class Common {

	/**
	 * Once disabled turns true, nothing in this class sets it back, so every later enableSafeUxss
	 * call returns at once.
	 */
	private static boolean libLoaded = false;
	private static boolean disabled = false;
	private static boolean parametersSet = false;
	private static Context appContext = null;
	private static ReportThread reportThread = null;

	/**
	 * Returns the SHA-1 of the file's bytes, Base64-encoded without line breaks, or "" for an
	 * empty path or any failure while reading or hashing.
	 */
	private static String fileSha1(String path) {

		if (path.length() <= 0)
			return "";

		FileInputStream fis = null;
		BufferedInputStream bis = null;

		String ret = "";

		try {
			if (path.length() > 0) {
				fis = new FileInputStream(path);
				bis = new BufferedInputStream(fis);
				MessageDigest md = MessageDigest.getInstance("SHA1");
				md.reset();

				int nread = 0;
				byte[] buf = new byte[1024];

				while ((nread = bis.read(buf)) > 0)
					md.update(buf, 0, nread);
				ret = new String(Base64.encode(md.digest(), Base64.NO_WRAP));
			}
		} catch (Throwable e) {
			return "";
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Reads the first line printed by getprop for the CPU ABI and answers true only if it contains
	 * "arm"; failing to start the command gives false.
	 */
	private static boolean isArmCpu() {
		Process ifc = null;
		BufferedReader bis = null;
		InputStreamReader reader = null;

		try {
			ifc = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
			reader = new InputStreamReader(ifc.getInputStream());
			bis = new BufferedReader(reader);
		} catch (IOException e) {

			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e2) {
				}
			}

			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e2) {
				}
			}

			return false;
		}

		if (bis != null) {
			try {
				if (bis.readLine().contains("arm")) {
					return true;
				} else {
					return false;
				}
			} catch (IOException e) {
				return false;
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (Exception e2) {
					}
				}

				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
					}
				}
			}
		}

		return false;
	}

	/**
	 * Catches Throwable so that an UnsatisfiedLinkError from a missing or wrong library becomes
	 * false instead of escaping.
	 */
	private static boolean loadNativeLibrary() {
		boolean ret = false;

		if (isArmCpu()) {
			try {
				System.loadLibrary("kkfixer");
				ret = true;
			} catch (Exception e) {

			} catch (Throwable e) {

			}
		}

		return ret;
	}

	/**
	 * Only the first call stores a context, and it keeps the application context, not the passed
	 * one.
	 */
	public static void init(Context ctx) {
		if (appContext == null)
			appContext = ctx.getApplicationContext();
	}

	public static synchronized void enableSafeUxss() {
		boolean ok = false;

		Log.d("Lynn", "setSafeUxssStatus:true");

		// Returns without marking anything, so calling again after init can still succeed.
		if (appContext == null || disabled) {
			return;
		}

		// Only API levels 14 through 19 inclusive go on; for example, 19 passes and 21 returns.
		if (Build.VERSION.SDK_INT < 14 || Build.VERSION.SDK_INT > 19)
			return;

		if (!libLoaded) {
			if (!loadNativeLibrary()) {

				// A failed load disables the feature for the rest of the process, so the library
				// is not retried.
				disabled = true;
				return;
			} else {
				libLoaded = true;
			}
		}

		if (!parametersSet) {
			SharedPreferences pref = appContext.getSharedPreferences(
					"SHARED_PREFERENCE_FREAK_FIXER", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = pref.edit();

			boolean errReported = pref.getBoolean(
					"SHARED_PREFERENCE_ERROR_REPORTED", false);

			// A stored error flag leaves ok false, which disables the feature below.
			if (errReported) {
				Log.d("Lynn", "Give up for error reported from native");

			} else {

				String curSHA1 = fileSha1("/system/lib/libandroid_runtime.so");
				String prevSHA1 = pref.getString("SHARED_PREFERENCE_LIBSSL_SHA1", "");

				// A changed hash resets all ten values to -1, so nothing reaches native code on
				// this run.
				if (!curSHA1.equals(prevSHA1)) {
					Log.d("Lynn", "PreSHA1 : " + prevSHA1 + ", CurSHA1 : "
							+ curSHA1 + " ;");

					for (int i = 0; i < 10; i++) {
						editor.putInt("SHARED_PREFERENCE_V" + i, -1);
					}

					editor.putString("SHARED_PREFERENCE_LIBSSL_SHA1", curSHA1);
					editor.commit();

				} else {
					int v0 = pref.getInt("SHARED_PREFERENCE_V0", -1);
					int v1 = pref.getInt("SHARED_PREFERENCE_V1", -1);
					int v2 = pref.getInt("SHARED_PREFERENCE_V2", -1);
					int v3 = pref.getInt("SHARED_PREFERENCE_V3", -1);
					int v4 = pref.getInt("SHARED_PREFERENCE_V4", -1);
					int v5 = pref.getInt("SHARED_PREFERENCE_V5", -1);
					int v6 = pref.getInt("SHARED_PREFERENCE_V6", -1);
					int v7 = pref.getInt("SHARED_PREFERENCE_V7", -1);
					int v8 = pref.getInt("SHARED_PREFERENCE_V8", -1);
					int v9 = pref.getInt("SHARED_PREFERENCE_V9", -1);

					// Parameters go to native code only when none of the ten is -1; ok still
					// becomes true either way.
					if (v0 != -1 && v1 != -1 && v2 != -1 && v3 != -1
							&& v4 != -1 && v5 != -1 && v6 != -1 && v7 != -1
							&& v8 != -1 && v9 != -1) {
						nativeSetParameters(v0, v1, v2, v3, v4, v5, v6, v7, v8,
								v9);
						Log.d("Lynn", "Set Parameters : " + v0 + ", " + v1
								+ ", " + v2 + ", " + v3 + ", " + v4 + ", " + v5
								+ ", " + v6 + ", " + v7 + ", " + v8 + ", " + v9);
					}
				}

				ok = true;
			}

			if (!ok) {
				// Give up From Now:
				disabled = true;
				return;

			} else {
				parametersSet = true;
			}
		}

		// The report thread is created once per process, and the native status is set right after
		// it starts.
		if (reportThread == null) {
			Log.d("Lynn", "Create Report Thread!...");
			reportThread = new ReportThread();
			reportThread.start();
			nativeSetSafeStatus(true);
		}

		Log.d("Lynn", "setSafeStatus true OK");
	}

	private static native void nativeSetParameters(int v0, int v1, int v2,
			int v3, int v4, int v5, int v6, int v7, int v8, int v9);

	private static native boolean nativeSetSafeStatus(boolean b);
}
