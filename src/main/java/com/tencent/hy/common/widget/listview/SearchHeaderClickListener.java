package com.tencent.hy.common.widget.listview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/** Opens the quick-find page (enter a room by its number) when the list's search header is tapped. */
public final class SearchHeaderClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        Intent intent = new Intent().setClassName(view.getContext(), "com.tencent.hy.module.mainpage.widget.QuickFindActivity");
        if (!(view.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        view.getContext().startActivity(intent);
    }
}
