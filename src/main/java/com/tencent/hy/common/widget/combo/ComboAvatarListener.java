package com.tencent.hy.common.widget.combo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.hy.module.room.GiftBroadcast;

/**
 * Waits for a combo gift's icon to be in the image cache, then hands the gift to the combo queue,
 * so its banner shows with the icon at once. A failed load still hands it on.
 */
public final class ComboAvatarListener extends SimpleImageLoadingListener {
    final ComboGiftController controller;
    final GiftBroadcast gift;

    public ComboAvatarListener(ComboGiftController controller, GiftBroadcast gift) {
        this.controller = controller;
        this.gift = gift;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        post();
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        post();
    }

    void post() {
        if (controller.started && controller.fillGift(gift)) {
            controller.comboQueue.add(gift);
        }
    }
}
