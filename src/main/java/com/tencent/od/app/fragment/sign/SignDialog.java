package com.tencent.od.app.fragment.sign;

import android.app.Activity;

/**
 * The room's daily sign-in: opens the sign-in page (ODSignDialogWebFragment's default page) over
 * the activity.
 */
public final class SignDialog {
    private final Activity activity;

    public SignDialog(Activity activity) {
        this.activity = activity;
    }

    public void open() {
        ODSignDialogWebFragment.newInstance(null).show(activity.getFragmentManager(), "ODSignDialog");
    }
}
