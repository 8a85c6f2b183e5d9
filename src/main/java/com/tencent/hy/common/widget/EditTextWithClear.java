/*
 * An edit text that shows a clear icon at the right while it holds text, and empties itself when
 * that icon is tapped. initClearButton takes the existing right compound drawable, or a default
 * resource if there is none. A text watcher adds or removes the icon as the text becomes non-empty
 * or empty, and onTouchEvent treats a press in the right drawable area as a clear.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.tencent.huayang.R;

/**
 * 可清除的EditText
 *
 */
public class EditTextWithClear extends EditText {
	
	public Drawable clearDrawable;

	
	public EditTextWithClear(Context context) {
        super(context);
        initClearButton();
    }
	
	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearButton();
	}
	
	public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClearButton();
    }
	
	private void initClearButton(){
		// Index 2 is the right slot in the left, top, right, bottom order.
		clearDrawable = getCompoundDrawables()[2]; // 获取EditText的DrawableRight
		if (clearDrawable == null) {
			// 若没有 右图标则使用默认图片
			clearDrawable = getResources().getDrawable(R.drawable.cleartext);
			if (clearDrawable == null) return;
		}
		// setCompoundDrawables uses the bounds as given, so they are set here to the intrinsic
		// size.
		clearDrawable.setBounds(0, 0,
				clearDrawable.getIntrinsicWidth(), clearDrawable
						.getIntrinsicHeight());
		
		// 当输入框里面内容发生变化的时候回调的方法
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Drawable right = null; // 默认无图标
				if (s.length() > 0) {
					// 有输入显示右侧图标，否则不显示
				    right = clearDrawable; 
				}
				
				// Drawables are reset only when the icon must appear or disappear, not on every
				// keystroke.
				if ((s.length() > 0 && EditTextWithClear.this
						.getCompoundDrawables()[2] == null)
						|| (s.length() <= 0 && EditTextWithClear.this
								.getCompoundDrawables()[2] != null)) {
					// 设置右侧图标
					EditTextWithClear.this.setCompoundDrawables(
							getCompoundDrawables()[0],
							getCompoundDrawables()[1], right,
							getCompoundDrawables()[3]);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (EditTextWithClear.this.getCompoundDrawables()[2] != null) {
				// The hit area runs from where the total right padding begins to the inner edge of
				// the plain right padding, which covers the drawable and its padding.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing fires the watcher with empty text, which removes the icon; the
					// event still reaches super.
					this.setText("");
				}
			}
		}
		return super.onTouchEvent(event);
	}

}
