/*
 * A mutable bundle of one report's numeric fields and string parameters, filled through chained
 * add calls.
 */
package com.tencent.hy.common.report.payload;

import java.util.HashMap;
import java.util.Map;

public final class ReportParams
{
	public Map<String, String> params = new HashMap<String, String>();
	public int action;
	public int category;
	public int retryCount;
	public int resultCode;

	/**
	 * Returns this so that calls can be chained. A repeated name overwrites the earlier value.
	 */
	public final ReportParams add(String name, String value)
	{
		this.params.put(name, value);
		return this;
	}
}
