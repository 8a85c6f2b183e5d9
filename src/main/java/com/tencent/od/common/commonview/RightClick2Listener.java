/*
 * Forwards clicks on the second right title-bar button to the owning TitleBarActivity's
 * onRightClick2 hook, which subclasses override.
 */
package com.tencent.od.common.commonview;

import android.view.View;

final class RightClick2Listener implements View.OnClickListener
{

    final TitleBarActivity titleBarActivity;

    RightClick2Listener(TitleBarActivity titlebarActivitvity)
    {
        titleBarActivity = titlebarActivitvity;
    }

    @Override
    public final void onClick(View view)
    {
        titleBarActivity.onRightClick2();
    }

}
