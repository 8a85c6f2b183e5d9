/*
 * Builds full-opacity fade-out and fade-in alpha animations for chat views. A non-positive
 * duration falls back to 500 ms.
 */
package com.tencent.hy.module.liveroom.chat;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 渐变动画工具类
 * 
 */
public final class FadeAnimations {

	/**
	 * 淡出动画
	 * 
	 * @param timeMillis
	 *            动画时长
	 * @return 动画对象
	 */
	public static Animation fadeOut(int timeMillis) {
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		// Zero or negative input uses 500 ms, so callers can pass 0 for the default.
		animation.setDuration(timeMillis > 0 ? timeMillis : 500);
		return animation;
	}

	/**
	 * 淡入动画
	 * 
	 * @param timeMillis
	 *            动画时长
	 * @return 动画对象
	 */
	public static Animation fadeIn(int timeMillis) {
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(timeMillis > 0 ? timeMillis : 500);
		return animation;
	}

}
