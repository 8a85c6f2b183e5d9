/*
 * Builds CustomizedDialog instances from the shared simple dialog layout, in a two-button form and
 * a one-button form. Both methods inflate the layout through CustomizedDialog.newInstance and set
 * title and message through its chained setters. They then write button labels and listeners
 * straight into the dialog's fields and turn off cancelling, so the user has to pick a button. The
 * dialog is returned unshown.
 */
package com.tencent.hy.common.widget;

import android.content.Context;
import android.view.View;

import com.tencent.huayang.R;

/**
 * 生成通用Dialog的工具类
 */
public final class DialogFactory {

    /**
     * 生成提示信息 + 双按钮的 dialog
     */
    public static CustomizedDialog createTwoButtonDialog(
            Context context, String title, String message,
            String leftBtn, String rightBtn, CustomizedDialog.DialogClickListener leftClickListener, CustomizedDialog.DialogClickListener rightClickListener) {
        // The two-button form null-checks each button before labelling it, but assigns both
        // listeners in every case.
        CustomizedDialog dialog = CustomizedDialog.newInstance(context, R.layout.dialog_simple_layout);
        CustomizedDialog messageDialog = dialog.setTitle(title).setMessage(message);
        if (messageDialog.leftButton != null) {
            messageDialog.leftButton.setText(leftBtn);
        }
        messageDialog.leftListener = leftClickListener;
        if (messageDialog.rightButton != null) {
            messageDialog.rightButton.setText(rightBtn);
        }
        messageDialog.rightListener = rightClickListener;
        messageDialog.setCancelable(false);
        return dialog;
    }

    /**
     * 生成提示信息 + 单按钮的 dialog
     */
    public static CustomizedDialog createOneButtonDialog(
            Context context, String title, String message,
            String rightBtn, final CustomizedDialog.DialogClickListener clickListener) {
        CustomizedDialog dialog = CustomizedDialog.newInstance(context, R.layout.dialog_simple_layout);
        CustomizedDialog messageDialog = dialog.setTitle(title).setMessage(message);
        // Only the right button is used here: it gets its own background, and the left button is
        // set to GONE so it takes no space.
        messageDialog.rightButton.setText(rightBtn);
        messageDialog.rightButton.setBackgroundResource(R.drawable.dialog_alert_btn_bg);
        messageDialog.rightListener = clickListener;
        messageDialog.leftButton.setVisibility(View.GONE);
        messageDialog.setCancelable(false);
        return dialog;
    }
}
