/*
 * Sizes a loading indicator from dimension resources, scaled by an optional XML scale attribute.
 * It then fills the inherited point list and gives the inherited paint a pink-to-violet gradient
 * before handing drawing to BaseLoadingView. initAttributes sets width, height, borderLength and
 * the inherited radius, and prepareDrawing reads them to compute point coordinates. onMeasure
 * reports the stored width and height as the view size.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.tencent.huayang.R;

public class BallLoadingView extends BaseLoadingView {
	
	private int borderLength = 0; // 边长
	private int width; // 宽
	private int height; // 高

	public BallLoadingView(final Context context) {
		super(context);
	}

	public BallLoadingView(final Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BallLoadingView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	@Override
	protected void initAttributes(final Context context, AttributeSet attrs) {
		
		// scale defaults to 1.0, so each size equals the raw dimension in pixels when no
		// attributes are given; a scale of 0.5 halves each one, truncated by the int cast.
		float scale = 1.0f;
		
		if (attrs != null) {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BallLoadingView);
			scale = a.getFloat(R.styleable.BallLoadingView_scale, 1.0f);
			a.recycle();
		}
		this.width = (int) (context.getResources().getDimensionPixelSize(R.dimen.loading_rect_width) * scale);
		// height reads the same loading_rect_width dimension as width, so the measured view is
		// square.
		this.height = (int) (context.getResources().getDimensionPixelSize(R.dimen.loading_rect_width) * scale);
		this.borderLength = (int) (context.getResources().getDimensionPixelSize(R.dimen.loading_rect_bord_length) * scale);
		this.radius = (int) (getResources().getDimensionPixelSize(R.dimen.loading_radius) * scale);

		
	}

	@Override
	protected void prepareDrawing() {
		
		// Points are computed only while the list is empty, so later prepareDrawing calls reuse
		// the first set instead of appending more.
		if (this.points.size() == 0) {
		
			// 三角形顶点坐标
			final int offsetX0 = (width / 2 + (int) (borderLength / Math.sqrt(3))) / 2;
			final int offsetX1 = (int) (offsetX0 + (Math.sqrt(3) / 2 * borderLength));
			final int offsetX2 = width / 2;
			// 三角形顶点纵坐标
			final int offsetY0 = (width - borderLength) / 2;
			final int offsetY1 = (width - offsetY0);
			
			 // 顶点一
	        this.points.add(new Point(offsetX0, offsetY0));
	        // 顶点二
	        this.points.add(new Point(offsetX0, offsetY0));
	        // 顶点三
	        this.points.add(new Point(offsetX1, offsetX2));
	        // 顶点四
	        this.points.add(new Point(offsetX0, offsetY1));
	        pointCount = points.size();
		}
		final LinearGradient shader = new LinearGradient(0, 0, width, height, 0xffff42a2, 0xff5400ff, Shader.TileMode.MIRROR);
		
        paint.setShader(shader);
        // SRC_IN makes this paint show the gradient only where the destination already has pixels.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		pointCount = points.size();
		super.prepareDrawing();
	}
	
	@Override 
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // The measure specs are ignored, so parent constraints never change the size.
        setMeasuredDimension(width, height);  
    }
}
