/*
 * A FrameLayout that tracks horizontal drags and, when the finger lifts more than swipeThreshold
 * pixels left or right of where it went down, plays a slide-out-and-back animation on its top two
 * children, swapping their stacking order halfway. onInterceptTouchEvent takes the gesture away
 * from the children once the drag passes the threshold, and onTouchEvent then picks the direction
 * on ACTION_UP. buildSlideAnimations creates one pair of animations per direction and caches them.
 * downX, lastX, frontView and backView are shared between the touch handlers and the animation
 * listeners, which read the fields when they fire and so act on the views of the latest swipe.
 */
package com.tencent.od.app.profilecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 图片左右切换控件，能切换2个ViewGroup
 *
 */
public class AnimSwitchChildFrameLayout extends FrameLayout
{
    public static interface OnSwitchListener
    {
        void onSwitchFinished();
    }

    private static final String TAG = AnimSwitchChildFrameLayout.class.getSimpleName();

    // 手势判断阈值，用户滑动手指超过这个值才能判定为左右切换.
    private int swipeThreshold = 150;

    private int minDistance = 10;

    /**
     * Length in milliseconds of one leg of each translation; the leg is repeated once in reverse,
     * so a full switch lasts twice this, 1000 ms by default.
     */
    private long animationDuration = 500;

    /**
     * X position in this view's coordinates where the current gesture went down, truncated to int;
     * set by whichever handler receives ACTION_DOWN.
     */
    private int downX;

    private int lastX;

    private OnSwitchListener switchListener;

    /**
     * Topmost child when the last swipe started; the animation listeners read this field to
     * reorder and hide it.
     */
    private View frontView;

    /**
     * Child just below frontView when the last swipe started; it is brought to the top at the
     * halfway point.
     */
    private View backView;

    /**
     * Animation pair last started, pointing at the cached right or left pair.
     */
    private Animation firstChildAnimation;

    private Animation secondChildAnimation;

    private Animation leftSlideFirst;

    private Animation leftSlideSecond;

    private Animation rightSlideFirst;

    private Animation rightSlideSecond;

    /**
     * @param context context.
     * @param attrs attr.
     * @param defStyle def style.
     */
    public AnimSwitchChildFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * @param context context.
     * @param attrs attr.
     */
    public AnimSwitchChildFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * @param context context.
     */
    public AnimSwitchChildFrameLayout(Context context)
    {
        super(context);
    }

    /**
     * set on switch listener.
     *
     * @param listener listener.
     */
    public void setOnSwitchListener(OnSwitchListener listener)
    {
        this.switchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // Masking drops the pointer-index bits, so secondary-pointer actions fall to default and
        // leave the recorded positions unchanged.
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                Log.e(TAG, "onInterceptTouchEvent, action down");
                downX = (int) ev.getX();
                lastX = downX;
                // Returning false on down lets the children still receive the press; the layout
                // only takes over once the drag is long enough.
                return false;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // 判断用户的手指横向滑动是否满足阈值.
                Log.e(TAG, "onInterceptTouchEvent, action move");
                lastX = (int) ev.getX();
                // Example: down at x=100, move to x=260 gives 160 > 150, so later events go to
                // onTouchEvent instead of the children.
                if(Math.abs(lastX - downX) > swipeThreshold)
                {
                    Log.d(TAG, "onInterceptTouchEvent, intercepted!!!!!!!");
                    // 开始拦截用户事件.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                Log.e(TAG, "onInterceptTouchEvent, action cancel");
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                Log.e(TAG, "onInterceptTouchEvent, action up");
                break;
            }
            default:
                break;
        }
        // Below the threshold the choice is left to FrameLayout's default handling.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
            {
                Log.d(TAG, "onTouchEvent, action down");
                // Reached when no child consumed the down event; when interception happens on a
                // move instead, downX was already set by onInterceptTouchEvent.
                downX = (int) ev.getX();
                lastX = downX;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                Log.d(TAG, "onTouchEvent, action move");
                lastX = (int) ev.getX();
                if(Math.abs(lastX - downX) > swipeThreshold)
                {

                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                Log.d(TAG, "onTouchEvent, action up");
                lastX = (int) ev.getX();
                // 手指向右滑动.
                if(lastX - downX > swipeThreshold)
                {
                    int count = getChildCount();
                    // With fewer than two children there is nothing to swap, so the swipe does
                    // nothing.
                    if(count >= 2)
                    {
                        // The last child is drawn on top in a FrameLayout, so it is the front
                        // view.
                        frontView = getChildAt(count - 1);
                        backView = getChildAt(count - 2);
                        // Both are made visible because an earlier switch set its front view GONE
                        // when its animation ended.
                        frontView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.VISIBLE);

                        // Builds the right-slide pair only on first use; later swipes reuse the
                        // cached pair.
                        this.buildSlideAnimations(false);

                        firstChildAnimation = rightSlideFirst;
                        secondChildAnimation = rightSlideSecond;

                        frontView.startAnimation(firstChildAnimation);
                        backView.startAnimation(secondChildAnimation);
                    }
                }
                else if(downX - lastX > swipeThreshold)
                {
                    // 手指向左滑动.
                    int count = getChildCount();
                    if(count >= 2)
                    {
                        frontView = getChildAt(count - 1);
                        backView = getChildAt(count - 2);
                        frontView.setVisibility(View.VISIBLE);
                        backView.setVisibility(View.VISIBLE);

                        // Same steps as the right slide, using the mirrored left-slide pair.
                        this.buildSlideAnimations(true);

                        firstChildAnimation = leftSlideFirst;
                        secondChildAnimation = leftSlideSecond;

                        frontView.startAnimation(firstChildAnimation);
                        backView.startAnimation(secondChildAnimation);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                Log.d(TAG, "onTouchEvent, action cancel");
                break;
            }
            default:
                break;
        }
        // Always consuming keeps the rest of the gesture, including ACTION_UP, coming to this
        // view.
        return true;
    }

