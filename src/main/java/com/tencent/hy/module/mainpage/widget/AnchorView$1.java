package com.tencent.hy.module.mainpage.widget;

import android.view.View;

import com.tencent.hy.common.event.TabSwitchEvent;
import com.tencent.hy.common.notification.NotificationCenter;

final class AnchorView$1 implements View.OnClickListener {
    final AnchorView this$0;

    AnchorView$1(AnchorView anchorView) {
        this.this$0 = anchorView;

    }

    @Override
    public void onClick(View view) {
        // Asks the main page to show the tab of this anchor view's mTagId.
        TabSwitchEvent event = new TabSwitchEvent(this.this$0.mTagId);
        NotificationCenter.InstanceHolder.getInstance().post(event);
    }
}
