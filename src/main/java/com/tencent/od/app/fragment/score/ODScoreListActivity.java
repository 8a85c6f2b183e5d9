/*
 * Hosts ScoreListFragment for one room under a red title bar. The room id and starting tab index
 * come from intent extras on the first launch. After recreation they come from the saved state,
 * which onSaveInstanceState writes under the same keys.
 */
package com.tencent.od.app.fragment.score;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds;

/**
 * 榜单页面，承载分数榜单 fragment
 */
public class ODScoreListActivity extends TitleBarActivity {

    private long roomId;
    private int initialIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Saved state takes precedence over the intent. A missing key reads as 0 for both values.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        }
        roomId = bundle.getLong("ROOM_ID");
        initialIndex = bundle.getInt("INITIAL_INDEX");

        setContentView(ResourceIds.Layout.activity_login);

        setTitleLayoutVisibility(View.VISIBLE);
        setTitleTop("榜单");
        setTitleTopWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        showTitleTop();
        int color;
        // From API 23, the two-argument getColor is used; older releases fall back to the
        // deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= 23) {
            color = getResources().getColor(ResourceIds.Color.app_common_red_color, null);
        } else {
            //noinspection deprecation
            color = getResources().getColor(ResourceIds.Color.app_common_red_color);
        }
        setTitleBarBackground(color);
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);

        FragmentManager fm = getFragmentManager();

        // The lookup by tag lets a recreated activity reuse the restored fragment instead of
        // stacking a second one in the container.
        Fragment fragment = fm.findFragmentByTag("ODScoreDialogFragment");
        if (fragment == null) {
            fragment = ScoreListFragment.newInstance(roomId, initialIndex);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ResourceIds.Id.container, fragment, "ODScoreDialogFragment");
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that onCreate reads, so a recreated page reopens the same room and
        // tab.
        super.onSaveInstanceState(outState);
        outState.putLong("ROOM_ID", roomId);
        outState.putInt("INITIAL_INDEX", initialIndex);
    }
}
