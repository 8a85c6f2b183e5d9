package com.tencent.hy.common.widget;

import android.content.Context;
import android.view.View;

/**
 * A custom action bar: its view, which a subclass inflates in the host's context, goes into the
 * host activity's action bar (see BaseActivity.setActionBar).
 */
public abstract class ActionBarBase {

    protected final Context hostContext;
    protected View actionBarView;

    protected ActionBarBase(Context context) {
        this.hostContext = context;
    }

    public View getContentView() {
        return actionBarView;
    }
}
