/*
 * Draws the image into an off-screen bitmap, cuts it to a circle or oval with a DST_IN mask,
 * optionally strokes a circular border, and copies the result to the screen. onDraw runs the whole
 * pipeline. circleBitmap and drawCanvas are rebuilt when the view size changes, and the cached
 * masks are dropped then so they are recreated at the new size. With no border the mask is a
 * scaled resource image; with a border it is an oval inset by borderWidth. Each image setter
 * invalidates so the new drawable goes through this pipeline.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.huayang.R;

public class CircleImageView extends ImageView {

	private Bitmap circleBitmap;
	private Canvas drawCanvas;
	private Paint borderPaint;
	private int borderWidth = 0;
	private int borderColor = Color.parseColor("#f2f2f2");
	
	private Paint bitmapPaint = new Paint();
	private Paint clearPaint = new Paint();
	private Paint maskPaint;
	private Bitmap maskBitmap;
	private Bitmap roundMaskBitmap;
	private Xfermode maskXfermode;

	public CircleImageView(Context context) {
		super(context);
		// CLEAR erases every pixel of the off-screen bitmap at the start of each frame so the
		// previous image does not show through.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		// DST_IN keeps destination pixels only where the mask is opaque, which removes the image
		// outside the mask shape.
		maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

	public void setBorderColor(int color){
		borderColor = color;
		invalidate();
	}
	
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		invalidate();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		invalidate();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		invalidate();
	}
	
	/**
	 * Does not invalidate. The stroke uses the new width on the next draw, while an existing mask
	 * is reused until the view size changes.
	 */
	public void setBorderWidth(int width) {
		borderWidth = width;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// A missing drawable or a nine-patch drawable leaves the view blank.
		if (drawable == null || drawable instanceof NinePatchDrawable) {
			return;
		}
		if (maskPaint == null) {
			maskPaint = new Paint();
			maskPaint.setFilterBitmap(false);
			maskPaint.setAntiAlias(true);
			
			maskPaint.setXfermode(maskXfermode);
		}
		
		int w = getWidth();
		int h = getHeight();

		// The off-screen bitmap is created at the first non-zero size and is recreated, together
		// with the masks, when the view size changes.
		if (circleBitmap == null || circleBitmap.getWidth() != w || circleBitmap.getHeight() != h) {
			// The zero-size check sits inside the rebuild branch because Bitmap.createBitmap
			// throws for zero dimensions.
			if (w == 0 || h == 0){
				return;
			}
			circleBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			drawCanvas = new Canvas(circleBitmap);
			maskBitmap = null;
			roundMaskBitmap = null;
		}
		
		drawCanvas.drawPaint(clearPaint);
		// The drawable is stretched to the full view bounds, so scaleType has no effect here.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(drawCanvas);
		
		// 遮罩为空或已回收时重新创建
        if (maskBitmap == null || maskBitmap.isRecycled()) {
        	// createMaskBitmap can return null; in that case the image is drawn unmasked.
        	if (borderWidth == 0){
        		maskBitmap = createMaskBitmap(w, h);
        	} else {
        		if (roundMaskBitmap == null || roundMaskBitmap.isRecycled()){
					roundMaskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas1 = new Canvas(roundMaskBitmap);
					Paint paint = new Paint();
					// The oval is inset by borderWidth minus one pixel; with w=100 and
					// borderWidth=4 it spans x 3 to 97, so the image edge tucks under the stroke.
					RectF f = new RectF(borderWidth - 1, borderWidth - 1, w - borderWidth + 1, h - borderWidth + 1);
					canvas1.drawOval(f, paint);
	        	}
				maskBitmap= roundMaskBitmap;
        	}
        }
        
		if (maskBitmap != null)
			drawCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
		
		if (borderWidth != 0) {
			// 画边框
			if (borderPaint == null) {
				borderPaint = new Paint();
				borderPaint.setStyle(Paint.Style.STROKE);
				borderPaint.setAntiAlias(true);
			}
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A radius of (w - borderWidth)/2 keeps the whole stroke inside the view; with w=100
			// and borderWidth=4 the radius is 48 and the stroke covers 46 to 50 from the centre.
			drawCanvas.drawCircle(w / 2, h / 2, (w - borderWidth) / 2,
					borderPaint);
		}
		
		canvas.drawBitmap(circleBitmap, 0f, 0f, bitmapPaint);
	}

	// 创建给定大小的圆形遮罩
	private Bitmap createMaskBitmap(int width, int height) {
		// Decoding or scaling can throw OutOfMemoryError, which is caught, and the method then
		// returns null.
		Bitmap maskBitmap2 = null;
		try {
			Bitmap srcBitmap =  BitmapFactory.decodeResource(getResources(),
                    R.drawable.circle_image_mask);
			maskBitmap2 = Bitmap.createScaledBitmap(srcBitmap,
					width, height, true);
            return maskBitmap2;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
	}
}
