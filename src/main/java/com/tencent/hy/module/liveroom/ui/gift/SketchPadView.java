/*
 * Drawing surface that, instead of lines, stamps an icon at fixed spacing along the finger's path
 * into an off-screen bitmap held by StrokeEngine; onDraw copies that bitmap. setIconRes must run
 * before drawing because it sets the icon, its size and the spacing. After the first real layout
 * the height is clamped once to width × 1.333. The stamped points can be read back as a count or
 * as scaled coordinates.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.tencent.hy.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public final class SketchPadView extends View {
	
    // 单笔结束监听，笔画不断点形成点阵
    public static interface OnOneStrokeFinishListener {
    }
    
    // 笔画引擎
    private StrokeEngine strokeEngine;
    
    private OnOneStrokeFinishListener strokeFinishListener; 
    
    private Context context;

	private Bitmap bitmap;

	private Canvas canvas;
	
	public 
	SketchPadView(Context context, AttributeSet attrs, int defStyleAttr) {
		
		super(context, attrs, defStyleAttr);
		
		this.context = context;
        this.init();
	}
    
    public void setOnOneStrokeFinishListener(
    		OnOneStrokeFinishListener listener) {
    	
        strokeFinishListener = listener;
    }
    
    public 
    SketchPadView(Context context, AttributeSet attrs) {
    	
        super(context, attrs);
        
        this.context = context;
        this.init();
    }
    
    private OnTouchListener preTouchListener; 
    
    public void setOnPreTouchListener(OnTouchListener listener) {
    	
        preTouchListener = listener;
    }
    
    /**
     * Used both to clamp the height and as the reference height when scaling point coordinates.
     */
    private final float aspectRatio = 1.333f;
    
    
    private void init() {

    	strokeEngine = new StrokeEngine(getContext());
        // 调整宽高
        getViewTreeObserver().addOnGlobalLayoutListener(
        		new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
            	
                // 宽高大于0才调整
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();

                // The listener stays registered until a layout with positive size arrives, then
                // removes itself. Height only ever shrinks: width 300 gives 399, so a height of
                // 500 becomes 399, while 350 is kept. MATCH_PARENT and WRAP_CONTENT are negative
                // and are never changed.
                if (width > 0 && height > 0) {

                    // 修改高度, 宽度为准
                    ViewGroup.LayoutParams params = getLayoutParams();
                    int calHeight = (int) (width * aspectRatio);
                    if (calHeight < params.height) {
                    	
                        params.height = calHeight;
                        setLayoutParams(params);
                    }

                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } 
            }
        });
        
        setOnTouchListener(touchListener);
        
        strokeEngine.updateListener = new StrokeEngine.OnUpdateListener() {

			@Override
			public void onUpdate() {
                // Each engine update invalidates the view so onDraw copies the changed bitmap.
                invalidate();
			}
		};
    }

    /**
     * 设置图标
     * @param icon
     */
    public void setIconRes(Bitmap icon) {
    	
    	strokeEngine.icon = icon;
    	// Icons are 36dp square and stamped every 34dp, so neighbouring icons overlap by 2dp.
    	strokeEngine.iconWidth = DensityUtils.dp2px(strokeEngine.context, 36.0F);
    	strokeEngine.iconHeight = strokeEngine.iconWidth;
    	strokeEngine.paint.setAntiAlias(true);
    	strokeEngine.paint.setFilterBitmap(true);
    	
    	strokeEngine.iconSpacing = DensityUtils.dp2px(strokeEngine.context, 34.0F);
    }
    
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	
        	// A pre-touch listener can consume an event before any drawing happens.
        	if (preTouchListener != null && preTouchListener.onTouch(v, event)) return true;
        	
            switch (event.getAction()) {
            // 按下
            case MotionEvent.ACTION_DOWN: {
            	
                // Created lazily on the first touch at the measured size, so it reflects the
                // clamped height; it is not rebuilt if the view resizes later.
                if (bitmap == null) {
                	
                    // 与控件同大小的位图
                    bitmap = Bitmap.createBitmap(getMeasuredWidth(),
                            getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    // 根据位图创建画布
                    canvas = new Canvas(bitmap);
                    strokeEngine.canvas = canvas;
                }
                float x = event.getX();
                float y = event.getY();
                // Each press starts a fresh stroke: leftover distance is cleared and the first
                // icon is stamped at the touch point.
                strokeEngine.startPoint = null;
                strokeEngine.startPoint = new PointF();
                strokeEngine.pendingDistance = 0.0F;
                strokeEngine.lastPoint.set(x, y);
                strokeEngine.drawIconAt(x, y);
                break;
            }

            // 抬起
            case MotionEvent.ACTION_UP: {
                strokeEngine.startPoint = null;
                strokeEngine.pendingDistance = 0.0F;
                strokeEngine.lastPoint.set(0.0F, 0.0F);
                break;
            }

            // 移动
            case MotionEvent.ACTION_MOVE: {
            	
            	// 超出控件边界舍去
                if (event.getY() < 0 || event.getY() > getHeight()
                        || event.getX() < 0 || event.getX() > getWidth()) { 
                    // Points outside the view are consumed but ignored, and lastPoint is left
                    // unchanged, so the next inside move measures from the last inside point.
                    return true;
                }
                
                float x = event.getX();
                float y = event.getY();
                float dx = strokeEngine.lastPoint.x - x;
                float dy = strokeEngine.lastPoint.y - y;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);
                
                // 沿移动路径按固定间距绘制图标, 不足一个间距的部分累计到下次
                if (strokeEngine.pendingDistance + distance >= strokeEngine.iconSpacing) {
                    int index = 1;
                    float step = 0.0F;
                    float next = 0.0F;
                    while (next < distance) {
                        step = strokeEngine.iconSpacing * index - strokeEngine.pendingDistance;
                        float ratio = step / distance;
                        strokeEngine.drawIconAt((x - strokeEngine.lastPoint.x) * ratio + strokeEngine.lastPoint.x,
                                ratio * (y - strokeEngine.lastPoint.y) + strokeEngine.lastPoint.y);
                        next = strokeEngine.iconSpacing + step;
                        index++;
                    }
                    strokeEngine.pendingDistance = distance - step;
                } else {
                    // Moves shorter than the remaining gap only add to the carried distance, so
                    // slow drags still stamp at even spacing.
                    strokeEngine.pendingDistance += distance;
                }
                strokeEngine.lastPoint.set(x, y);
        		
                break;
            }
            }
            
            return true;
        }
    };

    /**
     * One static Paint is shared by every instance for copying the bitmap.
     */
    private static Paint paint = new Paint();

    /**
     * 画笔画
     */
    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        
        if (bitmap != null) {
        	
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

	public int getIconPointCount() {
		
		return strokeEngine.points.count;
	}

    public List<Point> getPathPointsWithRelativeCoordinates() {
    	
        int width = getMeasuredWidth();
        int height = (int) (width * aspectRatio);

        List<Point> points = new ArrayList<>(strokeEngine.points.count);
        
        for (int i = 0; i < strokeEngine.points.count; ++i) {
        	
            IconPoint p = strokeEngine.points.items[i];
            Point point = new Point();
            // Coordinates are truncated to int, then x is scaled by 2048/width and y by 2729 over
            // width × aspectRatio rather than the actual height. For width 300 (height 399), point
            // (150,199) becomes (1024,1361).
            int x = ((int) p.x << 11) / width;
            int y = (int) p.y * 2729 / height;
            
            point.set(x, y);
            points.add(point);
        }

        return points;
    }
}
