/*
 * Formats one exception report with a timestamp, level name, tag, message and stack trace, and
 * adds it to Logger2's shared pending list. When the list reaches 100 lines, the full list goes to
 * the file thread for writing.
 */
package com.tencent.hy.common.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

final class LogExceptionTask implements Runnable {
	final String tag;
	final String message;
	final Throwable throwable;
	final int level;

	LogExceptionTask(String tag, String msg, Throwable e) {
		this.tag = tag;
		this.message = msg;
		this.throwable = e;
		// Level 5 maps to "WTF" in Logger2.levelNames.
		this.level = 5;
	}

	public final void run() {
		final String line = String.format(
			"%s %s/%s: %s",
			Logger2.timeFormat.format(new Date()),
			Logger2.levelNames.get(level), tag, message + "\n" + Log.getStackTraceString(throwable));
		Logger2.pendingLogs.add(line);
		if (Logger2.pendingLogs.size() >= 100) {
			final List<String> logs = Logger2.pendingLogs;
			// A fresh list is swapped in before the flush is posted, so the file thread owns the
			// old list alone.
			Logger2.pendingLogs = Collections.synchronizedList(new ArrayList<String>());
			Logger2.fileHandler.post(new LogFlushTask(logs));
		}
	}
}
