/*
 * The base for a process-wide key-value service registry that holds the application context.
 * getInstance returns null until a subclass assigns the static instance.
 */
package com.tencent.hy.common.service;

import android.content.Context;

public abstract class ServiceRegistry
{
	protected static ServiceRegistry instance = null;

	public Context context;

	public static ServiceRegistry getInstance()
	{
		return instance;
	}

	public ServiceRegistry(Context context)
	{
		this.context = context;
	}

	public abstract Object get(String key);

	public abstract void put(String key, Object value);
}
