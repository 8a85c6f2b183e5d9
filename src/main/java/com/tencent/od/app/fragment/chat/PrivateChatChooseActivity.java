/*
 * Lets the user pick a private-chat partner from a room's member list and returns the choice to
 * the calling activity. The room id comes from saved state or from the launch intent's "ROOM_ID"
 * extra. A member list fragment built for that room fills the layout. When that fragment reports a
 * click, the activity puts the member's uid and name in the result intent and finishes.
 */
package com.tencent.od.app.fragment.chat;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.od.app.fragment.memberlist.MemberListFragment;
import com.tencent.od.app.userinfo.UserBadge;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds.Color;
import com.tencent.resources.ResourceIds.Id;
import com.tencent.resources.ResourceIds.Layout;

/**
 * 私聊对象选择Acitivity
 */
public class PrivateChatChooseActivity extends TitleBarActivity implements MemberListFragment.MemberSelectListener {

    private long roomId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_member_list);

        // Saved state takes priority, so a recreated activity keeps the room id that
        // onSaveInstanceState stored under the same key.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        roomId = bundle.getLong("ROOM_ID");

        setTitleLayoutVisibility(View.VISIBLE);
        setTitleTop("私聊对象");
        setTitleTopWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        showTitleTop();
        // The getColor overload that takes a Theme exists only from API 23. Older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarBackground(getResources().getColor(Color.od_common_bg_color, null));
        } else {
            setTitleBarBackground(getResources().getColor(Color.od_common_bg_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);

        final FragmentManager fm = getFragmentManager();
        // After recreation the framework restores the fragment under this tag, so the lookup
        // prevents adding a second copy.
        Fragment memberFragment = fm.findFragmentByTag("MemberListFragment");
        if (memberFragment == null) {
            memberFragment = MemberListFragment.newInstance(roomId);
            final FragmentTransaction ft = fm.beginTransaction();
            ft.add(Id.member_activity, memberFragment, "MemberListFragment");
            // Allows the commit even if the activity's state has already been saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("ROOM_ID", roomId);
    }

    @Override
    public final void onMemberClick(UserBadge userBadge, long roomId) {
        final Intent intent = new Intent();
        // The caller reads the result from the "uid" and "name" extras. The roomId argument is not
        // passed back.
        intent.putExtra("uid", userBadge.uid);
        intent.putExtra("name", userBadge.title);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
