/*
 * Forwards clicks on the first right title-bar button to the owning TitleBarActivity's
 * onRightClick hook.
 */
package com.tencent.od.common.commonview;

import android.view.View;

final class RightClickListener implements View.OnClickListener
{

	final TitleBarActivity titleBarActivity;

	RightClickListener(TitleBarActivity titlebarActivitvity)
	{
		titleBarActivity = titlebarActivitvity;
	}

	@Override
	public final void onClick(View view)
	{
		titleBarActivity.onRightClick();
	}
}
