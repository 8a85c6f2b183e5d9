/*
 * YoYo end callback that hides a GiftView and then notifies its listener. It clears the light
 * background pulse and, for the circle background, stops the frame animation before making the
 * view invisible and calling onEnd. When the view has no listener, it does nothing at all.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.animation.Animator;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;
import com.tencent.resources.ResourceIds;

final class HideOnEndCallback implements YoYo.AnimatorCallback {

    final GiftView giftView;

    HideOnEndCallback(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void call(Animator animator) {
        if (giftView.listener != null) {
            if (giftView.lightBg != null) {
                giftView.lightBg.clearAnimation();

            }
            if (giftView.animInfo != null && giftView.animInfo.backgroundRes == ResourceIds.Drawable2.common_gift_circle_bg) {
                ((AnimationDrawable)giftView.senderGiftBg.getBackground()).stop();
            }
            giftView.setVisibility(View.INVISIBLE);
            giftView.listener.onEnd();
        }
    }
}
