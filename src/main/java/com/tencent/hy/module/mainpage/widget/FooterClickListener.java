/*
 * Each click on the list footer this listener is attached to posts a new FooterClickEvent through
 * the shared NotificationCenter, so other code can react to it.
 */
package com.tencent.hy.module.mainpage.widget;

import android.view.View;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.module.mainpage.logic.FooterClickEvent;

/**
 * 列表底部的点击事件
 *
 */
final class FooterClickListener implements View.OnClickListener {

    FooterClickListener(RecommendPagerFragment owner) {
        this.owner = owner;
    }

    final RecommendPagerFragment owner;

    @Override
    public void onClick(View view) {
        // A new event object is built for every click, and nothing from the clicked view is passed
        // along.
        NotificationCenter.Holder.getInstance().post(new FooterClickEvent());
    }

}
