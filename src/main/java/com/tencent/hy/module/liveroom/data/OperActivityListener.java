/*
 * Callback that receives one activity description when it becomes available.
 */
package com.tencent.hy.module.liveroom.data;

public interface OperActivityListener {
	public void onActivityInfo(OperActivityInfo activityInfo);
}
