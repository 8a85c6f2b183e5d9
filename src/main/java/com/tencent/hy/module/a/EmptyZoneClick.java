package com.tencent.hy.module.a;

import android.view.View;

/**
 * A tap beside the anchor card closes it.
 */
final class EmptyZoneClick implements View.OnClickListener {
    final AnchorInfoDialog dialog;

    EmptyZoneClick(AnchorInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismissAllowingStateLoss();
    }
}
