/*
 * A success callback for report requests. Whatever package name or response bytes arrive, it only
 * logs that the report succeeded.
 */
package com.tencent.hy.common.report.payload;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;

public final class ReportResponseListener implements WnsResponseListener
{
	final DeviceIpHolder holder;

	public ReportResponseListener(DeviceIpHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public final void onResponse(String packageName, byte[] responseData)
	{
		Logger2.info(DeviceIpHolder.TAG, "report success");
	}
}
