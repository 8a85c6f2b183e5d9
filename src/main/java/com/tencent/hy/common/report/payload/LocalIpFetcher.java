/*
 * A Runnable that refreshes the shared holder's local IP from the lookup, logs any exception, and
 * then logs the resulting value.
 */
package com.tencent.hy.common.report.payload;

import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.Logger2;

public final class LocalIpFetcher implements Runnable
{
	final DeviceIpHolder holder;

	public LocalIpFetcher(DeviceIpHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		try
		{
			// If the lookup throws, the previous value stays in place and is the one logged below.
			holder.localIp = AppInfoUtils.getLocalIpAddress();
		}
		catch (Exception e)
		{
			Logger2.error(DeviceIpHolder.TAG, e.toString());
		}

		Logger2.info(DeviceIpHolder.TAG, "local_ip:" + holder.localIp);
	}
}
