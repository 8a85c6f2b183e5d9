/*
 * Thin wrapper that shows a PopupWindow as a drop-down menu. The window is built lazily on the
 * first show call from focusable, touchable, backgroundColor and getPopupWidth, so changing them
 * after that first show does not affect it. contentView must be set before show, by the inflating
 * constructor or by a subclass, or show throws. Each show rewires the dismiss callback to the
 * dismissListener field and anchors the popup below anchorView.
 */
package com.tencent.od.base.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.od.core.report.ErrorReporter;

import java.lang.reflect.Field;

/**
 * 扩展的PopupWindow<br>
 * 通常用来实现菜单<br>
 *
 */

public class BasePopupMenu {

	public final Context context;
	public PopupWindow popupWindow;
	public View contentView;
	public int backgroundColor = Color.TRANSPARENT;
	public boolean focusable = false;

	private boolean touchable = true;

	public BasePopupMenu(Context context) {
		this.context = context;
	}

	public BasePopupMenu(Context context, int contentViewId) {
		this.context = context;
		contentView = LayoutInflater.from(context).inflate(contentViewId, null);
	}

	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public int getPopupWidth() {
		return WindowManager.LayoutParams.WRAP_CONTENT;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}


	public void show(View anchorView, int x, int y) {
		if (contentView == null) {
			throw new IllegalStateException("call setContentView first");
		}

		if(popupWindow == null){
			popupWindow = new PopupWindow();
			popupWindow.setFocusable(focusable);
			popupWindow.setTouchable(touchable);
			popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));
			popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindow.setWidth(getPopupWidth());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// 20dp of elevation converted to pixels: at density 3 this is 60.5.
				float scale = context.getResources().getDisplayMetrics().density;
				popupWindow.setElevation(20 * scale + 0.5f);
			}
			popupWindow.setContentView(contentView);
		}


        // The dismiss listener is called when the popup is dismissed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The field is read when the popup closes, so a listener assigned after show still
                // gets the callback.
                if (dismissListener != null) {
                    dismissListener.onDismiss(BasePopupMenu.this);
                }
            }
        });


		// replace the popup's internal scroll listener with a no-op one
		try {
			// The handler is swapped before showAsDropDown attaches the popup to the anchor, so
			// the no-op version is the one in effect. The field is private, hence the reflection.
			// A lookup failure is reported and the menu still shows.
			Field mOnScrollChangedListener =
					popupWindow.getClass().getDeclaredField("mOnScrollChangedListener");
			mOnScrollChangedListener.setAccessible(true);
			mOnScrollChangedListener.set(popupWindow,
                    new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                        }
                    });
		} catch (Exception e) {
            ErrorReporter.report(e);
		}


        // The gravity overload needs API 19; older releases drop the x and y offsets and show
        // directly under the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            popupWindow.showAsDropDown(anchorView, x, y, Gravity.RIGHT);
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
	}

    public OnPopupDismissListener dismissListener;

    public interface OnPopupDismissListener {
        public void onDismiss(BasePopupMenu basePopupMenu);
    }

}
