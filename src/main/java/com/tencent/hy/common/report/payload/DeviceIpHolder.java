/*
 * Keeps one shared holder for the device's local IP address and looks the address up on first
 * access while it is still null.
 */
package com.tencent.hy.common.report.payload;

import com.tencent.hy.common.utils.AppInfoUtils;

public class DeviceIpHolder
{
	static final String TAG = DeviceIpHolder.class.getSimpleName();
	private static DeviceIpHolder instance = new DeviceIpHolder();
	public String localIp;

	private DeviceIpHolder()
	{
	}

	public static DeviceIpHolder getInstance()
	{
		if (instance.localIp == null)
		{
			instance.localIp = AppInfoUtils.getLocalIpAddress();
		}
		return instance;
	}
}
