/*
 * Keeps two kinds of per-user dedup state for pushes. One is a last push time stored in
 * preferences under "push_time_" plus the given key. The other is a list of up to 100 recently
 * seen ids (add times) per uin, kept in memory and saved as a serialized object in a per-process
 * file. All public methods synchronize on the singleton, so executor tasks and the push thread
 * never interleave list updates.
 */
package com.tencent.wns.data.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.base.AppContextProvider;
import com.tencent.base.util.FileUtils;
import com.tencent.base.util.ProcessUtils;
import com.tencent.base.util.Singleton;
import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.log.WnsLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public final class PushTimeFilter {
	private Map<Long, LinkedList<Long>> timeListCache = new HashMap<Long, LinkedList<Long>>();

	private static final Singleton<PushTimeFilter> INSTANCE = new Singleton<PushTimeFilter>() {
		@Override
		protected final PushTimeFilter create() {
			return new PushTimeFilter();
		}
	};

	public static PushTimeFilter getInstance() {
		return INSTANCE.get();
	}

	private PushTimeFilter() {
	}

	/**
	 * When nothing is stored under the per-user key, falls back to a global "pushTime" entry in
	 * the wns_data preferences. A positive value is copied under the per-user key and the global
	 * entry is removed, so the copy happens once. Example: per-user 0, global 5000 stores 5000 for
	 * the key, deletes the global entry and returns 5000.
	 */
	public final synchronized long getPushTime(String uin) {
		long pushTime = PreferenceHelper.getLong(prefKey(uin), 0L);
		if (pushTime == 0L) {
			WnsLog.log(4, "PushFilter", "check key 'pushTime'",
					null);
			SharedPreferences sp = AppContextProvider.getContext().getSharedPreferences("wns_data", Context.MODE_PRIVATE);
			pushTime = sp.getLong("pushTime", 0L);
			if (pushTime > 0L) {
				setPushTime(uin, pushTime);
				sp.edit().remove("pushTime").commit();
			}
		}

		WnsLog.log(4, "PushFilter", "getPushTime pushTime = " + pushTime + ",uin=" + uin,
				null);
		return pushTime;
	}

	public final synchronized void setPushTime(String uin, long time) {
		WnsLog.log(4, "PushFilter", "set pushTime = " + time + ",uin=" + uin,
				null);
		PreferenceHelper.putLong(prefKey(uin), time).commit();
	}

	private static String prefKey(String uin) {
		return "push_time_" + uin;
	}

	/**
	 * Including the process name in the prefix gives each process its own cache file.
	 */
	private static final String cacheFilePrefix = "push_time_cache_"
			+ ProcessUtils.getProcessName(AppContextProvider.getApplication())
			+ "_";

	public final synchronized void addPushId(long uin, long id) {
		try {
			LinkedList<Long> idList = getIdList(uin);

			if (!idList.contains(Long.valueOf(id))) {
				idList.add(Long.valueOf(id));
				// Once the list exceeds 100 entries the oldest id is evicted, so it never holds
				// more than 100; the whole list is rewritten to the file on each new id.
				if (idList.size() > 100) {
					idList.remove(0);
				}
				File cacheFile = getCacheFile(uin);
				if (cacheFile != null) {
					FileUtils.writeObject(cacheFile, idList);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	public final synchronized boolean containsPushId(long uin, long id) {
		try {
			LinkedList<Long> idList = getIdList(uin);
			return idList.contains(Long.valueOf(id));
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads from the file on first access for each uin and keeps the list in memory afterwards; a
	 * missing or unreadable file starts an empty list.
	 */
	private LinkedList<Long> getIdList(long uin) {
		LinkedList<Long> idList = this.timeListCache.get(Long.valueOf(uin));

		if (idList == null) {
			idList = loadIdList(uin);
			if (idList == null) {
				idList = new LinkedList<Long>();
			}
			this.timeListCache.put(Long.valueOf(uin), idList);
		}
		return idList;
	}

	@SuppressWarnings("unchecked")
	private static LinkedList<Long> loadIdList(long uin) {
		try {
			File cacheFile = getCacheFile(uin);
			if (cacheFile != null) {
				return (LinkedList<Long>) FileUtils.readObject(cacheFile);
			}
		} catch (Exception e) {
			WnsLog.log(16, "PushFilter", "",
					e);
		}
		return null;
	}

	private static File getCacheFile(long uin) {
		File cacheDir = AppContextProvider.getApplication().getFilesDir();

		// A null result means nothing is read from or written to disk, so the list lives only in
		// memory.
		if (cacheDir == null) {
			return null;
		}
		File cacheFile = new File(cacheDir, cacheFilePrefix + uin);

		return cacheFile;
	}
}
