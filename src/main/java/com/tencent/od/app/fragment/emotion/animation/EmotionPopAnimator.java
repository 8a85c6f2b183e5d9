/*
 * Plays a single resize of an emoji text view inside a FrameLayout, then removes the view and
 * notifies the callback. runStep(0) starts a ValueAnimator that grows the width, height and text
 * size. When it ends, the listener calls runStep(1), and every step other than 0 takes the removal
 * path.
 */
package com.tencent.od.app.fragment.emotion.animation;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 表情弹出动画
 */
public final class EmotionPopAnimator {
    
    /**
     * 表情父容器
     */
    public FrameLayout container;
    /**
     * 表情视图
     */
    public EmotionTextView view;
    /**
     * 原始边界
     */
    public Rect bounds;
    /**
     * 源区域
     */
    private Rect[] sourceRects;
    
    /**
     * 打开动画时间
     */
    private final int openDuration = 360;
    /**
     * 关闭动画时间
     */
    private final int closeDuration = 500;
    /**
     * 放大倍数
     */
    private final float enlargeScale = 1.0f;
    /**
     * 缩小倍数
     */
    private final float shrinkScale = 0.7f;
    /**
     * 状态
     */
    int state; 

    /**
     * Call back while pop animation finished.
     */
    public interface PopFinishedCallback {
        /**
         * Call back while pop animation finished.
         */
        void onFinished();
    }

    /**
     * 构造函数
     * 
     * @param container 父容器
     * @param view 移动的视图
     * @param bounds 边界
     * @param sourceRects 源区域
     */
    public EmotionPopAnimator(FrameLayout container, EmotionTextView view, Rect bounds, Rect... sourceRects) {
        this.container = container;
        this.view = view;
        this.bounds = bounds;
        this.sourceRects = sourceRects;
    }
    
    /**
     * 运行步骤
     * 
     * @param step 步骤
     */
    public final void runStep(int step) {
        // Nothing runs, not even the callback, when container, view or bounds is null.
        if (container == null || view == null || bounds == null) {
            // invalid state.
            return;
        }
        
        // Recorded so that the end listeners can call runStep(state + 1).
        state = step;
        switch (state) {
        case 0:
            if (container == null || view == null || bounds == null) {
                // invalid state.
                return;
            }
            
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            final int w = layoutParams.width;
            final int h = layoutParams.height;
            final int x = layoutParams.leftMargin;
            final float textSize = view.getTextSize();
            
            // Runs from h / 2 to w / 2; for a square view every frame equals the start value and
            // is skipped.
            ValueAnimator anim = ValueAnimator.ofInt(h / 2, w / 2);
            anim.setDuration(openDuration);
            anim.setEvaluator(new TypeEvaluator<Integer>() {
                @Override
                public Integer evaluate(float fraction,
                        Integer startVal, Integer endVal) {
                    int size = endVal - startVal;
                    double sinFraction = Math.sin((fraction * Math.PI) / 2);
                    // Sine ease-out: at fraction 0.5 it covers about 71 % of the range, so going
                    // from 40 to 60 gives 54.
                    return (int) (startVal + sinFraction * size);
                }
            });
            
            anim.addListener(animatorListener);
            
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // working on animation thread.
                    final int newValue = (Integer) animation.getAnimatedValue(); 
                    // The skipped start value h / 2 would give width w / 2 and height h.
                    if (newValue == h / 2) {
                        // ignore updates.
                        return;
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // With w = 120 and h = 80 the range is 40 to 60; at the last frame the width
                    // is 120 * 60 / 80 = 90, the height is 40 + 60 = 100, and the text is 0.75 of
                    // its original size.
                    final int nw = (int) (w * (newValue / (float) h));
                    params.width = nw;
                    params.height = h / 2 + newValue;

                    // A text size of 0 leaves the text unchanged.
                    if (textSize != 0) {
                        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize * (newValue / (float) h));
                    }

                    view.setLayoutParams(params);
                }
            });
            anim.start();
            break;

        default:
            // Step 1, or any other non-zero step, ends the pop: the view leaves the container,
            // then the callback runs if one is set.
            if (container == null || view == null || bounds == null) {
                // invalid state.
                return;
            }
            
            container.removeView(view);

            if (callback != null) {
                callback.onFinished();
            }
            break;
        }
    }
    
    /**
     * Animation finish callback.
     */
    public PopFinishedCallback callback; // Callback.
    
    /**
     * 动画监听器
     */
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            // no-op
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            // no-op
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Clearing both kinds of listener stops the finished animator from calling back again
            // before runStep(1) ends the pop.
            animator.removeAllListeners();
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).removeAllUpdateListeners();
            }
            
            runStep(state + 1);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // no-op
        }
    };
    
    /**
     * 动画监听器
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // no-op
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // no-op
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            runStep(state + 1);
        }
    };
}
