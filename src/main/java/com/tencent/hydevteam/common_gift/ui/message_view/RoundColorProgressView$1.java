package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.ValueAnimator;

public final class RoundColorProgressView$1 implements ValueAnimator.AnimatorUpdateListener {
    final RoundColorProgressView view;

    public RoundColorProgressView$1(RoundColorProgressView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Expects Float values from the animator; the cast fails for any other type.
        view.progress = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
