package com.tencent.hy.module.mainpage.widget;

import android.view.View;

import com.tencent.hy.common.event.TagSelectEvent;
import com.tencent.hy.common.notification.NotificationCenter;

final class AnchorView$1 implements View.OnClickListener {
    final AnchorView this$0;

    AnchorView$1(AnchorView anchorView) {
        this.this$0 = anchorView;

    }

    @Override
    public void onClick(View view) {
        // Posts a TagSelectEvent carrying this anchor view's mTagId through the notification
        // center.
        TagSelectEvent event = new TagSelectEvent(this.this$0.mTagId);
        NotificationCenter.InstanceHolder.getInstance().post(event);
    }
}
