package com.tencent.od.app.dialog;

import android.view.View;

/**
 * Cancel click handler that only dismisses the tip. It holds the controller strongly.
 */
public final class TipController$1 implements View.OnClickListener {
    final TipController tipController;

    public TipController$1(TipController tipController) {
        this.tipController = tipController;
    }

    @Override
    public final void onClick(View view) {
        this.tipController.dismiss();
    }
}
