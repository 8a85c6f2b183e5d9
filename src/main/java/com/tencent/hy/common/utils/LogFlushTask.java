/*
 * Appends a batch of formatted log lines to the current hour's text file in Logger2.logDir, and
 * trims the folder when that file is new.
 */
package com.tencent.hy.common.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

final class LogFlushTask implements Runnable {
	
	final List logs;

	LogFlushTask(List logs) {
		this.logs = logs;
	}

	public final void run() {
		if (logs != null && !logs.isEmpty()) {
			final File dir = new File(Logger2.logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (dir.exists() && dir.isDirectory()) {
				try {
					File file = new File(
						Logger2.logDir + "/" + Logger2.fileNameFormat.format(new Date()) + ".txt");
					// clean is true only on the flush that creates this hour's file, so pruning
					// runs once per new file rather than on every batch.
					boolean clean = !file.exists();
					if (clean) {
						file.createNewFile();
					}

					if (file.exists()) {
						PrintWriter writer = new PrintWriter(
							new BufferedWriter(new FileWriter(file, true)),
							true);

						for (Object msg : logs) {
							writer.println(msg);
						}
						writer.close();

						if (clean) {
							long footMark = DirectoryUtils.getTotalSize(dir);
							int fileRemoved = DirectoryUtils.getFileCount(dir);

							// Deletes the files that DirectoryUtils picks until the folder is at
							// most 10485760 bytes (10 MiB) or one file is left. It stops on any
							// failed delete so the loop cannot spin.
							while (footMark > 10485760L && fileRemoved > 1) {
								File removed = DirectoryUtils.findFileToDelete(dir);
								if (removed != null && removed.exists() && removed.delete()) {
									footMark = DirectoryUtils.getTotalSize(dir);
									fileRemoved = DirectoryUtils.getFileCount(dir);
								} else {
									break;
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
