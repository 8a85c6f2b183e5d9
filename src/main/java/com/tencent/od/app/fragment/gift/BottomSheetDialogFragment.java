/*
 * Dialog fragment that shows a translucent mask filling the window, with a subclass-provided body
 * pinned to the bottom; the body slides in from below while the mask fades in, and hide reverses
 * this before dismissing. createContentView builds the views and stores the mask and body
 * container that hide later animates. The dismissing flag is set when hide starts and cleared when
 * an exit animation ends, so repeated hide calls do not restart the animations. Mask taps and the
 * Back key both go through hide.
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

public class BottomSheetDialogFragment extends BaseDialogFragment {

    protected static final Interpolator interpolator = new DecelerateInterpolator();
    private ViewGroup contentContainer;
    private View mask;
    /**
     * True from the start of an exit animation until one of its end listeners runs; hide reads it
     * to ignore repeated calls.
     */
    private boolean dismissing = false;
    private View.OnClickListener maskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (mask == v) {
                hideAnimated(false);
            }
        }
    };


    protected View getBodyView() {
        return null;
    }

    /**
     * @param ensureInvoke not used by this implementation
     * @return true if the hide animation is running
     */
    protected boolean hideAnimated(final boolean ensureInvoke) {
        return hide();
    }

    /**
     * Returning hide()'s result makes onKey consume Back, so the dialog closes through the
     * animation rather than immediately; further Back presses during the animation are consumed as
     * well.
     */
    @Deprecated
    @Override
    protected final boolean shouldDismissOnBack() {
        return hideAnimated(true);
    }

    public final boolean hide() {
        if (!dismissing) {
            Animation anim = new AlphaAnimation(1.0F, 0.0F);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            anim.setDuration(200L);
            anim.setInterpolator(interpolator);
            dismissing = true;
            anim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public final void onAnimationEnd(final Animation animation) {
                    dismissing = false;
                    dismiss();
                }
            });

            // mask is set in createContentView, so hide relies on the content view having been
            // built.
            mask.startAnimation(anim);

            anim = createSlideOutAnimation();

            // Without a body only the mask animation drives the dismiss; with one, both animation
            // listeners call dismiss when they end.
            if (contentContainer != null) {
                dismissing = true;
                anim.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        dismissing = false;
                        dismiss();
                    }
                });

                contentContainer.startAnimation(anim);
            }
        }
        // Returns true while an exit animation is under way, including when hide is called again
        // during it.
        return dismissing;
    }

    protected int getMaskColor() {
        // ARGB colour int giving a translucent black mask.
        return 0x33000000;
    }

    @Override
    protected final int getGravity() {
        return Gravity.BOTTOM;
    }

    protected Animation createSlideInAnimation() {
        // Starts the body lower by a distance equal to the screen width and moves it into place,
        // e.g. from 1080 px down to 0 on a 1080-px-wide screen.
        final Animation anim = new TranslateAnimation(0.0F, 0.0F, getScreenWidth(), 0.0F);
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setDuration(200L);
        anim.setInterpolator(interpolator);
        return anim;
    }

    protected final Animation createSlideOutAnimation() {
        // Mirror of the slide-in: moves the body down by the screen width over 200 ms.
        Animation anim = new TranslateAnimation(0.0F, 0.0F, 0.0F, getScreenWidth());
        anim.setFillBefore(true);
        anim.setFillAfter(true);
        anim.setDuration(200L);
        anim.setInterpolator(interpolator);
        return anim;
    }

    @Override
    protected final View createContentView() {
        Context context = getActivity();
        FrameLayout root = new FrameLayout(context);

        mask = new View(context);
        mask.setBackgroundColor(getMaskColor());
        mask.setOnClickListener(maskClickListener);
        {
            Animation anim = new AlphaAnimation(0.0F, 1.0F);
            anim.setFillBefore(true);
            anim.setFillAfter(true);
            anim.setDuration(300L);
            anim.setInterpolator(interpolator);
            // setAnimation, unlike startAnimation, lets the 300 ms fade-in run when the mask is
            // first drawn.
            mask.setAnimation(anim);
        }
        // super.getContentHeight() keeps the base height for the mask even if a subclass overrides
        // getContentHeight.
        root.addView(mask, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, super.getContentHeight(), Gravity.BOTTOM));

        View body = getBodyView();
        if (body != null) {
            // ContentLayout consumes every touch, so taps on the body do not fall through to the
            // mask's hide-on-click listener.
            ViewGroup container = new ContentLayout(context);
            container.addView(body, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setAnimation(createSlideInAnimation());

            contentContainer = container;

            root.addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }

        return root;
    }

    public static class AnimationListenerAdapter implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(final Animation animation) {

        }

        @Override
        public void onAnimationEnd(final Animation animation) {

        }

        @Override
        public void onAnimationRepeat(final Animation animation) {

        }
    }

    private static final class ContentLayout extends FrameLayout {
        public ContentLayout(final Context context) {
            super(context);
        }

        @Override
        public final boolean onTouchEvent(final MotionEvent event) {
            return true;
        }
    }
}
