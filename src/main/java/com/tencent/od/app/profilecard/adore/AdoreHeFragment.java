/*
 * Shows how much the current user and another user (the uid passed in the arguments) like each
 * other, as two progress panels, and sends new "love" and paid "super love" actions. onCreate
 * reads the uid and the AdoreManager plugin, then onCreateView or setUserVisibleHint starts a
 * single load through checkMakeFriendsPermission. That load fills adoreInfo, the counts and the
 * limits. Clicks are routed by each view's String tag. Love calls addAdore directly; super love
 * may first show a SupLovePayDialog, whose listener callbacks land back in addAdore(true). The
 * flags adoreLoading, adoreLoaded and adoreSubmitting keep loads and submissions from overlapping.
 */
package com.tencent.od.app.profilecard.adore;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.od.app.adore.AdoreInfo;
import com.tencent.od.app.adore.AdoreManager;
import com.tencent.od.app.adore.AdoreProtocol;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.app.fragment.vipseats.AddFriendHelper;
import com.tencent.od.app.profilecard.view.AnimSwitchChildFrameLayout;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.commonview.CircleIndicator;
import com.tencent.resources.R;

public class AdoreHeFragment extends Fragment implements View.OnClickListener, SupLovePayDialog.PayConfirmListener, AnimSwitchChildFrameLayout.OnSwitchListener{
    private final static String TAG = AdoreHeFragment.class.getSimpleName();
    /**
     * Bundle key that newInstance writes and onCreate reads back into heUid.
     */
    private final static String ARG_UID = "adoreHeFragmentUID";

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private long heUid; // he 的 uid
    /**
     * loadAdoreData returns at once while a load is in flight or after one succeeded. adoreLoaded
     * is set only on success, so a failed load runs again the next time the page becomes visible.
     */
    private boolean adoreLoading = false;
    private boolean adoreLoaded = false;
    /**
     * True from the moment addAdore sends a request until its callback returns, so rapid taps send
     * only one request.
     */
    private boolean adoreSubmitting = false;
    /**
     * Local copy of adoreInfo.adoreValue, pre-incremented after each successful add instead of
     * reloading from the server.
     */
    private long adoreCount; // 我喜欢他的数量（现在）
    /**
     * Server limit, or 10 when the server sends 0 or less; it is also the max of selfProgress.
     */
    private int adoreLimit; // 我喜欢他的最大上限
    private TextView selfAdoreCountView; // 我喜欢他的次数
    private ProgressBar selfProgress; // 我喜欢达成度
    private TextView selfLimitDescView; // 我喜欢达成度描述
    private View loveButton;
    private View supLoveButton;
    private TextView theirAdoreCountView;
    private TextView theirLimitDescView; // 他喜欢我的上限描述
    private ProgressBar theirProgress; // 他喜欢达成度
    private CircleIndicator circleIndicator;
    private View aboutAdoreView;
    private CommonDialog aboutAdoreDialog;

    // services
    private AdoreManager adoreManager;
    /**
     * Null until the first successful load; the add-friend, love and super-love click cases do
     * nothing while it is null.
     */
    private AdoreInfo adoreInfo;
    private AddFriendHelper addFriendHelper = new AddFriendHelper();

    // dialogs
    private SupLovePayDialog supLoveDialog;

    public static AdoreHeFragment newInstance(long uid) {
        Bundle args = new Bundle();
        args.putLong(ARG_UID, uid);
        AdoreHeFragment fragment = new AdoreHeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_adore_he_layout, null);

        AnimSwitchChildFrameLayout layout = (AnimSwitchChildFrameLayout)view.findViewById(R.id.animSwitchChildFrameLayout);
        layout.setOnSwitchListener(this);

        circleIndicator = (CircleIndicator)view.findViewById(R.id.circleIndicator);

        // Both panels use the same child ids, so each child is looked up through its own panel
        // view and not through the root.
        View iAdoreHePanel = view.findViewById(R.id.iAdoreHePanel);
        selfAdoreCountView = (TextView)iAdoreHePanel.findViewById(R.id.tvAdoreCount);
        // The progress bar with id btnAddFriend doubles as the add-friend button; onClick
        // recognises it by its "btnAddFriend" tag.
        selfProgress = (ProgressBar) iAdoreHePanel.findViewById(R.id.btnAddFriend);
        selfProgress.setOnClickListener(this);

