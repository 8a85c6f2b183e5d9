/*
 * Shows a full-screen, frameless dialog card for one room member, built from a serialized user
 * snapshot and a room id passed as fragment arguments. show() packs the arguments and replaces any
 * card already shown. onCreate unpacks them and decides whether the card is the viewer's own.
 * onCreateView then inflates either the own-user panel with magic emotions or the other-user panel
 * with a gift bar and like buttons. Like requests go through sendAdore, which allows only one
 * request at a time, and clicks are dispatched on each view's String tag.
 */
package com.tencent.od.app.fragment.miniprofilecard;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.adore.AdoreInfo;
import com.tencent.od.app.adore.AdoreManager;
import com.tencent.od.app.adore.AdoreProtocol;
import com.tencent.od.app.fragment.badge.BadgesView;
import com.tencent.od.app.fragment.memberlist.MemberListAdapter;
import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.profilecard.adore.AdoreHeFragment;
import com.tencent.od.app.profilecard.adore.SupLovePayDialog;
import com.tencent.od.app.qixiactivity.EntryViewHolder;
import com.tencent.od.app.userinfo.UserInfo;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.ResourceIds;

public class MiniProfileCardFragment extends DialogFragment implements
        View.OnClickListener, SupLovePayDialog.PayConfirmListener {

    /**
     * Argument keys written by show() and read back in onCreate; the two methods must use the same
     * keys.
     */
    private static final String EXTRA_ROOMID = "extra_key_roomId";
    private static final String EXTRA_USER_INFO = "extra_key_userInfo";

    private static final String TAG = MiniProfileCardFragment.class.getSimpleName();

    private SupLovePayDialog superLikeDialog;

    /**
     * Deserialized from the arguments in onCreate and read by the view setup, click handling and
     * the callbacks that follow.
     */
    private MiniUserInfo userInfo;
    /**
     * True when the card's user id equals the current uid; onCreateView uses it to choose which
     * panel stub to inflate.
     */
    private boolean isMine;
    private long roomId;

    /**
     * Assigned only when the other-user panel is inflated; the permission and add-adore callbacks
     * enable or disable these buttons.
     */
    private View loveButton;
    private View supLoveButton;

    /**
     * Set before an addAdore request and cleared in its callback, so taps while a request is
     * pending do nothing.
     */
    private boolean adoreInProgress;

    /**
     * Released in onDestroyView by detaching its view from the container.
     */
    private EntryViewHolder floatingView;

    /**
     * STYLE_NO_FRAME removes the dialog frame, and onStart then stretches the window to full
     * screen.
     */
    public MiniProfileCardFragment() {
        setStyle(STYLE_NO_FRAME, getTheme());
    }

    /**
     * Copies the user's fields into a MiniUserInfo so the card renders the state at call time. It
     * returns null when the show fails, so callers must handle a null result.
     */
    public static MiniProfileCardFragment show(FragmentManager fm, IODUser user,
                                               long roomId, int seatMask, String seatName) {
        MiniUserInfo userInfo = new MiniUserInfo(user.getUserId()
                , user.getNickname(), user.getAvatarUrl(), seatMask, user.getGender(),
                user.getNobilityLevel(),user.getNobilityState(),user.getLevel(),user.getSignature(),
                user.getLocation(), seatName);
        Bundle data = new Bundle();
        data.putLong(EXTRA_ROOMID, roomId);
        data.putSerializable(EXTRA_USER_INFO, userInfo);

        MiniProfileCardFragment fragment = new MiniProfileCardFragment();
        fragment.setArguments(data);

        // TAG is the simple class name, which is the same string passed to show() below, so any
        // earlier card is removed and at most one is on screen.
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(prev).commitAllowingStateLoss();
        }

        // DialogFragment.show commits normally and throws IllegalStateException once the
        // activity's state is saved; such failures are reported instead of crashing.
        try {
            fragment.show(fm, "MiniProfileCardFragment");
        } catch (IllegalStateException ex) {
            ErrorReporter.report(ex);
            fragment = null;
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, roomId stays 0, userInfo stays null and isMine stays false.
        if (args != null) {
            roomId = args.getLong(EXTRA_ROOMID);
            userInfo = (MiniUserInfo) args.getSerializable(EXTRA_USER_INFO);
            isMine = userInfo.getId() == ODCore.getUid();
        }
        // Reports the card opening on every create, including recreation.
        KernelFacade.reportChecked("open", 0, 0, 0,
                "miniProfileCard", "whole");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout params are not applied; the window
        // size set in onStart governs instead.
        View root = inflater.inflate(ResourceIds.Layout.fragment_mini_profile_card, null);
        root.findViewById(ResourceIds.Id.tvGotoProfilePage).setOnClickListener(this);
        // Only debug and test builds hide the profile link on one's own card; INVISIBLE keeps its
        // space in the layout.
        if (BuildConfig.isDebug || BuildConfig.isTest) {
            if (isMine) {
                root.findViewById(ResourceIds.Id.tvGotoProfilePage).setVisibility(View.INVISIBLE);
            }
        }
        // A tap on this area reaches the "webViewAnimation" case in onClick and dismisses the
        // card.
        root.findViewById(ResourceIds.Id.webViewAnimation).setOnClickListener(this);

        // 用户操作区域
        if (isMine) {
            ViewStub vs = (ViewStub) root.findViewById(ResourceIds.Id.viewStubMyPanel);
            View panel = vs.inflate();

            // 魔法表情
            MagicEmotionView view = (MagicEmotionView) panel.findViewById(ResourceIds.Id.magicEmotionView);
            view.setOnEmotionClickListener(emotionClickListener);
        } else {
            ViewStub vs = (ViewStub) root.findViewById(ResourceIds.Id.viewStubOtherUserPanel);
            View panel = vs.inflate();

            // 打赏相关
            FragmentManager fm = getChildFragmentManager();
            // Child fragments are restored with the fragment, so this check stops a recreated view
            // from adding a second gift bar.
            if (fm.findFragmentById(ResourceIds.Id.panelGiftBar) == null) {
                GiftBarFragment giftBarFragment = GiftBarFragment.newInstance(userInfo.getId(),
                        userInfo.getSeatName(), roomId);
                fm.beginTransaction().add(ResourceIds.Id.panelGiftBar, giftBarFragment).commit();
            }

            // 操作区域点击
            panel.findViewById(ResourceIds.Id.btnPrivateMsg).setOnClickListener(this);
            loveButton = panel.findViewById(ResourceIds.Id.btnLove);
            loveButton.setOnClickListener(this);
            supLoveButton = panel.findViewById(ResourceIds.Id.btnSupLove);
            supLoveButton.setOnClickListener(this);

            // The answer arrives in adoreListener, which enables each like button according to the
            // remaining counts.
            ODServices.getPlugin(AdoreManager.class).checkMakeFriendsPermission(
                    userInfo.getId(), adoreListener);
        }

        // 姓名
        TextView tvName = (TextView) root.findViewById(ResourceIds.Id.tvName);
        tvName.setText(userInfo.getName());

        // 头像
        ImageView imgAvatar = (ImageView) root.findViewById(ResourceIds.Id.imgAvatar);
        imgAvatar.setOnClickListener(this);
        // Gender 1 picks the male thumbnail, 2 the female one, and any other value the empty one.
        // The same drawable serves as both loading and error image.
        int gender = userInfo.getGender();
        Drawable placeHolder;
        switch (gender) {
            case 1:
                placeHolder = UserUtils.getMaleThumb(getContext());
                break;
            case 2:
                placeHolder = UserUtils.getFemaleThumb(getContext());
                break;
            default:
                placeHolder = UserUtils.getEmptyThumb(getContext());
                break;
        }
        // Requests an 80-pixel thumbnail of the avatar.
        ImageLoaderHelper.displayImage(UserUtils.buildThumbUrl(userInfo.getAvatar(),
                "qtar_pic", 80),
                imgAvatar,
                placeHolder,
                placeHolder);

        // 贵族图标
        UserInfo ui = UserStatusManager.getInstance(roomId).getWealthInfo(userInfo.getId());
        int nobilityIcon = UserInfo.getNobilityIcon(userInfo.getNobilityLevel(), userInfo.isNobilityEnable());
        if (ui.isOnline) {
            nobilityIcon = UserInfo.getNobilityIcon(ui.level, ui.isSelf);
        }
        ImageView imgNobilityIcon = (ImageView) root.findViewById(ResourceIds.Id.nobility_icon);
        if (nobilityIcon != -1) {
            imgNobilityIcon.setImageResource(nobilityIcon);
            imgNobilityIcon.setVisibility(View.VISIBLE);
            // The click listener always takes the live wealth info fields, even when the icon came
            // from the argument values.
            imgNobilityIcon.setOnClickListener(new MemberListAdapter.NobilityClickListener(
                    ui.level, ui.type, ui.nickname, ui.count, ui.badgeId));
        } else {
            imgNobilityIcon.setVisibility(View.GONE);
        }

        // 厅勋章
        BadgesView badgesView = (BadgesView) root.findViewById(ResourceIds.Id.panelMedal);
        badgesView.update(userInfo.getId(), ResourceIds.Dimen.mini_profile_card_medal_size,
                ResourceIds.Dimen.mini_profile_card_medal_interval, 1, false);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Detaches the floating entry view from its container so it holds no reference to the
        // destroyed view. Clearing container makes a repeated call skip the removal.
        super.onDestroyView();
        if (floatingView != null) {
            EntryViewHolder holder = floatingView;
            if (holder.container != null) {
                holder.container.removeView(holder.view);
                holder.container = null;
            }
        }
    }

    /**
     * getDialog() is null when the fragment is not shown as a dialog; otherwise the window is set
     * to fill the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() !=null ) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * isFreeType true sends a free like and false a paid super like. On success, only the button
     * that sent it is disabled. The in-progress flag is cleared on every result, so if a callback
     * never arrives, later taps stay ignored.
     */
    private void sendAdore(final boolean isFreeType) {
        if (adoreInProgress) {
            return;
        }

        adoreInProgress = true;
        ODServices.getPlugin(AdoreManager.class).addAdore(userInfo.getId(),
                isFreeType, new AdoreProtocol.AddAdoreCallback() {
                    @Override
                    public void onAddResult(AdoreProtocol.addAdoreResult addResult) {
                        // The result is shown whatever its value.
                        AdoreHeFragment.showAdoreResult(getActivity(), addResult);
                        if (addResult == AdoreProtocol.addAdoreResult.addAdoreResult_succeeded) {
                            if (isFreeType) {
                                loveButton.setEnabled(false);
                            } else {
                                supLoveButton.setEnabled(false);
                            }
                        }
                        adoreInProgress = false;
                    }
                });
    }

    @Override
    public void onClick(final View v) {
        // Views without a String tag keep the empty tag, which matches no case, so the click is
        // ignored.
        String tag = "";
        if (v.getTag() instanceof String) {
            tag = (String) v.getTag();
        }
        switch (tag) {
            case "imgAvatar":
            case "tvGotoProfilePage":
                ProfileActivity.startWithRoom(getActivity(), userInfo.getId(), roomId);
                KernelFacade.reportChecked("click", 0, 0, 0,
                        "miniProfileCard", "profilecard");
                break;
            case "btnLove":
                sendAdore(true);
                KernelFacade.reportChecked("click", 0, 0, 0,
                        "miniProfileCard", "like");
                break;
            case "btnSupLove":
                // When a pay confirmation is needed, one dialog is created lazily and reused. Its
                // choices come back through onOnlyOnce or onNoHintAgain, and both send the paid
                // like. Otherwise the paid like is sent at once.
                if (SupLovePayDialog.shouldShowPayConfirm(getActivity())) {
                    if (superLikeDialog == null) {
                        superLikeDialog = SupLovePayDialog.create();
                        superLikeDialog.listener = this;
                    }
                    superLikeDialog.show(getActivity());
                } else {
                    sendAdore(false);
                }

                // Reported whether or not the confirmation dialog was shown.
                KernelFacade.reportChecked("click", 0, 0, 0,
                        "miniProfileCard", "superlike");
                break;
            case "btnPrivateMsg":
                // 打开私聊
                if (userInfo != null) {
                    // 关闭 personCard
                    dismiss();
                    FragmentActivity activity = getActivity();
                    if (activity instanceof ODRoomActivity) {
                        ((ODRoomActivity) activity).onEvent(userInfo.getName(),
                                userInfo.getId());
                    }
                    KernelFacade.reportChecked("click", 0, 0, 0,
                            "miniProfileCard", "chat");
                }
                break;
            case "webViewAnimation":
                // Dismisses with state loss allowed, so a tap after the state is saved does not
                // throw.
                if (getDialog() !=null && getDialog().isShowing()) {
                    dismissAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * Used on one's own card. sendEmotion returns the seconds left before the next emotion. A
     * value of zero or less takes the dismiss() path; a positive one, e.g. 5, shows the toast
     * "5秒后可以发送下一个表情哦". The click is reported in both cases.
     */
    private MagicEmotionView.OnEmotionClickListener emotionClickListener = new MagicEmotionView.OnEmotionClickListener() {
        @Override
        public void onEmotionClick(EmotionManager.Emotion emotion) {
            long uid = ODCore.getUid();
            String name = KernelFacade.getUserName(uid);
            EmotionManager mgr = ODServices.getPlugin(EmotionManager.class);
            long remain = mgr.sendEmotion(emotion.id, uid, name);
            if (remain <= 0) {
                dismiss();
            } else {
                String msg = remain + "秒后可以发送下一个表情哦";
                Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            KernelFacade.reportChecked("click", 0, 0, 0,
                    "miniProfileCard", "expression");
        }
    };

    private AdoreProtocol.FriendsPermissionCallback adoreListener = new AdoreProtocol.FriendsPermissionCallback() {
        @Override
        public void onPermission(int result, AdoreInfo adoreInfo) {
            // A non-zero result or missing info leaves both buttons in their layout state.
            if (result != 0 || null == adoreInfo) {
                return;
            }
            // A reply that arrives after the fragment is detached is dropped before it touches the
            // views.
            if (getActivity() == null) {
                return;
            }
            // Each button is enabled only while its count is positive; for example,
            // recentFreeAdoreCount 0 disables the free like.
            loveButton.setEnabled(adoreInfo.recentFreeAdoreCount > 0);
            supLoveButton.setEnabled(adoreInfo.recentPayAdoreCount > 0);
        }
    };

    private AdoreProtocol.AddAdoreCallback adoreResultListener = new AdoreProtocol.AddAdoreCallback() {
        @Override
        public void onAddResult(AdoreProtocol.addAdoreResult addAdoreResult) {

        }
    };

    /**
     * Both confirmation choices send the paid like; remembering the choice is left to the dialog.
     */
    @Override
    public final void onOnlyOnce() {
        sendAdore(false);
    }

    @Override
    public final void onNoHintAgain() {
        sendAdore(false);
    }
}
