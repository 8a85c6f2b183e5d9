/*
 * Carries one operational activity: its time window, name, page URL and image, optional reward and
 * charge plugin icons, and charge tips. The constructor fills all ten fields. Only the time
 * window, name, URL and image have setters. The plugin flags, icons and tips are fixed at
 * construction.
 */
package com.tencent.hy.module.liveroom.data;

import java.io.Serializable;

public class OperActivityInfo implements Serializable {
	private long mStartTime;
	private long mEndTime;
	private String mActivityName;
	private String mActivityUrl;
	private String mImageUrl;
	private boolean mHasRewordPlugin;
	private String mRewardPluginIcon;
	private boolean mHasChargePlugin;
	private String mChargePluginIcon;
	/**
	 * Must be serializable for the whole object to serialize, which ChargeTipsInfo is. It may be
	 * null if the constructor got null.
	 */
	private ChargeTipsInfo mChargeTipsInfo;

	/**
	 * Stores each argument as given. The start and end times are not compared or checked.
	 */
	public OperActivityInfo(long starttime, long endtime, String name, String url, String imageurl, boolean hasRewordPlugin, String rewardPluginIcon,
			boolean hasChargePlugin, String chargePluginIcon, ChargeTipsInfo chargeTipsInfo) {
		mStartTime = starttime;
		mEndTime = endtime;
		mActivityName = name;
		mActivityUrl = url;
		mImageUrl = imageurl;
		mHasRewordPlugin = hasRewordPlugin;
		mRewardPluginIcon = rewardPluginIcon;
		mHasChargePlugin = hasChargePlugin;
		mChargePluginIcon = chargePluginIcon;
		mChargeTipsInfo = chargeTipsInfo;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long starttime) {
		mStartTime = starttime;
	}

	public long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(long endtime) {
		mEndTime = endtime;
	}

	public String getActivityName() {
		return mActivityName;
	}

	public void setActivityName(String name) {
		mActivityName = name;
	}

	public String getActivityUrl() {
		return mActivityUrl;
	}

	public void setActivityUrl(String url) {
		mActivityUrl = url;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String url) {
		mImageUrl = url;
	}

	/**
	 * There is no setter, so this flag and the reward icon come only from the constructor.
	 */
	public boolean hasRewardPlugin() {
		return mHasRewordPlugin;
	}

	public String getRewardPluginIcon() {
		return mRewardPluginIcon;
	}


	public boolean hasChargePlugin() {
		return mHasChargePlugin;
	}

	public String getChargePluginIcon() {
		return mChargePluginIcon;
	}

	/**
	 * Returns the stored reference, not a copy, so setters called on it change this activity's
	 * tips.
	 */
	public ChargeTipsInfo getChargeTipsInfo() {
		return mChargeTipsInfo;
	}

}
