/*
 * Animates an emoji text view inside a FrameLayout through a chain of steps. Step 0 resizes the
 * view and its text with a ValueAnimator. Step 1 flies it, scaled by 1.1, to a spot just below a
 * source rectangle. Step 2 carries it on toward that rectangle's right-middle point while
 * shrinking to 0.7, and any later step removes the view and fires the callback. The state field
 * holds the current step and both listeners advance it with runStep(state + 1), so a chain starts
 * with runStep(0). The 500 ms flight is split between steps 1 and 2 by the fraction scale computed
 * in step 1.
 */
package com.tencent.od.app.fragment.emotion.animation;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 表情飞行动画
 */
public final class EmotionFlyAnimator {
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
     * 源区域原点
     */
    private Point sourcePoint;
    /**
     * 移动系数
     */
    private float scale;
    /**
     * 移动目标矩形（将View最终移动到的矩形）
     */
    Rect targetRect;

    /**
     * 初始放大动画时间
     */
    private final int openDuration = 360;
    
    /**
     * 移动动画时间
     */
    private final int flyDuration = 500;
    
    /**
     * 初始放大倍数
     */
    private final float expandScale = 1.5f;
    
    /**
     * 移动动画过程缩小百分比
     */
    private final float shrinkLimit = 0.3f;
    
    /**
     * 放大倍数
     */
    private final float enlargeScale = 1.1f;
    
    /**
     * 缩小倍数
     */
    private final float shrinkScale = 0.7f;
    
    /**
     * 动画状态变量
     */
    int state;


    /**
     * Call back while fly animation finished.
     */
    public interface FlyFinishedCallback {
        /**
         * Call back while fly animation finished.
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
    public EmotionFlyAnimator(FrameLayout container, EmotionTextView view, Rect bounds, Rect... sourceRects) {
        this.container = container;
        this.view = view;
        this.bounds = bounds;
        // The caller's Rect objects are kept, and step 1 shifts the first one into container
        // coordinates in place.
        this.sourceRects = sourceRects;
    }
    
    /**
     * 转换到container坐标系
     * 
     * @param src 全局坐标系中的区域
     */
    public final void toContainerCoords(Rect src) {
        if (src == null || container == null) {
            return;
        }
        
        Rect dst = new Rect();
        // dst receives the container's visible area in global coordinates; subtracting its
        // top-left makes src container-local. For example, with the container's top at 200, a src
        // top of 300 becomes 100.
        container.getGlobalVisibleRect(dst);
        
        src.top -= dst.top;
        src.bottom -= dst.top;
        
        src.left -= dst.left;
        src.right -= dst.left;
    }
    
