/*
 * Owns one background HandlerThread for report work, started when the class loads. It exposes a
 * Handler bound to that thread's looper so tasks can be posted to it.
 */
package com.tencent.hy.common.report.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.hy.common.utils.Logger2;

public final class ReportThread
{
	private static ReportThread instance = new ReportThread();
	private HandlerThread thread;

	public volatile Handler handler = null;

	public static ReportThread getInstance()
	{
		return instance;
	}

	private ReportThread()
	{
		if (handler == null)
		{
			synchronized (this)
			{
				if (handler == null)
				{
					thread = new HandlerThread("REPORT_THREAD");
					thread.start();
					// The thread is started before getLooper is called so that a looper exists to
					// bind the Handler to.
					handler = new Handler(thread.getLooper());
					Logger2.verbose("report_log", "create report thread succeed");
				}
			}
		}
	}
}
