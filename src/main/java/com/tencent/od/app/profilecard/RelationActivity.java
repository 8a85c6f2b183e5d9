package com.tencent.od.app.profilecard;

import android.os.Bundle;

import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.resources.R;

/**
 * The users one follows, as a web page, opened from the own profile's subscribed-users panel.
 * relationTitles names the relation lists, one row each in RelationDialogFragment.
 */
public class RelationActivity extends SimpleWebActivity {
    static final int[] relationTitles = {R.string.relation_subscribe};

    @Override
    protected final void readArguments(Bundle savedInstanceState) {
        url = "https://live.example/m/subscribe_users_list.html";
        title = getString(relationTitles[0]);
    }
}
