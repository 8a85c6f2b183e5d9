/*
 * A concrete registry that stores named objects in a synchronized map. On the first init it builds
 * the single instance, registers a network-state sensor, creates the app directory manager, runs
 * that manager's build-and-clean step and stores it under the key dir. Later init calls do nothing
 * and return true.
 */
package com.tencent.hy.common.service;

import android.content.Context;

import com.tencent.hy.common.utils.AppDirectory;
import com.tencent.hy.common.utils.NetworkStateSensor;
import com.tencent.qt.framework.fs.DirectoryManager;
import com.tencent.qt.framework.network.Network;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AppServiceRegistry extends ServiceRegistry
{
	private Map<String, Object> attributes;
	private DirectoryManager directoryManager;

	public static boolean init(Context context)
	{
		boolean result = true;
		if (instance == null)
		{
			instance = new AppServiceRegistry(context);
			AppServiceRegistry serviceRegistry = (AppServiceRegistry) instance;
			serviceRegistry.attributes = Collections.synchronizedMap(new HashMap<String, Object>());
			Network.getInstance().registerNetworkSensor(new NetworkStateSensor(serviceRegistry.context));
			String rootPathPart = "Tencent" + File.separator + "huayang";
			serviceRegistry.directoryManager = new DirectoryManager(new AppDirectory(serviceRegistry.context,
					rootPathPart));
			// The value init returns comes only from this step, and the manager is stored under
			// dir even when the step returns false.
			result = serviceRegistry.directoryManager.buildAndClean();
			serviceRegistry.put("dir", serviceRegistry.directoryManager);
		}
		return result;
	}

	private AppServiceRegistry(Context context)
	{
		super(context);
	}

	@Override
	public final void put(String key, Object value)
	{
		// A null value removes the key, so get then returns null for it.
		if (value != null)
		{
			attributes.put(key, value);
		}
		else
		{
			attributes.remove(key);
		}
	}

	@Override
	public final Object get(String key)
	{
		return attributes.get(key);
	}
}
