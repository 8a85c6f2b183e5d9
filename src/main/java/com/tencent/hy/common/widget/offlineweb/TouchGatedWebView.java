package com.tencent.hy.common.widget.offlineweb;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Passes touch events to the WebView only when needClick is true. The flag starts false, so by
 * default touches are not consumed.
 */
public final class TouchGatedWebView extends OfflineWebView {
    private boolean needClick = false;

    public TouchGatedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchGatedWebView(Context context) {
        super(context);
    }

    public final void setNeedClick(boolean needClick) {
        this.needClick = needClick;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false reports that the event was not handled.
        if (!this.needClick)
            return false;
        return super.onTouchEvent(event);
    }
}
