package com.tencent.od.app.fragment.vipseats.animation;

import android.animation.TypeEvaluator;

/**
 * Integer evaluator that overshoots to 110% of the span by 60% progress, then settles linearly
 * onto the end value.
 */
public final class EaseIntEvaluator implements TypeEvaluator {
	private final float splitPoint = 0.6F;
	private final float overshoot = 1.1F;

	public final Object evaluate(float paramFloat, Object paramObject1, Object paramObject2) {
		Integer localInteger1 = (Integer) paramObject1;
		Integer localInteger2 = (Integer) paramObject2;
		Object localObject;
		if (paramFloat <= 0.0F) {
			localObject = localInteger1;
		} else if (paramFloat >= 1.0F) {
			localObject = localInteger2;
		} else {
			float f;
			if (paramFloat <= this.splitPoint) {
				// Cube root that keeps the sign, so the first part of the curve is defined
				double base = 2.0F * paramFloat / this.splitPoint - 1.0F;
				// At t = 0.3, base is 0 and f is 0.55. At t = 0.6, base is 1 and f peaks at 1.1.
				f = (float) (0.550000011920929D * (Math.signum(base) * Math.pow(Math.abs(base), 0.3333333432674408D) + 1.0D));
			} else {
				// Falls linearly from 1.1 at t = 0.6 to 1.0 at t = 1.
				f = (0.100000024F * paramFloat + 0.6F - this.overshoot) / -0.39999998F;
			}
			paramFloat = f * (localInteger2.intValue() - localInteger1.intValue()) + localInteger1.intValue();
			// The cast truncates toward zero.
			localObject = Integer.valueOf((int) paramFloat);
		}
		return localObject;
	}
}