        loveButton = iAdoreHePanel.findViewById(R.id.btnLove);
        loveButton.setOnClickListener(this);
        supLoveButton = iAdoreHePanel.findViewById(R.id.btnSupLove);
        supLoveButton.setOnClickListener(this);

        TextView tvAdoreCountDesc = (TextView)iAdoreHePanel.findViewById(R.id.tvAdoreCountDesc);
        tvAdoreCountDesc.setText(R.string.profile_i_adore_he);
        selfLimitDescView = (TextView)iAdoreHePanel.findViewById(R.id.tvMakeFriendDesc);
        View aboutAdore = iAdoreHePanel.findViewById(R.id.btnAboutAdore);
        aboutAdore.setOnClickListener(this);

        View heAdoreMePanel = view.findViewById(R.id.heAdoreMePanel);
        theirAdoreCountView = (TextView)heAdoreMePanel.findViewById(R.id.tvAdoreCount);
        theirProgress = (ProgressBar) heAdoreMePanel.findViewById(R.id.btnAddFriend);
        theirProgress.setOnClickListener(this);
        TextView tvAdoreCountDesc2 = (TextView)heAdoreMePanel.findViewById(R.id.tvAdoreCountDesc);
        tvAdoreCountDesc2.setText(R.string.profile_he_adore_me);
        theirLimitDescView = (TextView)heAdoreMePanel.findViewById(R.id.tvMakeFriendDesc);
        View aboutAdore2 = heAdoreMePanel.findViewById(R.id.btnAboutAdore2);
        aboutAdore2.setOnClickListener(this);

