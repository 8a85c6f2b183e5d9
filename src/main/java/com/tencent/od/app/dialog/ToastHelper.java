/*
 * Builds and shows toasts from either plain text or a custom view. The factories only store the
 * context, text or view, and duration. The Toast itself is built on each show or showCenter call,
 * and each of those picks its own gravity. A toast is built only when the stored context is an
 * Activity; with any other context both show methods do nothing.
 */
package com.tencent.od.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.resources.ResourceIds;

/**
 * 快速显示弹出栏
 */
public final class ToastHelper {

    /**
     * show toast at the top, filling the width
     */
    public void show() {
        // Placed at the top of the screen and stretched across the full width, with zero offsets.
        Toast toast = buildToast(Gravity.TOP | Gravity.FILL_HORIZONTAL);
        if (null != toast)
            toast.show();
    }

    /**
     * show toast on center
     */
    public void showCenter() {
        Toast toast = buildToast(Gravity.CENTER);
        if (null != toast)
            toast.show();
    }

    private Context context;
    private CharSequence text;
    private View view;
    private int duration;

    /**
     * Text-only mode: buildToast passes this text and the caller's duration to Toast.makeText.
     */
    private ToastHelper(final Context context, final CharSequence text, final int duration) {
        this.context = context;
        this.text = text;
        this.view = null;
        this.duration = duration;
    }

    public ToastHelper(final Context context, final View view) {
        this.context = context;
        this.text = null;
        this.view = view;
        // Custom-view mode always uses LENGTH_SHORT.
        this.duration = Toast.LENGTH_SHORT;
    }

    /**
     * 快速创建toast
     *
     * @param context  context
     * @param text     提示文字
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     * @return ToastHelper
     */
    public static ToastHelper create(final Context context, final CharSequence text, final int duration) {
        return new ToastHelper(context, text, duration);
    }

    /**
     * 快速创建toast
     *
     * @param context context
     * @param text    提示文字
     * @return ToastHelper
     */
    public static ToastHelper createWithText(final Context context, final CharSequence text) {
        // Inflated without a parent; if the layout lacks the text id, the view is used without
        // setting any text.
        View view = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_toast_common, null);
        TextView textView = (TextView) view.findViewById(ResourceIds.Id.text);
        if (textView != null) textView.setText(text);
        ToastHelper helper = new ToastHelper(context, view);
        return helper;
    }

    public static ToastHelper createWithResId(final Context context, final int resId) throws Resources.NotFoundException {
        // getText throws Resources.NotFoundException for an unknown id, and that exception reaches
        // the caller.
        return createWithText(context, context.getResources().getText(resId));
    }

    private Toast buildToast(int gravity) {
        Toast toast = null;
        if (null != context && context instanceof Activity) {
            // An activity embedded in a parent activity uses the parent as the toast's context; a
            // top-level activity has no parent and uses itself.
            Context toastContext = ((Activity) context).getParent();
            if (null == toastContext) {
                toastContext = context;
            }

            // A custom view takes precedence over text; with neither, no toast is built and null
            // is returned.
            if (view != null) {
                toast = new Toast(toastContext);
                toast.setView(view);
                toast.setDuration(duration);
            } else if (text != null) {
                toast = Toast.makeText(toastContext, text, duration);
            }

            if (toast != null)
                toast.setGravity(gravity, 0, 0);
        }

        return toast;
    }
}
