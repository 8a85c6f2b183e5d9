/*
 * Animated sheet dialog whose body is pinned to the top of a bottom-aligned window: the body
 * slides down from above while a translucent white mask fades in, and hide slides it back up and
 * fades the mask out before dismissing. createContentView stores the mask and body container that
 * hide animates. The dismissing flag keeps repeated hide calls, from mask taps or Back, from
 * restarting the exit.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public class TopSheetDialogFragment extends BaseDialogFragment {

    protected static final Interpolator interpolator = new DecelerateInterpolator();
    private ViewGroup contentContainer;
    private View mask;
    /**
     * Set when hide starts the exit animations and cleared by whichever exit listener runs; hide
     * returns it.
     */
    private boolean dismissing = false;
    private View.OnClickListener maskClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mask == v) {
                hideAnimated();
            }
        }
    };

    protected View getBodyView() {
        return null;
    }

    protected final boolean hideAnimated() {
        return hide();
    }

    @Deprecated
    @Override
    protected final boolean shouldDismissOnBack() {
        // Returning hide()'s result makes onKey consume Back and close the dialog through the
        // animation; presses during the animation are consumed too.
        return hide();
    }

    public final boolean hide() {
        if (!dismissing) {
            AlphaAnimation anim = new AlphaAnimation(1f, 0f);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            anim.setDuration(200);
            anim.setInterpolator(interpolator);
            dismissing = true;
            anim.setAnimationListener(new AnimationListenerAdapter() {

                @Override
                public final void onAnimationEnd(Animation animation) {
                    dismissing = false;
                    dismiss();
                }
            });
            // mask is only set in createContentView, so hide needs the content view to have been
            // built first.
            mask.startAnimation(anim);

            // Moves the body up by a distance equal to the screen width, e.g. 1080 px on a
            // 1080-px-wide screen, taking it out above the top edge.
            Animation anim2 = new TranslateAnimation(0f, 0f, 0f, -getScreenWidth());
            anim2.setFillBefore(true);
            anim2.setFillAfter(true);
            anim2.setDuration(200);
            anim2.setInterpolator(interpolator);
            // With a body both exit listeners call dismiss; without one the mask animation alone
            // does.
            if (contentContainer != null) {
                dismissing = true;
                anim2.setAnimationListener(new AnimationListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismissing = false;
                        dismiss();
                    }
                });
                contentContainer.startAnimation(anim2);
            }
        }
        return dismissing;
    }

    protected int getMaskColor() {
        // ARGB colour int giving translucent white behind the body.
        return 0x88ffffff;
    }

    @Override
    protected final int getGravity() {
        // The window sits at the bottom of the screen, while the body inside it is aligned to the
        // top of the window.
        return Gravity.BOTTOM;
    }

    @Override
    protected final View createContentView() {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);

        mask = new View(context);
        mask.setBackgroundColor(getMaskColor());
        mask.setOnClickListener(maskClickListener);
        {
            AlphaAnimation anim = new AlphaAnimation(0f, 1f);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            anim.setDuration(300);
            anim.setInterpolator(interpolator);
            // setAnimation lets the 300 ms fade-in start when the mask is first drawn.
            mask.setAnimation(anim);
        }
        // super.getContentHeight() keeps the base height for the mask even if a subclass overrides
        // getContentHeight.
        root.addView(
                mask,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, super
                        .getContentHeight(), Gravity.BOTTOM));

        View body = getBodyView();
        if (body != null) {
            // ContentLayout consumes all touches, so taps on the body never reach the mask's
            // hide-on-click listener.
            ViewGroup container = new ContentLayout(context);
            container.addView(body, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            {
                // Starts the body above its place by the screen width and brings it down to 0 over
                // 200 ms.
                Animation anim = new TranslateAnimation(0f, 0f, -getScreenWidth(), 0f);
                anim.setFillBefore(true);
                anim.setFillAfter(true);
                anim.setDuration(200);
                anim.setInterpolator(interpolator);
                container.setAnimation(anim);
            }
            this.contentContainer = container;

            root.addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }

        return root;
    }

    public static class AnimationListenerAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private static final class ContentLayout extends FrameLayout {

        public ContentLayout(Context context) {
            super(context);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }
}
