package com.tencent.hy.module.mainpage.widget;

import android.text.TextUtils;
import android.view.View;

import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.router.UriRouter;

final class AnchorView$b$1 implements View.OnClickListener {
    final AnchorView.AnchorItem val$item;

    AnchorView$b$1(AnchorView.AnchorItem item) {
        this.val$item = item;

    }

    @Override
    public void onClick(View view) {
        // Items without a jump url do nothing on click, not even the report.
        if(!TextUtils.isEmpty(this.val$item.jumpUrl)) {
            DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("anchor_click");
            String channelKey = "channel";
            // Tag 0 reports as "hall" and any other tag as "category" plus its id; for example, 5
            // gives "category5".
            String channel = this.val$item.anchorView.mTagId == 0 ? "hall" : "category" + String.valueOf(this.val$item.anchorView.mTagId);
            builder.putString(channelKey, channel).putString("anchor", this.val$item.anchor).putString("res1", String.valueOf(this.val$item.anchorView.mTagId)).report();
            UriRouter.handleUri(this.val$item.jumpUrl);
        }

    }
}
