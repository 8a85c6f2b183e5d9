/*
 * Hosts AdoreHeFragment for one user id in a title-bar screen. launch puts the id into the Intent,
 * and launchForQqUser also adds a QQ-user flag. onCreate reads both back, preferring the
 * saved-instance Bundle over the Intent, and onSaveInstanceState writes them under the same keys,
 * so a recreated activity takes the Bundle path. When the flag is set, a dialog over the fragment
 * says the feature is unavailable and closes the screen on confirm.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.app.profilecard.adore.AdoreHeFragment;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.resources.ResourceIds;

public class AdoreHeActivity extends TitleBarActivity {
    private long fragmentUid;

    public static void launch(final Activity activity, long adoreUid) {
        Intent intent = new Intent(activity, AdoreHeActivity.class);
        intent.putExtra("adoreHeFragmentUID", adoreUid);
        activity.startActivity(intent);
    }

    public static void launchForQqUser(final Activity activity, long adoreUid) {
        Intent intent = new Intent(activity, AdoreHeActivity.class);
        intent.putExtra("UserIdIsQQ", true);
        intent.putExtra("adoreHeFragmentUID", adoreUid);
        
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays false when neither a saved Bundle nor an Intent is present.
        boolean userIdIsQq = false;

        super.onCreate(savedInstanceState);

        getWindow()
                .setBackgroundDrawableResource(
                        ResourceIds.Drawable2.adore_he_fragment_bg);
        setContentView(ResourceIds.Layout.activity_adore_he_layout);

        setTitleBarBackground(0);
        showLeftButton();
        setTitleTopWhite();

        setTitle(ResourceIds.Str.adore_value_title);

        showTitleTop();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        setRightButtonVisibility(View.GONE);

        // -1 marks a missing id for both sources. For example, starting this activity without the
        // adoreHeFragmentUID extra gives -1 and shows the parameter-error toast.
        if (savedInstanceState != null) {
            fragmentUid = savedInstanceState.getLong("adoreHeFragmentUID", -1);
            userIdIsQq = savedInstanceState.getBoolean("UserIdIsQQ");
        } else if (getIntent() != null){
            fragmentUid = getIntent().getLongExtra("adoreHeFragmentUID", -1);
            userIdIsQq = getIntent().getBooleanExtra("UserIdIsQQ",false);
        }

        if(fragmentUid == -1){
            ToastHelper.createWithText(this, "参数错误").showCenter();
            finish();
        }
        
        FragmentManager fm = getFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag, so a new one
        // is added only when none exists, which avoids two stacked copies.
        Fragment adoreHeFragment = fm.findFragmentByTag("adoreHeFragment");

        if (adoreHeFragment == null) {
            adoreHeFragment = AdoreHeFragment.newInstance(fragmentUid);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(ResourceIds.Id.contentContainer, adoreHeFragment,
                    "adoreHeFragment");
            // Allowing state loss lets the commit go ahead even if the activity state has already
            // been saved.
            ft.commitAllowingStateLoss();
        }
        if (userIdIsQq) {
            CommonDialog hintDialog = CommonDialog.create("非常抱歉，你暂不能使用这一部分功能",
            		"确定", new CommonDialog.OnButtonClickListener() {
                @Override
                public void onClick(CommonDialog dialog) {
                    finish();
                }
            },null, null);
            // Shown on every creation with the flag set, including after recreation, because the
            // flag is saved in onSaveInstanceState.
            hintDialog.show(getFragmentManager(), "HintDialog");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("adoreHeFragmentUID", fragmentUid);
        outState.putBoolean("UserIdIsQQ", getIntent() != null && getIntent().getBooleanExtra("UserIdIsQQ", false));
    }
}
