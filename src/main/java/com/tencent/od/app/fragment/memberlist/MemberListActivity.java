/*
 * Hosts the member list fragment for one room. The room id comes from the launch extras or, after
 * recreation, from saved state, and is saved again in onSaveInstanceState. It styles the title
 * bar, adds the fragment once, and opens a member's profile in that room when the fragment reports
 * a click.
 */
package com.tencent.od.app.fragment.memberlist;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.userinfo.UserBadge;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds;

public class MemberListActivity
  extends TitleBarActivity
  implements MemberListFragment.MemberSelectListener
{
  private long roomId;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle extras = getIntent().getExtras();
    // Saved state wins over the intent, so a recreated screen keeps the room it had.
    if (savedInstanceState != null) {
      extras = savedInstanceState;
    }
    this.roomId = extras.getLong("ROOM_ID");
    setContentView(ResourceIds.Layout.activity_member_list);
    setTitleLayoutVisibility(View.VISIBLE);
    setTitleTop("在线成员");
    setTitleTopWhite();
    setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
    showTitleTop();
    // The two-argument getColor is used from API 23 on; older releases use the one-argument form.
    if (Build.VERSION.SDK_INT >= 23) {
      setTitleBarBackground(getResources().getColor(ResourceIds.Color.app_common_red_color, null));
    } else {
      setTitleBarBackground(getResources().getColor(ResourceIds.Color.app_common_red_color));
    }
    setRightButtonVisibility(View.GONE);
    setTitleBottomVisibility(View.GONE);
    FragmentManager fragmentManager = getFragmentManager();
    // After recreation the fragment manager restores the fragment under this tag, so adding it
    // again would create a second copy.
    if (fragmentManager.findFragmentByTag("MemberListFragment") == null)
    {
      MemberListFragment fragment = MemberListFragment.newInstance(this.roomId);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.add(ResourceIds.Id.member_activity, fragment, "MemberListFragment");
      transaction.commitAllowingStateLoss();
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putLong("ROOM_ID", this.roomId);
  }
  
  @Override
  public final void onMemberClick(UserBadge member, long roomId)
  {
    ProfileActivity.startWithRoom(this, member.uid, roomId);
  }
}
