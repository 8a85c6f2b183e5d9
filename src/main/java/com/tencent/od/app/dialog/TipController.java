/*
 * Tracks a tip view placed in an activity's content frame and removes it again. The context is
 * held weakly. dismiss resolves the activity's android.R.id.content FrameLayout from it and
 * removes tipView only while showing is true. TipView inflates the tip layout at a fixed height,
 * and DismissClickListener routes a click to dismiss.
 */
package com.tencent.od.app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;

import java.lang.ref.WeakReference;

/**
 * 提示浮层
 */
public final class TipController {

    public TipView tipView;
    public String text = null;
    public View.OnClickListener cancelListener = null;
    /**
     * Weak, so the controller does not keep the activity alive; once the context is collected,
     * dismiss does nothing.
     */
    public WeakReference<Context> contextRef = null;
    /**
     * Must be true for dismiss to remove tipView; dismiss resets it to false.
     */
    public boolean showing = false;

    public static FrameLayout getContentLayout(Context context) {
        // Only an Activity has a content frame; any other context, or null, gives null.
        if (context instanceof Activity) {
            return (FrameLayout) ((Activity) context).findViewById(android.R.id.content);
        }
        return null;
    }

    /**
     * 移除提示View
     */
    public final void dismiss() {
        // Returns early, leaving showing unchanged, when no context was given, the context was
        // collected, or the context is not an Activity.
        if (contextRef == null) return;

        Context c = contextRef.get();
        FrameLayout contentLayout = getContentLayout(c);
        if (contentLayout == null) return;
        if (tipView == null) {
            showing = false;
            return;
        }

        if (showing) {
            showing = false;
            contentLayout.removeView(tipView);
        }
    }

    public TipController(Context context) {
        if (context != null) contextRef = new WeakReference<Context>(context);
        text = null;
        cancelListener = null;
        showing = false;
    }

    public static final class TipView extends RelativeLayout {

        public TextView textView;

        private ImageView cancelButton;

        public TipView(Context context) {
            super(context);
            if (context != null) {
                // Inflated without a parent, then added with wrap-content width and the height
                // from od_common_tip_height. With a null context, textView and cancelButton stay
                // null.
                View v = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_common_tip, null);
                int height = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_common_tip_height);
                this.addView(v, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height));
                textView = (TextView) v.findViewById(ResourceIds.Id.text);
                cancelButton = (ImageView) v.findViewById(ResourceIds.Id.cancel);
            }

        }

        public final TipView setOnCancelListener(View.OnClickListener listener) {
            // Guards against the null button left by a null context, and returns this for
            // chaining.
            if (cancelButton != null) cancelButton.setOnClickListener(listener);
            return this;
        }
    }

    public static final class DismissClickListener implements View.OnClickListener {
        final TipController tipController;

        public DismissClickListener(TipController tipController) {
            this.tipController = tipController;
        }

        @Override
        public final void onClick(View view) {
            this.tipController.dismiss();
        }
    }
}
