package com.tencent.hy.module.a;

import android.view.View;

/**
 * Taps on the anchor card itself are taken here, so that they do not reach the empty zone behind
 * the card and close it.
 */
final class AnchorInfoClick implements View.OnClickListener {
    final AnchorInfoDialog dialog;

    AnchorInfoClick(AnchorInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Taking the tap is all: the card stays open.
    }
}
