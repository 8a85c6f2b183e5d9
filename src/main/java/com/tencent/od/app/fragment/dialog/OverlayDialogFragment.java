/*
 * Shows room dialogs as an overlay. A full-screen translucent mask sits under a centered content
 * view, and both animate in over 200 ms. Subclasses provide the content through createDialogView
 * and may change the mask color and the show animation. Tapping the mask or pressing back runs
 * dismissWithAnimation. That method fades the mask and fades and shrinks the content, then calls
 * dismiss when the animations end. The dismissing flag blocks a second dismiss sequence from
 * starting while one is running.
 */
package com.tencent.od.app.fragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

public class OverlayDialogFragment extends BaseRoomDialogFragment {

    protected static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();

    private View maskView;
    private ViewGroup contentContainer;
    /**
     * True from the start of a dismiss animation until one of its end callbacks runs. While it is
     * true, repeated taps or back presses return early.
     */
    boolean dismissing = false;

    private View.OnClickListener maskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only a tap on the mask itself dismisses. Taps on the content are consumed by
            // TouchInterceptLayout before they reach the mask.
            if (maskView == view) {
                dismissWithAnimation(false);
            }
        }
    };

    /**
     * Both animations run for 200 ms, and each end listener calls dismiss. The method always
     * returns true, because dismissing is set before the return and is cleared only later by the
     * animation callbacks. As a result, the back key is consumed.
     */
    public boolean dismissWithAnimation(boolean fromBackPress) {
        if (dismissing) {
            return true;
        }
        final Animation maskFadeOutAnim = new AlphaAnimation(1f, 0f);
        maskFadeOutAnim.setFillBefore(true);
        // Fill-after keeps the mask faded out until the dialog is actually gone, rather than
        // letting it snap back to full opacity.
        maskFadeOutAnim.setFillAfter(true);
        maskFadeOutAnim.setDuration(200);
        maskFadeOutAnim.setInterpolator(DECELERATE_INTERPOLATOR);
        dismissing = true;
        maskFadeOutAnim.setAnimationListener(new EmptyAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                dismiss();
            }
        });
        maskView.startAnimation(maskFadeOutAnim);

        final AnimationSet fadeOutAnim = new AnimationSet(true);
        fadeOutAnim.setFillEnabled(true);
        fadeOutAnim.setFillBefore(true);
        fadeOutAnim.setFillAfter(true);
        fadeOutAnim.setDuration(200);
        fadeOutAnim.setInterpolator(DECELERATE_INTERPOLATOR);
        fadeOutAnim.addAnimation(new AlphaAnimation(1f, 0f));
        // Shrinks the content to 70% around its own center while it fades.
        fadeOutAnim.addAnimation(new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        if(contentContainer != null) {
            dismissing = true;
            fadeOutAnim.setAnimationListener(new EmptyAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissing = false;
                    dismiss();
                }
            });
            contentContainer.startAnimation(fadeOutAnim);
        }
        return dismissing;
    }

    @Deprecated
    @Override
    protected final boolean handleBackPressed() {
        return dismissWithAnimation(true);
    }

    @Override
    protected final View createContentView() {
        Activity activity = getActivity();
        FrameLayout container = new FrameLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Create Mask View
        maskView = new View(activity);
        maskView.setBackgroundColor(getBackgroundColor());
        maskView.setOnClickListener(maskClickListener);
        final Animation maskFadeAnim = new AlphaAnimation(0f, 1f);
        maskFadeAnim.setFillBefore(true);
        maskFadeAnim.setFillAfter(true);
        maskFadeAnim.setDuration(200);
        maskFadeAnim.setInterpolator(DECELERATE_INTERPOLATOR);
        // setAnimation attaches the fade-in to the view, and it plays when the view is first drawn
        // rather than starting immediately.
        maskView.setAnimation(maskFadeAnim);
        container.addView(maskView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // Content View
        View dialogView = createDialogView();
        if (dialogView != null) {
            // The content goes inside a layout that consumes every touch, so taps on the dialog
            // body never fall through to the mask's click listener.
            contentContainer = new TouchInterceptLayout(activity);
            contentContainer.addView(dialogView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            contentContainer.setAnimation(createShowAnimation());
            container.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        return container;
    }

    @Override
    protected final int getContentHeight() {
        // Overrides the base height so the window covers the whole screen and the mask fills it.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public View createDialogView() {
        return null;
    }

    public int getBackgroundColor() {
        // White at alpha 136 of 255, about 53% opacity.
        return Color.argb(136, 0xff, 0xff, 0xff);
    }

    /**
     * Fades the content in and grows it from 50% to full size around its center over 200 ms.
     */
    public Animation createShowAnimation() {
        final AnimationSet showAnimation = new AnimationSet(true);
        showAnimation.setFillEnabled(true);
        showAnimation.setFillBefore(true);
        showAnimation.setFillAfter(true);
        showAnimation.setDuration(200);
        showAnimation.setInterpolator(DECELERATE_INTERPOLATOR);
        showAnimation.addAnimation(new AlphaAnimation(0f, 1f));
        showAnimation.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f));
        return showAnimation;
    }

    private static final class TouchInterceptLayout extends FrameLayout {

        public TouchInterceptLayout(Context context) {
            super(context);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            return true; // Consume touches so they don't reach the mask view
        }
    }

    /**
     * A no-op implementation of all three callbacks, so listeners can override only
     * onAnimationEnd.
     */
    public static class EmptyAnimationListener
            implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}
    }
}
