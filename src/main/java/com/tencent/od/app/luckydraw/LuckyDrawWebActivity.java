/*
 * Hosts LuckyDrawDialogFragment full screen with the title bar hidden, taking room, user and
 * gender from the intent extras that start fills in.
 */
package com.tencent.od.app.luckydraw;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds;

public class LuckyDrawWebActivity extends TitleBarActivity {
    public LuckyDrawWebActivity() {
    }

    /**
     * The extra keys must match those read in onCreate.
     */
    public static void start(Activity activity, long roomId, long userId, int userSex) {
        Intent intent = new Intent(activity, LuckyDrawWebActivity.class);
        intent.putExtra("ARG_USER_ID", userId);
        intent.putExtra("ARG_ROOM_ID", roomId);
        intent.putExtra("ARG_USER_GENDER", userSex);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceIds.Layout.activity_march_activity);
        this.setContentTopMargin(0);
        Intent intent = this.getIntent();
        // Missing extras default to 0.
        long platId = intent.getLongExtra("ARG_USER_ID", 0L);
        int userSex = intent.getIntExtra("ARG_USER_GENDER", 0);
        long showNo = intent.getLongExtra("ARG_ROOM_ID", 0L);
        this.setTitleLayoutVisibility(View.GONE);
        this.setRightButtonVisibility(View.GONE);
        FragmentManager fragmentManager = this.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String tag = "LuckyDrawWebFragment";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        // Reusing the tagged fragment, which is retained across configuration changes, avoids a
        // second copy after recreation. Because it is added to a container rather than shown, it
        // has no dialog and loads the full page.
        if (fragment == null) {
            fragment = LuckyDrawDialogFragment.newInstance(showNo, platId, userSex);
            fragment.setRetainInstance(true);
        }

        if (!fragment.isAdded()) {
            transaction.add(ResourceIds.Id.container, fragment, tag);
        }
        // Allows state loss so the commit does not throw if state was already saved.
        transaction.commitAllowingStateLoss();
    }
}
