/*
 * Reads and writes raw response bytes in LocalStorage under keys prefixed
 * "HomepageService.HomepageData.", with one key per tab id and a "tags" key for the tab list.
 */
package com.tencent.hy.module.mainpage.logic;

import com.tencent.hy.common.storage.LocalStorage;
import com.tencent.hy.common.utils.Logger2;

import java.io.IOException;

public final class HomepageLocalCache {

	private static String logTag = "HomepageFileHelper";

	public static byte[] loadHomepageData(int tabID) {
		// Stays null when the read throws IOException, so callers get null for a tab that was
		// never saved.
		byte[] buf = null;
		try {
			buf = LocalStorage.read("HomepageService.HomepageData." + tabID);
		} catch (IOException e) {
			Logger2.info(logTag, "no data in local");
		} 
		return buf;
	}
	
	public static byte[] loadTagsData() {
		byte[] buf = null;
		try {
			buf = LocalStorage.read("HomepageService.HomepageData." + "tags");
		} catch (IOException e) {
			Logger2.info(logTag, "no data in local");
		} 
		return buf;
	}
	
	public static void saveTagsData(byte[] data) {
		LocalStorage.write("HomepageService.HomepageData." + "tags", data);
	}
}
