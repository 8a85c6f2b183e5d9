package com.tencent.hy.common.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** A spinning progress dialog with a message that cancels itself after a timeout. */
public class QTXProgressDialog extends ProgressDialog {

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                cancel();
            }
        }
    };

    public QTXProgressDialog(Context context) {
        super(context);
    }

    /** Shows the dialog; it cancels itself after timeoutSeconds unless closed first. */
    public static QTXProgressDialog show(Context context, CharSequence message, float timeoutSeconds) {
        QTXProgressDialog dialog = new QTXProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().getDecorView().postDelayed(dialog.timeout, (long) (timeoutSeconds * 1000));
        return dialog;
    }
}
