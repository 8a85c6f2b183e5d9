/*
 * Opens the dialog's anchor profile through LoginLauncher on tap. The null check skips this once
 * the dialog is no longer attached to an activity.
 */
package com.tencent.hy.module.a;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.pluginHelper.LoginLauncher;

final class HomePageClick
	implements View.OnClickListener
{
	final AnchorInfoDialog dialog;
	
    HomePageClick(AnchorInfoDialog dialog)
    {
        this.dialog = dialog;
    }
	@Override
	public final void onClick(View view)
	{
		FragmentActivity activity = dialog.getActivity();
		if (activity != null)
		{
			LoginLauncher.startProfile(activity, dialog.anchorAccount);
		}
		
	}

}
