/*
 * An image view that sweeps a white shine band over its image in a loop. A ScrollRunnable, posted
 * every 50 ms while the view is attached and visible, shifts the gradient's translation matrix and
 * invalidates. onDraw paints the drawable into a cache bitmap and fills it with the shifted
 * gradient using SRC_ATOP, so the shine lands only on the image's own pixels. It then copies the
 * cache to the screen. onSizeChanged rebuilds the cache and the gradient for each new size.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class FlashImageView extends ImageView {
	Paint paint = new Paint();// 画笔
	Canvas cacheCanvas;
	Bitmap cacheBitmap;
	PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP); // 只在目标图已有像素处绘制
	int scrollStep = 5;
	private int gradientHeight = 100;
	Matrix matrix = new Matrix();
	boolean attached = false;
	int offset = 0;
	int viewHeight = 0;
	// 透明 - 白色 - 透明 的线性渐变
	private LinearGradient shader;

	public FlashImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public FlashImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public FlashImageView(Context context) {
		super(context);
		initPaint();
	}

	private void initPaint() {
		if (!this.isInEditMode()) {
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.FILL);
		}
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		// The first scroll step is scheduled 50 ms after attach, which starts the loop.
		this.getHandler().postDelayed(scrollTask, 50);
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
		this.getHandler().removeCallbacks(scrollTask);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The task is reposted only while attached; removing it first leaves a single pending
		// copy.
		if ((visibility == View.VISIBLE) & attached) {
			this.getHandler().removeCallbacks(scrollTask);
			this.getHandler().post(scrollTask);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			cacheCanvas = new Canvas(cacheBitmap);
		} else {
			cacheBitmap = null;
			cacheCanvas = null;
		}
		// The gradient spans half the view height, and MIRROR tiling repeats it across the rest.
		gradientHeight = h / 2;
		viewHeight = h;
		shader = new LinearGradient(
				w / 2,
				0,
				w / 2,
				gradientHeight,
				new int[] { Color.TRANSPARENT, Color.WHITE, Color.WHITE,
						Color.WHITE, Color.TRANSPARENT },
				new float[] { 0, 0.25f, 0.5f, 0.75f, 1.0f }, Shader.TileMode.MIRROR);
	}

	protected void onDraw(Canvas canvas) {

		if (cacheCanvas == null || getDrawable() == null) {
			return;
		}

		// The cache is cleared each frame so earlier shine does not build up.
		cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	
		paint.setColor(Color.WHITE);
		
		// The drawable keeps the bounds ImageView gave it, so scaleType applies here.
		getDrawable().draw(cacheCanvas);

		paint.setAlpha(255);

		shader.setLocalMatrix(matrix);

		paint.setShader(shader);

		paint.setXfermode(xfermode);

		
		cacheCanvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		
		// The xfermode is cleared so the final copy composites over the screen normally.
		paint.setXfermode(null);

		canvas.drawBitmap(cacheBitmap, 0f, 0f, paint);

	}

	/**
	 * Holds the view only weakly, so a pending post does not keep it alive. Rescheduling stops
	 * once the view is gone, detached, not visible or of zero height; setVisibility(VISIBLE)
	 * restarts it.
	 */
	final static class ScrollRunnable implements Runnable {
		WeakReference<FlashImageView> viewRef;

		ScrollRunnable(FlashImageView view) {
			viewRef = new WeakReference<FlashImageView>(view);
		}

		@Override
		public void run() {
			FlashImageView view = viewRef.get();
			if ((view != null) && view.attached
					&& (view.getVisibility() == View.VISIBLE)
					&& (view.viewHeight != 0)) {
				view.offset -= view.scrollStep;
				// The offset drops 5 per tick and wraps by remainder. With viewHeight 200 it runs
				// 0, -5, … -195, then -200 % 200 gives 0, so the cycle repeats every 40 ticks,
				// about 2 seconds.
				view.offset = view.offset % view.viewHeight;
				view.matrix.setTranslate(0, view.offset);
				view.postInvalidate();
				view.getHandler().removeCallbacks(view.scrollTask);
				view.getHandler().postDelayed(view.scrollTask, 50);
			}
		}
	}

	/**
	 * One instance per view, so removeCallbacks and postDelayed always refer to the same task.
	 */
	ScrollRunnable scrollTask = new ScrollRunnable(this);

}
