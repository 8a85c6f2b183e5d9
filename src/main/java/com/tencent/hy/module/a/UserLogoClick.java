package com.tencent.hy.module.a;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.pluginHelper.LoginLauncher;

/**
 * A tap on the anchor's avatar opens the anchor's profile, as the home page button does.
 */
final class UserLogoClick implements View.OnClickListener {
    final AnchorInfoDialog dialog;

    UserLogoClick(AnchorInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = dialog.getActivity();
        if (activity != null) {
            LoginLauncher.startProfile(activity, dialog.anchorAccount);
        }
    }
}