        // When the page is already visible at creation, load now; otherwise setUserVisibleHint
        // starts the load once the page is shown.
        if(getUserVisibleHint()) {
            loadAdoreData();
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getView() is null before onCreateView, so an early visibility hint is left for
        // onCreateView to handle.
        if(isVisibleToUser && getView()!=null) {
            loadAdoreData();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments only a toast is shown, and requests then go out with heUid 0.
        if(getArguments()!=null) {
            heUid = getArguments().getLong(ARG_UID);
        }else {
            ToastHelper.createWithText(getActivity(), AdoreHeFragment.class.getSimpleName() + " arguments error").show();
        }

        // Must be set before loadAdoreData runs; onCreate comes before onCreateView, which ensures
        // this.
        adoreManager = ODServices.getPlugin(AdoreManager.class);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadAdoreData(){
        if(adoreLoaded || adoreLoading)
            return;

        adoreLoading = true;
        adoreManager.checkMakeFriendsPermission(heUid, new AdoreProtocol.FriendsPermissionCallback() {
            @Override
            public void onPermission(int errorCode, AdoreInfo adoreInfo) {
                // The result can arrive after the activity has gone; touching the views then is
                // skipped.
                if(getActivity() == null || getActivity().isFinishing())
                    return;

                if(errorCode == 0 && adoreInfo!=null) {
                    Log.d(TAG, "loadData: " + adoreInfo);
                    AdoreHeFragment.this.adoreInfo = adoreInfo;
                    AdoreHeFragment.this.adoreInfo = adoreInfo;
                    AdoreHeFragment.this.adoreCount = adoreInfo.adoreValue;
                    AdoreHeFragment.this.adoreLimit = (int) adoreInfo.adoreValueLimit;
                    // Example: a server limit of 0 becomes 10, so the bar's max is 10 and the
                    // description shows 10.
                    AdoreHeFragment.this.adoreLimit = AdoreHeFragment.this.adoreLimit<=0? 10 : AdoreHeFragment.this.adoreLimit;
                    // setMax has to come before setAdoreCount, because setAdoreCount clamps the
                    // progress to getMax().
                    selfProgress.setMax(AdoreHeFragment.this.adoreLimit);
                    setAdoreCount(AdoreHeFragment.this.adoreCount);
                    selfLimitDescView.setText(getString(R.string.profile_make_friend_adore_limit_desc, AdoreHeFragment.this.adoreLimit));
                    loveButton.setEnabled(adoreInfo.recentFreeAdoreCount>0);
                    supLoveButton.setEnabled(adoreInfo.recentPayAdoreCount>0);

                    int theirLimit = (int)adoreInfo.beAdoreValueLimit;
                    theirLimit = theirLimit<=0? 10 : theirLimit;
                    theirLimitDescView.setText(getString(R.string.profile_make_friend_adore_limit_desc, theirLimit));
                    theirAdoreCountView.setText(String.valueOf(adoreInfo.beAdoreValue));
                    theirProgress.setMax(theirLimit);
                    theirProgress.setProgress((int)adoreInfo.beAdoreValue);

                    // If either side has reached its limit, both bars are shown full. Example:
                    // beAdoreValue 10 with limit 10 fills theirProgress, so selfProgress is filled
                    // as well.
                    if(selfProgress.getProgress()==selfProgress.getMax() || theirProgress.getProgress()==theirProgress.getMax()) {
                        selfProgress.setProgress(selfProgress.getMax());
                        theirProgress.setProgress(theirProgress.getMax());
                    }

                    adoreLoaded = true;
                }
                // Logged for failures too; adoreLoading is cleared either way, so a later
                // visibility change can retry.
                Log.d(TAG, "load data, errorCode = " + errorCode);
                adoreLoading = false;
            }
        });

    }

    /**
     * Always updates the count text. The bar moves only while it is not yet full, and the value is
     * clamped to the max. Example: max 10 and count 12 gives progress 10, and reaching the max
     * also fills theirProgress.
     */
    private void setAdoreCount(long adoreCount){
        selfAdoreCountView.setText(String.valueOf(adoreCount));
        if(selfProgress.getProgress()<selfProgress.getMax()) {
            int progress = adoreCount>selfProgress.getMax()? selfProgress.getMax() : (int)adoreCount;
            selfProgress.setProgress(progress);
            if(progress>=selfProgress.getMax()) {
                theirProgress.setProgress(theirProgress.getMax());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tag that is not a String becomes "" and matches no case.
        String tag = "";
        if(v.getTag() instanceof String) {
            tag = (String)v.getTag();
        }

        switch (tag) {
            case "btnAddFriend": {
                if (adoreInfo != null) {
                    ProgressBar adoreProgress = (ProgressBar) v;
                    // A bar below its max only shows a toast with the limit (its max); no friend
                    // request is sent.
                    if (adoreProgress.getProgress() < adoreProgress.getMax()) {
                        Log.d(TAG, "onClic: adore progress = " + adoreProgress.getProgress());
                        ToastHelper.createWithText(getActivity(), getString(R.string.profile_make_friend_adore_limit_desc, adoreProgress.getMax())).show();
                        return ;
                    }

                    // 如果点击的是我喜欢他的进度，还需要对方对我的爱慕值不小于1
                    if(v==selfProgress && adoreInfo.beAdoreValue<1) {
                        ToastHelper.create(getActivity(), "还必须满足TA对我的爱慕值大于1才能加好友", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 加对方好友
                    addFriendHelper.addFriend(heUid, getActivity());

                }
            }
            break;

            case "btnLove": { // 喜欢
                if (adoreInfo != null) {
                    addAdore(false);
                }
            }
            break;

            case "btnSupLove": { // 超喜欢
                if (adoreInfo != null) {

                    // 未选择不再提醒时，先显示付费确认对话框
                    if(SupLovePayDialog.shouldShowPayConfirm(getActivity())) {
                        // The dialog is created once and reused. Its listener is this fragment, so
                        // both confirm choices end in addAdore(true).
                        if(supLoveDialog == null) {
                            supLoveDialog = SupLovePayDialog.create();
                            supLoveDialog.listener = this;
                        }
                        supLoveDialog.show(getActivity());
                    }else {
                        addAdore(true);
                    }
                }
            }
            break;

            case "btnAboutAdore2":
            case "btnAboutAdore": {
                // The about view is inflated once. When it is reused, it is first removed from its
                // previous dialog's parent, because a View can have only one parent. A new
                // CommonDialog then wraps it each time.
                if(aboutAdoreDialog == null) {
                    aboutAdoreView = getActivity().getLayoutInflater().inflate(R.layout.about_adore_dialog_layout, null);
                    aboutAdoreView.findViewById(R.id.btnAboutAdoreClose).setOnClickListener(this);
                }else {
                    if(aboutAdoreView.getParent()!=null) {
                        ((ViewGroup)aboutAdoreView.getParent()).removeView(aboutAdoreView);
                    }
                }

                aboutAdoreDialog = CommonDialog.createWithView(aboutAdoreView);
                aboutAdoreDialog.show(getActivity());
            }
            break;

            // The close button inside the about view uses this fragment as its click listener,
            // which is why its tag is handled here.
            case "btnAboutAdoreClose": {
                if(aboutAdoreDialog!=null) {
                    aboutAdoreDialog.dismiss();
                }
            }
            break;
        }
    }

    /**
     * supLove false sends a free love and true a paid one; the manager receives !supLove.
     */
    private void addAdore(final boolean supLove) {
        if(!adoreSubmitting) {
            adoreSubmitting = true;
            adoreManager.addAdore(heUid, !supLove, new AdoreProtocol.AddAdoreCallback() {
                @Override
                public void onAddResult(AdoreProtocol.addAdoreResult result) {
                    // getActivity() may be null after detach; showAdoreResult then shows nothing,
                    // but the state below is still updated.
                    showAdoreResult(getActivity(), result);
                    if(result == AdoreProtocol.addAdoreResult.addAdoreResult_succeeded) {
                        // The pre-increment passes the new count, so the text and bar grow by one.
                        // The button that was used is then disabled, matching how it was enabled
                        // from the recent counts.
                        setAdoreCount(++adoreCount);
                        if(supLove) {
                            supLoveButton.setEnabled(false);
                        }else {
                            loveButton.setEnabled(false);
                        }
                    }
                    // Reset for every result, so a failure or timeout still allows another
                    // attempt.
                    adoreSubmitting = false;
                }
            });
        }
    }

    /**
     * Maps each listed result to a short toast; any value without a case shows nothing, and a null
     * context returns at once.
     */
    public static void showAdoreResult(Context context, AdoreProtocol.addAdoreResult addAdoreResult) {
        if(context == null)
            return;

        switch (addAdoreResult) {
            case addAdoreResult_succeeded: // 加爱慕成功
                Toast.makeText(context, "喜欢成功", Toast.LENGTH_SHORT).show();
                break;

            case addAdoreResult_failed: // 加爱慕失败
                Toast.makeText(context, "喜欢失败", Toast.LENGTH_SHORT).show();
                break;

            case addAdoreResult_not_enough_balance: // 爱慕时余额不足
                Toast.makeText(context, "余额不足", Toast.LENGTH_SHORT).show();
                break;

            case addAdoreResult_outof_free: // 超过免费的当天的爱慕次数
                Toast.makeText(context, "今天已经喜欢TA了", Toast.LENGTH_SHORT).show();
                break;

            case addAdoreResult_outof_chare: // 当天的充值额度
                Toast.makeText(context, "今天已经超级喜欢TA了", Toast.LENGTH_SHORT).show();
                break;

            case addAdoreResult_timeout: // 超时
                Toast.makeText(context, "喜欢超时，请检查网络", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    // implements AnimSwitchChildFrameLayout.OnSwitchListener
    @Override
    public final void onSwitchFinished() {
        // 在切换完成时更新选中pointer
        CircleIndicator indicator = circleIndicator;
        // Moves the highlight one step and wraps. Example: with 3 circles, index 2 goes to 0. The
        // guard avoids a modulo by zero.
        if (indicator.circleCount > 0) {
            indicator.selectedIndex = (indicator.selectedIndex + 1) % indicator.circleCount;
            indicator.invalidate();
        }
    }

    // implements SupLovePayDialog.PayConfirmListener
    @Override
    public final void onNoHintAgain() {
        // Both confirm paths submit a paid love; the only difference is the "no hint again"
        // preference, which the dialog saves before calling back.
        addAdore(true);
    }

    @Override
    public final void onOnlyOnce() {
        addAdore(true);
    }

}
