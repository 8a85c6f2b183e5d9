/*
 * Static UI helpers that share state across calls: one reused Toast built from the transient_toast
 * layout, an enabled flag that silences every showToast overload, and a cached status bar height.
 * Other helpers hide the keyboard and gray out an ImageView. They also read the theme's action bar
 * size, and on API 19 and up they make the status bar translucent and tinted or fit a DrawerLayout
 * beneath it. A last helper hands a link with its extras to the URI router.
 */
package com.tencent.hy.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.widget.StatusBarHelper;
import com.tencent.huayang.R;

public final class UiUtil {
	private static final int[] actionBarSizeAttr = { R.attr.actionBarSize };
	/**
	 * When false, every showToast overload returns without showing or changing the toast.
	 */
	public static boolean enabled = true;

	// 提示
	private static Toast toast = null;

	/**
	 * Holds a saturation-0 color matrix, built once in the static block and shared by
	 * setGrayscale.
	 */
	private static final ColorMatrixColorFilter grayFilter;

	static {
	    ColorMatrix colorMatrix = new ColorMatrix();
	    colorMatrix.setSaturation(0);
	    grayFilter = new ColorMatrixColorFilter(colorMatrix);
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideSoftInput(Context context, IBinder binder) {
		InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(binder, 0);
	}

	private static View inflate(Context context, int resource) {
		// Inflated with no parent, so the root view gets no parent layout params.
		return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
	}

	/**
	 * Gravity applies only when the toast is created. A reused toast keeps the gravity it was
	 * built with, and -1 leaves the default gravity.
	 */
	public static void showToast(CharSequence toastMessage, boolean longDuration, int gravity) {
		if(!enabled) {
			return;
		}
		// An existing toast is reused by swapping its text and showing it again, so all calls go
		// through one Toast instance.
		if(toast != null && toast.getView() != null) {
			((TextView) toast.getView().findViewById(R.id.toast_message)).setText(toastMessage);
			toast.setDuration((longDuration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast = null;
			// Built on the application instance, never on an activity, so the cached toast holds
			// no activity.
			toast = new Toast(MainApplication.getInstance());
			View view = inflate(MainApplication.getInstance(), R.layout.transient_toast);
			TextView textView = (TextView) view.findViewById(R.id.toast_message);
			textView.setText(toastMessage);
			textView.setVisibility(View.VISIBLE);
			toast.setView(view);
			if(gravity != -1) {
				toast.setGravity(gravity, 0, 0);
			}
			toast.setDuration((longDuration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public static void showToast(CharSequence toastMessage, boolean longDuration) {
		if(!enabled) {
			return;
		}
		// The reuse path shows "" for a null message, while the creation path below passes the
		// null to setText as is.
		if(toast != null && toast.getView() != null) {
			((TextView) toast.getView().findViewById(R.id.toast_message)).setText((toastMessage == null) ? "" : toastMessage);
			toast.setDuration((longDuration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.show();
		} else {
			toast = null;
			Log.i("UIUtil", "showToast context = " + MainApplication.getInstance().getApplicationContext());
			toast = new Toast(MainApplication.getInstance().getApplicationContext());
			View view = inflate(MainApplication.getInstance().getApplicationContext(), R.layout.transient_toast);
			TextView textView = (TextView) view.findViewById(R.id.toast_message);
			textView.setText(toastMessage);
			textView.setVisibility(View.VISIBLE);
			toast.setView(view);
			toast.setDuration((longDuration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			toast.show();
			Log.i("UIUtil", "toast.show() context = " + MainApplication.getInstance().getApplicationContext());
		}
	}

	public static void showToast(int msgId) {
		if(!enabled) {
			return;
		}
		Resources resource = MainApplication.getInstance().getResources();
		// Looks up the string and shows it for the short duration through the two-argument
		// overload.
		showToast(resource.getText(msgId), false);
	}

	public static void cancelToast() {
		// The toast object is kept after cancel, so the next showToast reuses it.
		if(toast != null)
			toast.cancel();
	}

	/**
	 * true grays the image, and false removes any color filter from it.
	 */
	public static void setGrayscale(ImageView imageView, boolean isPressed) {
        if (isPressed) {
            imageView.setColorFilter(grayFilter);
        } else {
            imageView.setColorFilter(null);
        }
    }

	/**
	 * Returns the theme's actionBarSize in pixels, cut to an int, so 56.75 gives 56. It returns 0
	 * when the context, theme or styled array is null, or when the theme lacks the attribute.
	 */
	public static int getActionBarSize(Context context) {
		if (context != null) {
			Resources.Theme t = context.getTheme();
			if( t == null ) {
				return 0;
			}
			TypedArray styledAttributes = t.obtainStyledAttributes(actionBarSizeAttr);
			if( styledAttributes == null ) {
				return 0;
			}
			float size = styledAttributes.getDimension(0, 0);
			styledAttributes.recycle();
			return (int) size;
        }
		return 0;
    }

	///////////////////////////////////////////////////
	// 沉浸式 设置
	///////////////////////////////////////////////////

	private static int statusBarHeight = Integer.MAX_VALUE;

	/**
	 * 沉浸式设置
	 */
	public static void setStatusBarBackground(Activity activity, int bg){
		// The translucent status bar and tint are applied only on API 19 and up; older versions
		// are left as they are.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The helper's tint view is shown and given bg only when the helper reports the status
			// bar as available.
			StatusBarHelper helper = new StatusBarHelper(activity);
			helper.statusBarTintEnabled = true;
			if (helper.statusBarAvailable)
				helper.statusBarTintView.setVisibility(View.VISIBLE);
			if (helper.statusBarAvailable)
				helper.statusBarTintView.setBackgroundResource(bg);
		}
	}

	public static void setDrawerFitsSystemWindows(Activity activity, DrawerLayout drawLayout){
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = activity.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// Relies on the content frame being child 0 and the drawer being child 1. The content
			// is padded clear of the status bar, while the drawer and the layout itself draw
			// beneath it.
			ViewGroup mContentFrame = (ViewGroup) drawLayout.getChildAt(0);
			mContentFrame.setFitsSystemWindows(true);
			mContentFrame.setClipToPadding(true);
			ViewGroup mDrawerFrame = (ViewGroup) drawLayout.getChildAt(1);
			mDrawerFrame.setFitsSystemWindows(false);
			drawLayout.setFitsSystemWindows(false);
		}
	}

	/**
	 * 获取状态栏高度（缓存）
	 */
	public static int getStatusBarHeight(Activity activity) {
		// Integer.MAX_VALUE marks the height as not yet read. Once set, the value is reused for
		// every activity for the rest of the process.
		if (UiUtil.statusBarHeight != Integer.MAX_VALUE)
			return UiUtil.statusBarHeight;
		// From API 19 the helper's config supplies the height; below that, 0 is cached.
		if (Build.VERSION.SDK_INT >= 19) {
			StatusBarHelper helper = new StatusBarHelper(activity);
			UiUtil.statusBarHeight = helper.config.statusBarHeight;
		}else
			UiUtil.statusBarHeight = 0;
		return UiUtil.statusBarHeight;
	}

	/**
	 * Opens the page that a huayang:// link names through the URI router; extras, when given, go
	 * with the link as its query.
	 */
	public static void startActivity(String uri, android.os.Bundle extras) {
		android.net.Uri.Builder builder = android.net.Uri.parse(uri).buildUpon();
		if (extras != null) {
			// Each extra becomes a string through String.valueOf, so a null value is sent as
			// "null". Extras are appended after any query the link already has.
			for (String key : extras.keySet()) {
				builder.appendQueryParameter(key, String.valueOf(extras.get(key)));
			}
		}
		com.tencent.hy.common.router.UriRouter.handleUri(builder.build());
	}
}
