/*
 * Holds a container, a view and a MiniUserInfo together, with no behavior of its own.
 */
package com.tencent.od.app.qixiactivity;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.fragment.miniprofilecard.MiniUserInfo;

public class EntryViewHolder {
    private static final String TAG = EntryViewHolder.class.getSimpleName();
    public ViewGroup container;
    public View view;
    public MiniUserInfo userInfo;
}
