package com.tencent.hy.module.liveroom.ui.gift;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.animation.AlphaAnimation;

import com.tencent.hy.common.widget.ActionListener;

/**
 * The room's input panel at the bottom of the chat. It tells its owner when it shows and hides,
 * when something was sent from it and when it scrolled. visible follows onResume and onPause, so it
 * is true exactly while the panel is on screen.
 */
public class GiftPanel extends Fragment {

    public interface ShowListener {
        void onShow();
    }

    public interface HideListener {
        void onHide();
    }

    public interface ScrollListener {
        void onScroll();
    }

    public boolean visible = false;

    /**
     * Set by the room on each orientation change. Over the landscape video the panel gets a dark
     * backing so its text stays readable.
     */
    public boolean isPortrait = true;

    public ActionListener onSendListener;
    public ShowListener onShowListener;
    public HideListener onHideListener;
    public ScrollListener onScrollListener;

    /**
     * When set, the next show fades the panel in; hide clears it again through the owner.
     */
    private boolean showAnim = false;

    public final boolean isShowing() {
        return visible && isAdded();
    }

    public final void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    /**
     * Removes the panel from its manager; onPause then reports the hide.
     */
    public final void hide() {
        if (isAdded() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else if (visible) {
            visible = false;
            if (onHideListener != null) {
                onHideListener.onHide();
            }
        }
    }

    /**
     * To be called by the panel when the user sent what it holds.
     */
    protected final void notifySend() {
        if (onSendListener != null) {
            onSendListener.onAction();
        }
    }

    protected final void notifyScroll() {
        if (onScrollListener != null) {
            onScrollListener.onScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (showAnim && getView() != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
            fadeIn.setDuration(200L);
            getView().startAnimation(fadeIn);
        }
        if (getView() != null) {
            getView().setBackgroundColor(isPortrait ? Color.TRANSPARENT : 0x99000000);
        }
        visible = true;
        if (onShowListener != null) {
            onShowListener.onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (visible) {
            visible = false;
            if (onHideListener != null) {
                onHideListener.onHide();
            }
        }
    }
}
