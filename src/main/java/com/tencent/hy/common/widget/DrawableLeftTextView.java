/*
 * A text view that moves its content so the left compound drawable and the text are placed
 * together as one block. The block is centred, right-aligned or left-aligned within the view
 * width. onDraw measures the text, the drawable and the padding between them, translates the
 * canvas by the chosen offset, then lets TextView draw normally.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DrawableLeftTextView extends TextView {
	
	private int gravity = Gravity.CENTER_HORIZONTAL;

	public DrawableLeftTextView(Context context){
		super(context);
	}
	
	public DrawableLeftTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrawableLeftTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	
	public void setInnerGravity(int gravity) {
		this.gravity = gravity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables(); // 获取四个位置的drawable
		if (drawables != null) {
			// 获取左边的drawable，如果要定制位置，修改这里
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				// text宽度
				float textWidth = getPaint().measureText(getText().toString());
				// drawable间距与宽度
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();
				
				// With width 200, text 80, drawable 24 and padding 8, the body is 112, so centred
				// dx is 44 and RIGHT gives 88.
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				float dx = (getWidth() - bodyWidth) / 2;
				
				// Only exact RIGHT or LEFT change the offset; any other gravity, including the
				// default, centres the block. The text is measured as a single line.
				if (gravity == Gravity.RIGHT){
					dx = getWidth() - bodyWidth;
				} else if (gravity == Gravity.LEFT){
					dx = 0;
				}
				
				canvas.translate(dx, 0);
			}
		}
		super.onDraw(canvas);
	}
}
