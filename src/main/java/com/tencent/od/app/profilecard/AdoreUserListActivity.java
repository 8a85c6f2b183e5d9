/*
 * Shows AdoreListFragment in one of two modes chosen by the boolean extra extra_key_isAdoreMe,
 * which also picks the title. On first start the flag comes from the Intent extras; after
 * recreation it comes from the saved Bundle written by onSaveInstanceState.
 */
package com.tencent.od.app.profilecard;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.od.app.profilecard.adore.AdoreListFragment;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds;

public class AdoreUserListActivity extends TitleBarActivity {
	
	private boolean isAdoreMe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceIds.Layout.activity_adore_user_list_layout);
		
		Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
		isAdoreMe = bundle.getBoolean(
    			"extra_key_isAdoreMe", false);
		
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.Fragment adoreListFragment = fm.findFragmentByTag("userListFragment");

        // A restored fragment is reused under its tag, so newInstance runs only when no fragment
        // exists yet.
        if (adoreListFragment == null) {
        	adoreListFragment = AdoreListFragment.newInstance(isAdoreMe);
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            ft.add(
                    ResourceIds.Id.contentContainer,
                    adoreListFragment, "userListFragment");
            ft.commitAllowingStateLoss();
        }
        
        showLeftButton();
        setTitleBarBackground(0xffed5565);

        // true gives the adore_me_user title and false the i_adore_user title.
        setTitle(isAdoreMe ? ResourceIds.Str.adore_me_user
                : ResourceIds.Str.i_adore_user);
        showTitleTop();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        
        setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putBoolean("extra_key_isAdoreMe", isAdoreMe);
	}
}
