package com.tencent.hy.module.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The login screen's panel (layout_huayang_login in activity_hy_login) that holds the login choices. */
public class HuayangLoginLayout extends LinearLayout {
    public HuayangLoginLayout(Context context) {
        super(context);
    }

    public HuayangLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
