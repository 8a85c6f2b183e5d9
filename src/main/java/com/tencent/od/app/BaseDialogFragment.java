/*
 * A DialogFragment base class that shows itself with commitAllowingStateLoss and catches
 * IllegalStateException from show and dismiss, printing it instead of letting it propagate. Before
 * adding itself, it sets DialogFragment's private mDismissed and mShownByMe fields by reflection.
 * host is set in onAttach only for a BaseActivity and cleared in onDetach, and dismiss does
 * nothing while host is null. The dismiss listener fires from onDismiss only until onDestroyView
 * sets viewDestroyed. onPause dismisses the dialog, so the dialog never stays shown across a pause
 * while a host is attached.
 */
package com.tencent.od.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.report.ErrorReporter;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Notified from onDismiss only while viewDestroyed is false.
     */
    protected DismissListener dismissListener;// 消失的回调
    protected Presenter callback;
    /**
     * Set in onAttach only when the activity is a BaseActivity and cleared in onDetach; while it
     * is null, dismiss returns without doing anything.
     */
    public BaseActivity host;
    /**
     * Both show methods and onStart reset it to false, and onDestroyView sets it to true.
     */
    boolean viewDestroyed; // 控制view的销毁状态，用于回调

    /**
     * 通过反射设置 DialogFragment 的内部状态，并以 commitAllowingStateLoss 提交
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        // Do nothing if the dialog is already added to the activity
        if (!isAdded()) {
            // A missing private field is only printed by setDialogFlag, so the fragment is still
            // added without that flag.
            try {
                setDialogFlag("mDismissed", false);
                setDialogFlag("mShownByMe", true);

                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // Committing with state loss allowed means showing after the activity saved its
                // state does not throw, but the added fragment may not be restored.
                ft.commitAllowingStateLoss();
                viewDestroyed = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int lastTransactionId = 0;

        if (!isAdded()) {
            try {
                setDialogFlag("mDismissed", false);
                setDialogFlag("mShownByMe", true);

                transaction.add(this, tag);
                // Unlike the FragmentManager overload, this path also clears the private
                // mViewDestroyed field.
                setDialogFlag("mViewDestroyed", false);
                lastTransactionId = transaction.commitAllowingStateLoss();
                if (!TextUtils.isEmpty("mBackStackId")) {
                    try {
                        // Stores the commit id in DialogFragment's private mBackStackId field; if
                        // the field is missing or inaccessible, the error is printed and the id is
                        // still returned.
                        Field mBackStackId = DialogFragment.class
                                .getDeclaredField("mBackStackId");
                        if (mBackStackId != null) {
                            mBackStackId.setAccessible(true);
                            mBackStackId.setInt(this, lastTransactionId);
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                viewDestroyed = false;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return lastTransactionId;
    }

    @Override
    public void dismiss() {
        // Before onAttach, after onDetach, or under a non-BaseActivity host, dismiss does nothing.
        if (host == null) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过反射设置 DialogFragment 中的私有布尔字段
     */
    private void setDialogFlag(String fieldName, boolean flag) {
        if (!TextUtils.isEmpty(fieldName)) {
            try {
                Field mDismissed = DialogFragment.class
                        .getDeclaredField(fieldName);
                if (mDismissed != null) {
                    mDismissed.setAccessible(true);
                    mDismissed.setBoolean(this, flag);
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onAttach...");
        super.onAttach(activity);

        // Any other Activity type leaves host null, which disables dismiss for this fragment.
        if (activity instanceof BaseActivity) {
            host = (BaseActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, host is null, so later dismiss calls become no-ops.
        host = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onCreate...");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onActivityCreated...");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onStart...");
        // On API 17 (JELLY_BEAN_MR1) or lower, an IllegalStateException from starting is reported
        // and the dialog dismissed; on newer versions it is rethrown. Any other RuntimeException
        // dismisses only when its message is exactly "Adding window failed", and is otherwise
        // rethrown.
        try {
            super.onStart();
        } catch (IllegalStateException e) {
            // 旧系统上上报异常并关闭对话框，其余情况继续抛出
            if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ErrorReporter.report(new Exception("异常发生的类:" + getClass().getName(), e));
                dismiss();
            } else {
                throw e;
            }
        } catch (RuntimeException e) {
            if ("Adding window failed".equals(e.getMessage())) {
                dismiss();
            } else {
                throw e;
            }
        }
        // Reached after a normal start or a handled failure, so the dismiss listener can fire
        // again.
        viewDestroyed = false;
    }

    @Override
    public void onResume() {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onResume...");

        super.onResume();
    }

    @Override
    public void onPause() {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onPause...");
        // Dismisses on every pause, before the superclass pause runs; without a host this is a
        // no-op.
        dismiss();
        super.onPause();
    }

    @Override
    public void onStop() {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onStop...");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        ODLog.logDebug("BaseDialogFragment", getTag() + " onDestroy...");
        super.onDestroy();
    }

    public final void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public final void clearCallback() {
        callback = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Once the view is destroyed, dismissals no longer reach the listener until the next show
        // or onStart.
        if (null != dismissListener && !viewDestroyed) {
            dismissListener.onDismissed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Blocks dismissListener notifications from this point on.
        viewDestroyed = true;
    }

    public interface Presenter {

    }

    public interface DismissListener {
        void onDismissed();
    }
}