    /**
     * 构建左滑或右滑时两个子view的动画.
     *
     * @param isLeftSlide is left slide.
     */
    private void buildSlideAnimations(boolean isLeftSlide)
    {
        // 如果动画已经有了，就直接用之前的.
        if((isLeftSlide && leftSlideSecond != null) || (!isLeftSlide && rightSlideSecond != null))
            return;

        // 配置第一个view的动画.
        AnimationSet animSet1 = new AnimationSet(true);
        // 手指向左滑动，
        // 则第一个view向左走一半，然后再返回.
        TranslateAnimation anim1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, isLeftSlide ? -0.5f : 0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        // The front view moves by half its own width toward the swipe, then the reverse repeat
        // brings it back.
        anim1.setDuration(animationDuration);
        anim1.setRepeatMode(Animation.REVERSE);
        anim1.setRepeatCount(1);
        animSet1.addAnimation(anim1);
        anim1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public final void onAnimationStart(Animation animation)
            {

            }

            @Override
            public final void onAnimationEnd(Animation animation)
            {
                // Fires when the inner translation finishes its reverse leg, after the order has
                // been swapped.
                if(switchListener != null)
                {
                    switchListener.onSwitchFinished();
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation)
            {
                // The repeat starts at the farthest point of the slide, so the back view is raised
                // exactly when both views are furthest apart.
                Log.d(TAG, "onAnimationRepeat...");
                if(frontView != null)
                {
                    bringChildToFront(backView);
                }
            }
        });
        animSet1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public final void onAnimationStart(Animation animation)
            {

            }

            @Override
            public final void onAnimationEnd(Animation animation)
            {
                // Hides the view that was on top when the swipe started; the next swipe makes it
                // visible again before animating.
                frontView.setVisibility(GONE);
            }

            @Override
            public final void onAnimationRepeat(Animation animation)
            {

            }
        });

        // 第二个view的动画.
        AnimationSet animSet2 = new AnimationSet(true);
        // The back view moves half its width in the opposite direction and back, with no listener
        // of its own.
        TranslateAnimation anim2 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, isLeftSlide ? 0.5f : -0.5f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        anim2.setDuration(animationDuration);
        anim2.setRepeatCount(1);
        anim2.setRepeatMode(Animation.REVERSE);
        animSet2.addAnimation(anim2);

        // Both members of a pair are stored together, which is why the cache check only tests the
        // second one.
        if(isLeftSlide)
        {
            this.leftSlideFirst = animSet1;
            this.leftSlideSecond = animSet2;
        }
        else
        {
            this.rightSlideFirst = animSet1;
            this.rightSlideSecond = animSet2;
        }
    }
}
