package com.tencent.od.app.fragment.vipseats.animation;

import android.animation.TypeEvaluator;

/**
 * Integer evaluator that overshoots to 110% of the span by 60% progress, then settles linearly
 * onto the end value.
 */
public final class EaseIntEvaluator implements TypeEvaluator {
	private final float splitPoint = 0.6F;
	private final float overshoot = 1.1F;

	public final Object evaluate(float fraction, Object startValue, Object endValue) {
		Integer start = (Integer) startValue;
		Integer end = (Integer) endValue;
		Object result;
		if (fraction <= 0.0F) {
			result = start;
		} else if (fraction >= 1.0F) {
			result = end;
		} else {
			float scale;
			if (fraction <= this.splitPoint) {
				// Cube root that keeps the sign, so the first part of the curve is defined
				double base = 2.0F * fraction / this.splitPoint - 1.0F;
				// At t = 0.3, base is 0 and scale is 0.55. At t = 0.6, base is 1 and scale peaks at 1.1.
				scale = (float) (0.550000011920929D * (Math.signum(base) * Math.pow(Math.abs(base), 0.3333333432674408D) + 1.0D));
			} else {
				// Falls linearly from 1.1 at t = 0.6 to 1.0 at t = 1.
				scale = (0.100000024F * fraction + 0.6F - this.overshoot) / -0.39999998F;
			}
			fraction = scale * (end.intValue() - start.intValue()) + start.intValue();
			// The cast truncates toward zero.
			result = Integer.valueOf((int) fraction);
		}
		return result;
	}
}
