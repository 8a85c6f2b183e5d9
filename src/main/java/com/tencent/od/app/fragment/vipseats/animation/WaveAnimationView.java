package com.tencent.od.app.fragment.vipseats.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.resources.ResourceIds;

/**
 * Draws count concentric ovals that widen in stroke and fade in turn. While running is true it
 * keeps scheduling its own redraws.
 */
public class WaveAnimationView extends View {
	public WaveAnimationView(Context context) {
		super(context);
		bounds = new RectF();
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	}
	public WaveAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.WaveAnimationView);
		color = a.getColor(ResourceIds.Styleable.WaveAnimationView_WaveAnimationView_color, defaultColor);
		// The unsigned shift keeps alpha in 0..255. red, green and blue are the masked bytes of
		// the ARGB int.
		alpha = color >>> 24;
		red = (color >> 16) &0xFF;
		green =(color >> 8) &0xFF;
		blue = color & 0xFF ;
		
		duration = a.getInt(ResourceIds.Styleable.WaveAnimationView_duration, defaultDuration);
		innerWidth = a.getDimensionPixelSize(ResourceIds.Styleable.WaveAnimationView_inner_width, 0);
		innerHeight = a.getDimensionPixelSize(ResourceIds.Styleable.WaveAnimationView_inner_height, 0);
		
		count = a.getInt(ResourceIds.Styleable.WaveAnimationView_count, defaultCount);
		a.recycle();

		bounds = new RectF();
		
		// create the Paint
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	}
	
	/**
	 * Set color
	 * @param color
	 */
	public final void setColor(int color) {
		if (color != this.color) {
			this.color = color;
			
			alpha = this.color >>> 24;
			red = (this.color >> 16) &0xFF;
			green =(this.color >> 8) &0xFF;
			blue = this.color & 0xFF ;
		}
	}
	
	public void setProgress(int a){
		progress = a;
	}
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		// Hidden views, a non-positive duration or running == false all end the redraw loop.
		// Setting running back to true needs an invalidate to start drawing again.
		if( this.getVisibility() != VISIBLE)
			return;
		if(duration <= 0){
			return;
		}
		if(!running){
			return;
		}
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		// Uses the inner size centred in the view, or the whole view when the inner size does not
		// fit inside it.
		if (innerWidth < width && innerHeight < height) {
			bounds.set((width - innerWidth) / 2.0f, (height - innerHeight) / 2.0f,
					(width + innerWidth) / 2.0f, (height + innerHeight) / 2.0f);
		} else {
			bounds.set(0, 0, width, height);
		}
		// progress wraps to 0 once it reaches duration.
		if(progress >= duration)
			progress = 0;
		
		for(int i=0; i< count; i++){
			
			float effect = 0;
			
			//here is the eflect
			if(i >=0 && i< count ){
				// Ring i is active from i*a/2 for a time of a. With duration 1000 and count 3, a =
				// 500, so rings start at 0, 250 and 500, and the last one ends at 1000.
				float a = duration*2.F/(float)(count+1);
				effect = (((float)progress) -((float)i)*a/2.F ) /a ;
				
				if(effect < 0)
					effect = 0;
				else if(effect >1)
					effect = 1;
			}
			
			// Rings outside their active window are not drawn.
			if(effect <=0 || effect >=1 )
				continue;
				
			
			boolean isHollow = true;
			
			width = getMeasuredWidth();
			height = getMeasuredHeight();
			
			//  calculate stroke width
			float strokeWidth =0;
			if (isHollow) {
				if (innerWidth < width && innerHeight < height) {
					// The stroke grows toward the smaller gap between the inner size and the view.
					// At effect 0.5 it is 2 - 2/1.5 ≈ 0.67 of that gap. It stays 0 when the inner
					// size does not fit.
					strokeWidth = Math.min(width - innerWidth, height - innerHeight);
					if (effect <= 0) 
						strokeWidth = 0;
					else if (effect >= 1)
						;
					else
						strokeWidth *= 2 - 2/(1+effect);
				} 
			}

			// We want this function to go from y=0 to y=0 over the range x=0 to x=1.
			// It has two parameters:  amplitude and offset.  The amplitude sets the height, and
			// the offset can be used to shift the center of the function up and down a bit.
			// We need it to have a high value on the leading edge and a low value at the ttrailing
			// edge.

			float alphaAmplitude = 0;
			float alphaOffset = 0;
			alphaAmplitude = alpha;
			alphaOffset = 0;

			// sin(pi*(effect-1)^2) is 0 at effect 0 and at effect 1, and peaks near effect 0.29.
			// The ring therefore brightens quickly and fades slowly.
			double alphaX = Math.PI * Math.pow(effect-1, 2);

			int a = (int)((float) Math.sin(alphaX) * alphaAmplitude + alphaOffset);
		
			// Draw the oval onto the canvas using the Paint
			paint.setStrokeWidth(strokeWidth);
			paint.setARGB(a, red, green, blue);
			canvas.drawOval(bounds, paint);
			
		}
		// Adds 50 per frame while frames are posted 80 ms apart. A duration of 1000 therefore
		// takes 20 frames, about 1.6 s.
		progress += 1000 * 50/1000;  //interval ms
		postInvalidateDelayed(80);
	}
	
	private final int defaultColor = Color.RED;
	private final int defaultDuration = 1000;
	private final int defaultCount = 3;
	
	private int alpha, red,green,blue;
	private int color = defaultColor;
	private int duration = defaultDuration;
	private int innerWidth = 0;
	private int innerHeight = 0;
	/**
	 * Only the styled constructors read count. While it stays 0, no ring is drawn.
	 */
	private int count = 0;
	public int progress = 0 ;
	public boolean running = false;
	
	
	private Paint paint;
	private RectF bounds;
}
