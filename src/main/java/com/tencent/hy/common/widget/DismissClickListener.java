/*
 * Dialog button listener that only dismisses the dialog it is handed.
 */
package com.tencent.hy.common.widget;

import android.app.Dialog;

/**
 * 点击后关闭对话框
 */
public final class DismissClickListener implements CustomizedDialog.DialogClickListener {

    @Override
    public void onClick(Dialog dialog) {
        dialog.dismiss();
    }
}
