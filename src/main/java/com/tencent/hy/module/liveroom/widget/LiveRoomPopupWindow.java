/*
 * A popup menu with a video toggle and a report entry, shown below an anchor and moved left by its
 * own content width. showAsDropDown stores the offsets and the anchor. A pre-draw listener,
 * registered in the constructor, fires once when the content is laid out, records the measured
 * width and calls update() to shift the window by that width. Toggle and report events go to the
 * public listener field. The static audio-only fields are shared by every instance.
 */
package com.tencent.hy.module.liveroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.module.liveroom.ui.VideoPlayController;

public final class LiveRoomPopupWindow extends PopupWindow {
    /**
     * Offsets from the last showAsDropDown call, already reduced by contentWidth as it stood then.
     */
    private int xOffset = 0;
    private int yOffset = 0;
    /**
     * Stays 0 until the first pre-draw pass measures the inflated menu, then keeps that width.
     */
    private int contentWidth = 0;
    private Context context;
    public ToggleButton videoSwitch;
    private TextView videoLabel;
    public PopupListener listener;
    /**
     * Set by showAsDropDown and cleared after the one-time repositioning, so update() runs only
     * with an anchor it was shown against.
     */
    private View anchorView;
    /**
     * Static, so the value outlives any single popup and every instance reads the same state.
     */
    public static NoWiFiAudioOnlyState audioOnlyState = NoWiFiAudioOnlyState.UNSET;
    public static boolean audioOnlyPrompted = false;
    /**
     * Removes itself on its first call, so only the first pre-draw pass of the content view
     * triggers repositioning.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public final boolean onPreDraw() {
            getContentView().getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            contentWidth = getContentView().getMeasuredWidth();
            if (null != anchorView) {
                // Example: shown with xOffset 0 before any measurement, content measured at 200
                // px, so update() moves the window to x = -200, its right edge at the anchor's
                // left edge.
                update(anchorView, xOffset - contentWidth, yOffset, getWidth(), getHeight());
                anchorView = null;
            }
            // Returning false cancels this drawing pass, so the frame at the unshifted position is
            // not drawn and the next pass uses the updated placement.
            return false;
        }
    };

    public LiveRoomPopupWindow(Context context) {
        this(context, (byte) 0);
    }

    /**
     * Makes the popup focusable and dismissable by outside touches; a background drawable is set
     * so outside touches reach the window.
     */
    private LiveRoomPopupWindow(Context context, byte b) {
        super(context);
        this.context = context;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(this.context).inflate(R.layout.popup_live_room_menu, null));
        videoLabel = (TextView) getContentView().findViewById(R.id.tv_video_label);
        videoSwitch = (ToggleButton) getContentView().findViewById(R.id.tb_video_switcher);

        // The initial state is set before the change listener is attached, so it does not fire
        // onVideoToggled.
        if (VideoPlayController.canPlayVideo()) {
            videoSwitch.setChecked(true);
        } else {
            videoSwitch.setChecked(false);
        }

        videoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The label is reset to the same string on every change, whatever the new state.
                videoLabel.setText(context.getString(R.string.menu_video));
                if (null != listener) {
                    listener.onVideoToggled(isChecked);
                }
            }
        });

        // Report shows a success toast, notifies the listener, then closes the menu.
        getContentView().findViewById(R.id.ll_report).setOnClickListener(new View.OnClickListener() {
            @Override public final void onClick(View v) {
                UiUtil.showToast(context.getString(R.string.report_label_suc), true);
                if (null != listener) {
                    listener.onReport();
                }
                dismiss();
            }
        });

        // Adjust the location when the layout is ready, thus knowing the view size of
        // real content.
        getContentView().getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    public final void showAsDropDown(View anchor, int xOffset, int yOffset) {
        // After the first pre-draw, contentWidth is known, so later shows subtract it here
        // directly; the pre-draw listener has already been removed and will not shift again.
        this.xOffset = xOffset - contentWidth;
        this.yOffset = yOffset;

        anchorView = anchor;
        super.showAsDropDown(anchor, this.xOffset, this.yOffset);
    }

    /** Events of the popup menu.*/
    public interface PopupListener {
        void onVideoToggled(boolean isVideoCheck);
        void onReport();
    }

    public enum NoWiFiAudioOnlyState {
        UNSET,
        AUDIO_ONLY,
        SHOW_VIDEO
    }
}