    /**
     * 运行步骤
     * 
     * @param step 步骤
     */
    public final void runStep(int step) {
        if (container == null || view == null || bounds == null) {
            // invalid state.
            return;
        }
        
        // The step is stored before the switch so that the listeners, which fire later, know which
        // step just ended.
        this.state = step;
        switch (this.state) {
            case 0: 
                if (container == null || view == null || bounds == null) {
                    // invalid state.
                    return;
                }
                
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                final int w = layoutParams.width;
                final int h = layoutParams.height;
                final int x = layoutParams.leftMargin;

                final float textSize = view.getTextSize();

                // Animates from w / 2 to h / 2; for a square view both are equal, every frame is
                // skipped below and the size stays unchanged.
                ValueAnimator anim = ValueAnimator.ofInt(w / 2, h / 2);
                anim.setDuration(openDuration);
                anim.setEvaluator(new TypeEvaluator<Integer>() {
                    @Override
                    public Integer evaluate(float fraction,
                            Integer startVal, Integer endVal) {
                        int size = endVal - startVal;
                        // sin(fraction * π / 2) eases out: at fraction 0.5 it covers about 71 % of
                        // the range, so going from 50 to 40 gives (int) 42.93 = 42.
                        double sinFraction = Math.sin((fraction * Math.PI) / 2);
                        return (int) (startVal + sinFraction * size);
                    }
                });

                anim.addListener(animatorListener);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // working on animation thread.
                        final int newValue = (Integer) animation.getAnimatedValue(); 
                        // The value equal to the start, which is the first frame, is ignored.
                        if (newValue == w / 2) {
                            // ignore updates.
                            return;
                        }

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // With w = 100 and h = 80, the last value 40 gives width 100 * 40 / 80 =
                        // 50, height 50 + 40 = 90, and text at half its original size.
                        final int nw = (int) (w * (newValue / (float) h));
                        params.width = nw;
                        params.height = w / 2 + newValue;
                        
                        if (textSize != 0) {
                            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize * (newValue / (float) h));
                        }

                        view.setLayoutParams(params);
                    }
                });
                anim.start();
                break;
            
            
            case 1:
                if (container == null || view == null || bounds == null || sourceRects == null
                        || sourceRects.length == 0 || sourceRects[0] == null) {
                    // 无可用的源区域（use the first rect.）
                    return;
                }
                
                Rect src = sourceRects[0];
                
                // From here on src, sourcePoint and viewRect are all in the container's coordinate
                // system, so the deltas below share one frame.
                toContainerCoords(src); // 先换算坐标系
                sourcePoint = new Point();
                sourcePoint.x = src.right; // 取右侧中点
                sourcePoint.y = (src.top + src.bottom) / 2;
                
                final Rect viewRect = new Rect(); // 当前坐标
                view.getGlobalVisibleRect(viewRect);
                toContainerCoords(viewRect); // 换算坐标系
                
                // 1.计算移动缩放系数
                final int deltaY = sourcePoint.y - viewRect.centerY();
                final int deltaX = sourcePoint.x - viewRect.centerX();
                
                // Sizes after the 1.1 scale applied during the flight, used so that the top edge
                // of the enlarged view lands on src.bottom.
                final int resizeHeight = (int) (viewRect.height() * enlargeScale); // 考虑变大后的参数
                final int resizeWidth = (int) (viewRect.width() * enlargeScale);
                
                // 目标Y位于源区域下方
                final int deltaY2 = src.bottom
                        + resizeHeight / 2 - viewRect.centerY();
                
                // deltaY2 / deltaY is the share of the vertical trip to sourcePoint covered by
                // this leg, and moving X by the same share keeps the path on the line from the
                // view center to sourcePoint. Example: a view centered at (200, 500), 40 by 40,
                // and src with right 100, top 100 and bottom 140 give sourcePoint (100, 120),
                // deltaY -380, deltaX -100, resizeHeight 44, deltaY2 -338, scale about 0.889 and
                // relativeMoveX -88.
                scale = (float) deltaY2 / deltaY;

                final int relativeMoveX = (int) (scale * deltaX); // 相对移动量（X）

                // 目标Rect
                targetRect = new Rect();
                // targetRect is the enlarged box at the end of this leg; with the example numbers
                // it spans left 90, top 140, right 134 and bottom 184.
                targetRect.left = viewRect.centerX() + relativeMoveX
                        - resizeWidth / 2;
                
                targetRect.top = viewRect.centerY() + deltaY2
                        - resizeHeight / 2;
                
                targetRect.right = viewRect.centerX() + relativeMoveX
                        + resizeWidth / 2;
                
                targetRect.bottom = viewRect.centerY() + deltaY2
                        + resizeHeight / 2;
                
                // In the example, 0.889 * 500 gives 444 ms.
                final long duration = (long) (scale * flyDuration);

                // 如果时间太短
                if (duration <= 0) {
                    // A negative scale, or one below 0.002, truncates duration to 0 or less, so
                    // the chain ends here and skips step 2.
                    finish();
                    return;
                }

                // The offsets are divided by enlargeScale, so -88 and -338 become -80 and about
                // -307.3.
                TranslateAnimation ta = new TranslateAnimation(0, relativeMoveX / enlargeScale, 0, deltaY2 / enlargeScale);
                ta.setDuration(duration);

                ScaleAnimation sa = new ScaleAnimation(1f, enlargeScale, 1f, enlargeScale, 
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                
                sa.setDuration(duration);
                // input^1.4 starts slower than linear (0.5 maps to about 0.38), and the clamp caps
                // the result at 1.
                sa.setInterpolator(new Interpolator() {
                    @Override
                    public float getInterpolation(float input) {
                        double pow = 1.4d;
                        float value = (float) Math.pow(input, pow);
                        if (value > 1.0f) {
                            value = 1.0f;
                        }
                        return value;
                    }
                });

                final AnimationSet flyAnimation = new AnimationSet(false);
                flyAnimation.addAnimation(ta);
                flyAnimation.addAnimation(sa);
                flyAnimation.setFillAfter(true);
                // animationListener hides the anchor view when this set starts; when it ends, it
                // applies targetRect and runs step 2.
                flyAnimation.setAnimationListener(animationListener);

                // 延迟播放
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    // Posted to the main looper to start 100 ms later; state is already 1 by then,
                    // so the start callback takes the step-1 branch.
                    @Override
                    public void run() {
                        view.startAnimation(flyAnimation);
                    }
                }, 100);
                break;
            
            
            case 2:
                if (container == null || view == null || bounds == null
                        || targetRect == null || sourcePoint == null) {
                    // invalid state.
                    return;
                }
                
                // 当前点（终点偏移量为原点）
                int backDeltaX = sourcePoint.x - (targetRect.left + targetRect.right) / 2;
                // Measured from the center of targetRect back to sourcePoint: in the example, the
                // center (112, 162) gives (-12, -42).
                int backDeltaY = sourcePoint.y - (targetRect.top + targetRect.bottom) / 2;
                
                // This leg gets the rest of the 500 ms: (1 - 0.889) * 500 gives 55 ms. A scale
                // near or above 1 finishes immediately instead.
                long mCloseDuration = (long) ((1f - scale) * flyDuration);
                
                // 如果时间太短
                if (mCloseDuration <= 0) {
                    finish();
                    return;
                }
                
                // The offsets are divided by shrinkScale, so -12 and -42 become about -17.1 and
                // -60.
                TranslateAnimation ta2 = new TranslateAnimation(0, backDeltaX / shrinkScale, 0, backDeltaY / shrinkScale);
                ta2.setDuration(mCloseDuration);
                
                ScaleAnimation sa2 = new ScaleAnimation(1f, shrinkScale, 1f, shrinkScale,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, 
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                
                sa2.setDuration(mCloseDuration);
                
                AnimationSet flyBackAnimation = new AnimationSet(false);
                flyBackAnimation.addAnimation(ta2);
                flyBackAnimation.addAnimation(sa2);
                flyBackAnimation.setFillAfter(true);
                flyBackAnimation.setAnimationListener(animationListener);
                
                // When this set ends, the listener calls runStep(3), which reaches default and
                // finish.
                view.startAnimation(flyBackAnimation);
                break;
            
            
            default:
                finish();
                break;
        }
    }

    /**
     * 结束动画
     */
    private void finish() {
        if (container == null || view == null || bounds == null) {
            // invalid state.
            return;
        }
        
        // The view is removed before the callback runs, and nothing happens at all if container,
        // view or bounds is null.
        container.removeView(view);
        
        if (callback != null) {
            callback.onFinished();
        }
    }
    
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationRepeat(Animation animation) {
        }
        
        @Override
        public void onAnimationStart(Animation animation) {
            switch (state) {
                // Only the flight leg hides view.anchorView; the fly-back leave visibility
                // unchanged.
                case 1:
                    // 隐藏锚点视图
                    view.anchorView.setVisibility(View.GONE);
                    break;
                    
                default:
                    // no -op
                    break;
            }
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            switch (state) {
                case 1:
                    if (targetRect != null) {
                        // Replace view bounds
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        // The view's layout box is replaced by targetRect, expressed as size and
                        // margins in the FrameLayout.
                        params.width = targetRect.width();
                        params.height = targetRect.height();
                        params.leftMargin = targetRect.left;
                        params.topMargin = targetRect.top;
                        view.setLayoutParams(params);
                    }
                    
                    break;

                default:
                    // no-op
                    break;
            }
            
            // Moves on from the step that just ended: 1 goes to 2, and 2 goes to 3, which
            // finishes.
            runStep(state + 1);
        }
    };
    
    private final Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
        }
    
        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    
        @Override
        public void onAnimationEnd(Animator animator) {
            // Both kinds of listener are cleared so this animator reports nothing more; then step
            // 0 hands over to step 1.
            animator.removeAllListeners();
            if (animator instanceof ValueAnimator) {
                ((ValueAnimator) animator).removeAllUpdateListeners();
            }
            
            runStep(state + 1);
        }
    
        @Override
        public void onAnimationCancel(Animator animator) {
        }
    };

    /**
     * Animation finish callback.
     */
    public FlyFinishedCallback callback; // Callback.
}
