/*
 * Wobbles a view in 3D by rotating a reused Camera about the Y axis, out toward -40 degrees and
 * back over the first half of the run, then out toward +40 degrees and back over the second half,
 * centred on the constructor's pivot point.
 */
package com.tencent.od.app.fragment.vipseats.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class CameraRotateAnimation
        extends Animation {
	private float[] startDegrees = new float[] { 0.0F, -40.0F, 0.0F };
	private float[] endDegrees = new float[] { 0.0F, 40.0F, 0.0F };
	/**
	 * Fraction of the animation at which the start swing hands over to the end swing.
	 */
	private float pivot = 0.5F;
	private float pivotX;
	private float pivotY;
	private Camera camera;

	public CameraRotateAnimation(float pivotX, float pivotY) {
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.camera = new Camera();
	}

	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		// The camera is reused every frame, so save and restore keep one frame's rotation from
		// adding to the next.
		this.camera.save();
		Matrix matrix = t.getMatrix();
		float swing;
		// Each half of the animation swings out and back along a sine arc
		if (interpolatedTime < this.pivot) {
			// At progress 0.25, swing is sin(0.25π / 0.5) = 1, so Y reaches the full -40 degrees.
			swing = (float) Math.sin(interpolatedTime * Math.PI / this.pivot);
			this.camera.rotateX(this.startDegrees[0] * swing);
			this.camera.rotateY(this.startDegrees[1] * swing);
			this.camera.rotateZ(swing * this.startDegrees[2]);
		} else {
			// At progress 0.75, swing = sin(0.25π / 0.5) = 1, so Y reaches the full 40 degrees. At 1.0
			// it is back to 0.
			swing = (float) Math.sin((interpolatedTime - this.pivot) * Math.PI / (1.0F - this.pivot));
			this.camera.rotateX(this.endDegrees[0] * swing);
			this.camera.rotateY(this.endDegrees[1] * swing);
			this.camera.rotateZ(swing * this.endDegrees[2]);
		}
		this.camera.getMatrix(matrix);
		this.camera.restore();
		// Shifting by minus the pivot before the rotation and back after it turns the view about
		// (pivotX, pivotY) instead of its top-left corner.
		matrix.preTranslate(-this.pivotX, -this.pivotY);
		matrix.postTranslate(this.pivotX, this.pivotY);
	}
}
