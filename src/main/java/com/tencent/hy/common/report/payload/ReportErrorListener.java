/*
 * An error callback for report requests that only logs the received error code under the holder's
 * log tag.
 */
package com.tencent.hy.common.report.payload;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;

public final class ReportErrorListener implements ErrorListener
{
	final DeviceIpHolder holder;

	public ReportErrorListener(DeviceIpHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onError(int error)
	{
		Logger2.info(DeviceIpHolder.TAG, "error, code=" + error);
	}
}
