package com.tencent.hy.common.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;

/**
 * The base of the app's dialog fragments. dialog is the fragment's dialog, already created when
 * onCreateView runs; theme is the theme that setStyle gave; the dismiss listener hears each
 * dismissal.
 */
public class BaseDialogFragment extends DialogFragment {

    public interface OnDismissListener {
        void onDismiss();
    }

    public Dialog dialog;
    protected int theme;
    private OnDismissListener dismissListener;

    @Override
    public void setStyle(int style, int theme) {
        super.setStyle(style, theme);
        this.theme = theme;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        dialog = getDialog();
        return inflater;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the dialog unless it is already added. */
    public void showDialog(FragmentManager manager, String tag) {
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    public void dismissDialog() {
        dismissDialog(false);
    }

    public void dismissDialog(boolean allowStateLoss) {
        if (getFragmentManager() == null) {
            return;
        }
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }
}
