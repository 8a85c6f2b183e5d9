package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.ValueAnimator;

final class RoundColorProgressView$2 implements ValueAnimator.AnimatorUpdateListener {
    final RoundColorProgressView view;

    RoundColorProgressView$2(RoundColorProgressView view) {
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Copies each animated Float into progress and redraws; other value types fail the cast.
        view.progress = (Float) animation.getAnimatedValue();
        view.invalidate();
    }
}
