/*
 * Shows one user's profile, either the signed-in user's own or someone else's, found by uid or,
 * when byQq is set, by uin. onCreate reads the id from saved state or the launch intent, decides
 * isSelf, and inflates one of two view stubs. It then either resolves the uin to a uid first or
 * shows any cached user at once and asks the server for fresh data. The async callbacks (user
 * info, uid lookup, photo list, extend info, balance, subscribe) each fill part of the screen.
 * Boolean loading flags shared between the load methods and their callbacks keep each kind of
 * request to one at a time, and most callbacks stop early once the activity has ended.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.tencent.hyodcommon.AppConfig;
import com.tencent.jungle.love.proto.nano.ExtendConfig;
import com.tencent.jungle.love.proto.nano.ExtendInfo;
import com.tencent.jungle.love.proto.nano.SubscribeRequest;
import com.tencent.jungle.love.proto.nano.UserTag;
import com.tencent.od.app.UinGetter;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.adore.AdoreListActivity;
import com.tencent.od.app.fragment.badge.BadgesView;
import com.tencent.od.app.fragment.gift.GiftCallbacks;
import com.tencent.od.app.fragment.gift.GiftRepository;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.fragment.memberlist.MemberListAdapter;
import com.tencent.od.app.gift2.PayActivity;
import com.tencent.od.app.newloginprocess.EnteringRoomActivity;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.profilecard.view.ImageGridView;
import com.tencent.od.base.widget.EnhanceScrollView;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserInfo;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.pluginHelper.LiveRoomLauncher;
import com.tencent.resources.AppFlavor;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, ImageGridView.ImageGridViewListener {

    static final String TAG = ProfileActivity.class.getSimpleName();
    /**
     * These keys serve as launch-intent extras and as saved-state keys. startWithRoom and
     * startByQq write the same literal strings, and onCreate reads them back under these names.
     */
    private static final String EXTRA_USER_ID = "ProfileNewActivity_userId";
    private static final String EXTRA_USER_QQ = "ProfileNewActivity_userQQ";
    private static final String EXTRA_ROOM_ID = "ProfileNewActivity_roomId";
    /**
     * Key in this activity's own preferences. A missing value counts as true, so the merge-rename
     * tip can show until it is written as false.
     */
    private static final String PREF_SHOW_USERNAME_MODIFY_TIP = "ShowUserNameModifyBySystemTips";
    private static final Random RANDOM = new Random(System.currentTimeMillis());
    private View rootLayout;
    View rootView;
    private EnhanceScrollView scrollView;
    private View userInfoPanel;
    private ImageView avatarView;
    private TextView fansCountView;
    private TextView giftCountView;
    private TextView nickNameView;
    private TextView userShortIdView;
    private TextView seekView;
    private TextView profileView;
    private View editButton;
    TextView balanceCountView;
    private View favoriteRoomPanel;
    private View subscribeUserPanel;
    private View historyPanel;
    private View adorePanel;
    private View photosPanel;
    View liveStatusPanel;
    private View errorPanel;
    private BadgesView badgesView;
    private View loadProgressBar;
    private TextView loadFailureTipsView;
    private TextView adoreCountView;
    Button subscribeButton;
    private TextView liveStatusView;
    private ImageView nobilityIconView;
    private View nobilityCarPanel;
    private TextView nobilityCarNameView;
    /**
     * True when the profile belongs to the signed-in user. It picks the stub to inflate, the
     * balance, observer and tip handling, and which panels react to taps.
     */
    private boolean isSelf;
    private long userId;
    /**
     * When true, userId holds a uin rather than a uid. uidCallback clears it once a positive uid
     * comes back, and the uid-based request variants are used from then on.
     */
    private boolean byQq;
    /**
     * Stays 0 when the launch intent has no room. It is passed on to the edit and photo-book
     * screens and to the photo-click report.
     */
    private long roomId;
    private int adoreCount;
    private long fansCount;
    /**
     * Filled from the user's relation in userInfoCallback and flipped by a successful subscribe
     * request. It picks the subscribe button label.
     */
    boolean subscribed;
    /**
     * Set while a subscribe or unsubscribe request is in flight. Further taps on the button are
     * ignored until its callback clears it.
     */
    boolean subscribing;
    boolean balanceLoading;
    /**
     * Guards both loadUserInfo and resolveUidByUin. Only userInfoCallback and uidCallback clear
     * it, each just before they may start the next load.
     */
    private boolean userInfoLoading;
    /**
     * Set once any user object, cached or from the server, has been shown.
     */
    private boolean localUserLoaded;
    private boolean extendLoading;
    /**
     * Set only when an extend-info query succeeds. After a failure it stays false, so the next
     * good user result queries again.
     */
    private boolean extendLoaded;
    /**
     * Last URL handed to loadAvatar. A repeat call with the same URL skips reloading the image.
     */
    private String avatarUrl;
    private boolean showNameModifyTip;
    /**
     * Registered in onCreate only for the user's own profile, and removed under the same condition
     * in onDestroy.
     */
    private UserInfo.UserObserver userObserver = new UserInfo.UserObserver() {
        @Override
        public final void onUserChanged(long uid, boolean needForeGroudToast, int errorCode) {
            // isDestroyed exists from API 17 (JELLY_BEAN_MR1), and older devices fall back to
            // isFinishing. Each callback here uses this guard so that no views are touched after
            // the activity has ended.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }
            // Only changes to the uid on screen trigger a reload. loadUserInfo does nothing if a
            // load is already running.
            if (uid == userId) {
                ODLog.logDebug(TAG, "收到当前用户修改通知：" + uid + ", " + needForeGroudToast);
                loadUserInfo();
            }
        }

        @Override
        public final void onAvatarUploaded(boolean success, String err) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }
            if (success) {
                loadAvatar(err);
            } else {
                // On failure only a short toast appears, and no field changes.
                Toast.makeText(ProfileActivity.this, "图片上传失败~", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Receives the result of resolveUidByUin. It may run synchronously inside that method when the
     * pair is already known.
     */
    private UinGetter.ResultListener uidCallback = new UinGetter.ResultListener() {
        @Override
        public final void onResult(long uid, long uin) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }
            ODLog.logDebug(TAG, "getUidByUin() end ... : QQ = " + uin + ", uid = " + uid);
            // A positive uid switches the screen to uid mode and shows the user manager's cached
            // copy right away, if it has one. The cached copy also starts the photo and
            // extend-info loads.
            if (uid > 0L) {
                byQq = false;
                userId = uid;

                user = KernelFacade.getUserManager().getUser(userId, false);
                if (user != null) {
                    localUserLoaded = true;
                    showUserInfo();
                    loadPhotoList();
                    loadExtendInfo();
                }
            }
            // Set even when uid is 0, so a tap on the error panel calls loadUserInfo rather than
            // resolving again. userInfoLoading must be cleared first because loadUserInfo returns
            // early while it is true.
            uidResolved = true;
            userInfoLoading = false;
            loadUserInfo();
        }
        @Override
        public final void onError(int errorCode, String errMsg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }
            ODLog.logDebug(TAG, "getUidByUin() end ... failed : errorCode = " + errorCode + ", errMsg = " + errMsg);
            // Left false so a later tap on the error panel calls resolveUidByUin again.
            // loadUserInfo still runs now with byQq set, so it loads by the uin.
            uidResolved = false;
            userInfoLoading = false;
            loadUserInfo();
        }
    };
    private PhotoApi.PhotoListCallback photoListCallback = new PhotoApi.PhotoListCallback() {
        @Override
        public final void onSuccess(String[] photoList) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }
            ODLog.logDebug(TAG, "getPhotoList() success : photoList size = " + (photoList == null ? 0 : photoList.length));
            if (photoList != null) {
                // The full-size URLs are kept in a mutable copy for onImageClick, which opens them
                // in the photo viewer. A null list clears the copy.
                photoUrls = new ArrayList(Arrays.asList(photoList));
            } else {
                photoUrls = null;
            }
            List<String> imageList = null;
            if (photoUrls != null && photoUrls.size() != 0) {
                imageList = new LinkedList<>();
                Iterator<String> it = photoUrls.iterator();
                while (it.hasNext()) {
                    String url = it.next();
                    // Builds a 340-size thumbnail URL for each photo. Photos whose thumbnail URL
                    // comes back null are left out, and onImageClick drops the same ones so that
                    // grid positions and full URLs stay aligned.
                    String thumbUrl = UserUtils.buildThumbUrl(url, "qlove_pic", 340 );
                    if (thumbUrl != null) {
                        imageList.add(thumbUrl);
                    }
                }
            }
            // A null list is passed when there are no photos, and the tip view then shows in place
            // of the grid.
            photoGridView.setImages(imageList);
            // The add button stays hidden because photos are only loaded for other users'
            // profiles.
            photoGridView.setAddButtonVisible(false);
            if (imageList == null || imageList.size() <= 0) {
                noPhotoTipsView.setVisibility(View.VISIBLE);
            } else {
                noPhotoTipsView.setVisibility(View.GONE);
            }
            // Marking the photos loaded stops userInfoCallback from asking for them again.
            photosLoaded = true;
            photoListLoading = false;
        }

        @Override
        public final void onError(int errorCode, String errorMsg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }
            ODLog.logDebug(TAG, "getPhotoList() failed! errorCode = " + errorCode + ", errorMsg = " + errorMsg);
            // On failure the grid is rebuilt from the photoUrls of any earlier successful load, so
            // those photos stay visible.
            List<String> imageList = null;
            if (photoUrls != null && photoUrls.size() != 0) {
                imageList = new LinkedList<>();
                Iterator<String> it = photoUrls.iterator();
                while (it.hasNext()) {
                    String url = it.next();
                    String thumbUrl = UserUtils.buildThumbUrl(url, "qlove_pic", 340);
                    if (thumbUrl != null) {
                        imageList.add(thumbUrl);
                    }
                }
            }
            photoGridView.setImages(imageList);
            photoGridView.setAddButtonVisible(false);
            if (imageList == null || imageList.size() <= 0) {
                noPhotoTipsView.setVisibility(View.VISIBLE);
            } else {
                noPhotoTipsView.setVisibility(View.GONE);
            }
            // photosLoaded is left unchanged, so the next successful user result in
            // userInfoCallback retries loadPhotoList.
            photoListLoading = false;
        }
    };
    private ImageGridView photoGridView;
    private View noPhotoTipsView;
    private IODUser user;
    /**
     * Full-size photo URLs from the last successful load, or null. onImageClick reads this list.
     */
    private List<String> photoUrls;
    private boolean photosLoaded;
    private boolean photoListLoading;
    /**
     * Whether the uin lookup has finished well enough that a retry should load user info rather
     * than resolve again.
     */
    private boolean uidResolved;
    private final boolean disabled = false;

    /**
     * Receives every result started by loadUserInfo, for both uid and uin lookups.
     */
    private UserManager.UserCallback userInfoCallback = new UserManager.UserCallback() {
        @Override
        public final void onUserResult(int retCode, IODUser user) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : isFinishing()) {
                return;
            }
            ODLog.logDebug(TAG, "getUserInfo() end ... , retCode " + retCode);
            // Only a success with a non-null user replaces this.user. On failure any cached user
            // already on screen is kept.
            if (retCode == 0 && user != null) {
                if (!localUserLoaded) {
                    localUserLoaded = true;
                }
                ProfileActivity.this.user = user;
                // A null relation counts as not subscribed.
                subscribed = user.getRelation() != null && user.getRelation().isSubscribe;
                showUserInfo();

                // Photos are loaded once and only for other users. Extend info is retried after
                // each good result until one query succeeds.
                if (!isSelf && !photosLoaded) {
                    loadPhotoList();
                }

                if (!extendLoaded) {
                    loadExtendInfo();
                }

                // For the user's own profile, when the name-change flag is above 10 and the
                // preference still allows it, a long toast shows once. commit then writes false,
                // so the tip does not appear on later visits.
                if (isSelf && user.getNameChangeFlag() > 10) {
                    if (showNameModifyTip) {
                        Toast.makeText(ProfileActivity.this, "由于交友与花样合并，系统在冲突的昵称后加了数字后缀", Toast.LENGTH_LONG).show();
                        getPreferences(MODE_PRIVATE).edit().putBoolean(PREF_SHOW_USERNAME_MODIFY_TIP, false).commit();
                        showNameModifyTip = false;
                        ODLog.logDebug(TAG, "显示用户名由于合并造成的修改提示：由于交友与花样合并，系统在冲突的昵称后加了数字后缀");
                    }
                }
            }

            // The error panel and failure tip show only when no user object exists at all, cached
            // or loaded. The progress bar is hidden in both cases.
            if (ProfileActivity.this.user != null) {
                loadProgressBar.setVisibility(View.GONE);
                loadFailureTipsView.setVisibility(View.GONE);
                errorPanel.setVisibility(View.GONE);
            } else {
                loadProgressBar.setVisibility(View.GONE);
                loadFailureTipsView.setVisibility(View.VISIBLE);
                errorPanel.setVisibility(View.VISIBLE);
            }
            // Cleared last so that the next loadUserInfo call can start a new request.
            userInfoLoading = false;
        }
    };

    /**
     * Nothing opens only in plugin or isHuayangMode flavors when the target is the signed-in uid.
     * In all other cases, for example the default flavor or any other user's id, the profile
     * starts for a non-null context.
     */
    public static void startWithRoom(Context context, long userId, long roomId) {
        if (!AppFlavor.isPluginMode && !AppFlavor.isHuayangMode || userId != ODCore.getUid()) {
            if (context != null) {
                Intent intent = new Intent(context, ProfileActivity.class);
                intent.putExtra("ProfileNewActivity_userId", userId);
                intent.putExtra("ProfileNewActivity_roomId", roomId);
                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * Only the uin extra is set, with no room. onCreate sees that extra and treats the id as a
     * uin.
     */
    public static void startByQq(Context context, long qq) {
        if (context != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("ProfileNewActivity_userQQ", qq);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layout.activity_profile);

        // onSaveInstanceState writes only one of the two id keys, so the key that is present
        // decides byQq on restore.
        if (savedInstanceState != null) {
            byQq = savedInstanceState.containsKey(EXTRA_USER_QQ);
            if (byQq) {
                userId = savedInstanceState.getLong(EXTRA_USER_QQ, 0);
            } else {
                userId = savedInstanceState.getLong(EXTRA_USER_ID, 0);
            }
            roomId = savedInstanceState.getLong(EXTRA_ROOM_ID, 0);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                userId = intent.getLongExtra(EXTRA_USER_ID, 0);
                byQq = intent.hasExtra(EXTRA_USER_QQ);
                if (byQq) {
                    userId = intent.getLongExtra(EXTRA_USER_QQ, 0);
                } else {
                    userId = intent.getLongExtra(EXTRA_USER_ID, 0);
                }
                roomId = intent.getLongExtra(EXTRA_ROOM_ID, 0);
            }
        }

        // If the uin is the signed-in account's own, the own uid is used directly and no lookup is
        // needed. uidResolved is set so that an error-panel retry loads user info rather than
        // resolving.
        if (byQq && userId == ODCore.getLongAccountId()) {
            ODLog.logDebug(TAG, "传进来的是QQ号，且是本人自己的uin");
            byQq = false;
            userId = ODCore.getUid();
            isSelf = true;
            uidResolved = true;
        }

        // A missing extra reads as 0. Any id of 0 or less closes the screen with a toast.
        if (userId <= 0) {
            Toast.makeText(this, "用户ID参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        if (byQq) {
            long myQq = ODCore.getLongAccountId();
            isSelf = userId == myQq;
            if (isSelf) {
                byQq = false;
                userId = ODCore.getUid();
            }
        } else {
            // In uid mode, the profile is the user's own exactly when the id equals the signed-in
            // uid.
            isSelf = userId == ODCore.getUid();
        }

        rootLayout = findViewById(ResourceIds.Id.rootLayout);
        scrollView = (EnhanceScrollView) findViewById(ResourceIds.Id.rootScrollView);

        errorPanel = findViewById(ResourceIds.Id.panelProfileError);
        errorPanel.setOnClickListener(this);
        loadProgressBar = findViewById(ResourceIds.Id.loadProgressbar);
        loadFailureTipsView = (TextView) findViewById(ResourceIds.Id.tvLoadFailureTips);

        rootView = findViewById(ResourceIds.Id.rootView);

        findViewById(ResourceIds.Id.btnBack).setOnClickListener(this);

        avatarView = (ImageView) findViewById(ResourceIds.Id.imgAvatar);
        userInfoPanel = findViewById(ResourceIds.Id.userInfoPanel);
        fansCountView = (TextView) findViewById(ResourceIds.Id.tvFansCount);
        giftCountView = (TextView) findViewById(ResourceIds.Id.tvGiftCount);
        nickNameView = (TextView) findViewById(ResourceIds.Id.tvNickName);
        userShortIdView = (TextView) findViewById(ResourceIds.Id.tvUserShortId);
        seekView = (TextView) findViewById(ResourceIds.Id.tvWhant);
        profileView = (TextView) findViewById(ResourceIds.Id.tvProfile);

        editButton = findViewById(ResourceIds.Id.tvEdit);
        editButton.setOnClickListener(this);

        adoreCountView = (TextView) findViewById(ResourceIds.Id.btnAdoreCount);
        adoreCountView.setOnClickListener(this);

        liveStatusPanel = findViewById(ResourceIds.Id.panelLiveStatus);
        liveStatusPanel.setOnClickListener(this);
        liveStatusView = (TextView) findViewById(ResourceIds.Id.tvLiveStatus);

        nobilityIconView = (ImageView) findViewById(ResourceIds.Id.nobility_icon);

        // The own profile inflates the my-info stub, and other users get the stub with the
        // subscribe button and photo grid. Views from the other stub stay null, so code touching
        // balanceCountView, subscribeButton or nobilityCarNameView checks them first.
        if (isSelf) {
            editButton.setVisibility(View.VISIBLE);
            adoreCountView.setVisibility(View.GONE);

            ViewStub stub = (ViewStub) findViewById(ResourceIds.Id.viewStubMyInfo);
            if (stub != null) {
                View myInfo = stub.inflate();

                subscribeUserPanel = myInfo.findViewById(ResourceIds.Id.tvSubscribeUser);
                subscribeUserPanel.setOnClickListener(this);

                favoriteRoomPanel = myInfo.findViewById(ResourceIds.Id.tvFavoriteRoom);
                favoriteRoomPanel.setOnClickListener(this);

                historyPanel = myInfo.findViewById(ResourceIds.Id.tvHistory);
                historyPanel.setOnClickListener(this);

                TextView balanceDesc = (TextView) myInfo.findViewById(ResourceIds.Id.tvBalanceDesc);
                // In gold-bean mode the balance label text is replaced.
                if (AppConfig.getInstance().goldBeanMode) {
                    balanceDesc.setText("金豆余额");
                }

                balanceCountView = (TextView) myInfo.findViewById(ResourceIds.Id.tvBalanceCount);
                myInfo.findViewById(ResourceIds.Id.panelBalance).setOnClickListener(this);

                adorePanel = myInfo.findViewById(ResourceIds.Id.panelAdore);
                adorePanel.setOnClickListener(this);

                nobilityCarPanel = myInfo.findViewById(ResourceIds.Id.nobilityCar);
                nobilityCarPanel.setOnClickListener(this);

                nobilityCarNameView = (TextView) myInfo.findViewById(ResourceIds.Id.nobilityCarName);

                photosPanel = myInfo.findViewById(ResourceIds.Id.panelPhotos);
                photosPanel.setOnClickListener(this);

                badgesView = (BadgesView) myInfo.findViewById(ResourceIds.Id.medalContainer);

                myInfo.findViewById(ResourceIds.Id.panelSetting).setOnClickListener(this);
            }
        } else {
            editButton.setVisibility(View.GONE);
            adoreCountView.setVisibility(View.VISIBLE);

            ViewStub stub;
            stub = (ViewStub) findViewById(ResourceIds.Id.viewStubOtherUserInfo);

            if (stub != null) {
                View otherUserInfo = stub.inflate();
                subscribeButton = (Button) otherUserInfo.findViewById(ResourceIds.Id.btnSubscribe);
                subscribeButton.setOnClickListener(this);
                badgesView = (BadgesView) otherUserInfo.findViewById(ResourceIds.Id.otherMedalContainer);

                photoGridView = (ImageGridView) otherUserInfo.findViewById(ResourceIds.Id.photoGridView);
                photoGridView.setListener(this);
                // This branch runs only for other users, so isSelf is false here and the add
                // button starts hidden.
                photoGridView.setAddButtonVisible(isSelf);
                noPhotoTipsView = otherUserInfo.findViewById(ResourceIds.Id.tvNoPhotoTips);
            }
        }

        if (isSelf) {
            showNameModifyTip = getPreferences(MODE_PRIVATE).getBoolean(PREF_SHOW_USERNAME_MODIFY_TIP, true);
        }

        if (isSelf) {
            UserInfo userInfo = KernelFacade.getLoginUserInfo();
            if (userInfo != null) {
                userInfo.getObManager().addObserver(userObserver);
            }
        }

        // A uin must be resolved to a uid first. Otherwise any cached user is shown at once, and
        // loadUserInfo then refreshes it from the server.
        if (byQq) {
            resolveUidByUin();
        } else {
            user = KernelFacade.getUserManager().getUser(userId, false);
            if (user != null) {
                localUserLoaded = true;
                showUserInfo();

                loadPhotoList();

                loadExtendInfo();
            }
            loadUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isSelf && !balanceLoading) {
            Log.d(TAG, "从服务器获取最新余额....");
            balanceLoading = true;
            GiftRepository plugin = (GiftRepository)ODServices.getPlugin(ODGiftManager.class);
            GiftCallbacks.BalanceCallback callback = new GiftCallbacks.BalanceCallback() {
                @Override
                public final void onBalance(int status, int remain) {
                    // Only status 0 updates the text. Any other status leaves the old value, and
                    // balanceLoading is cleared in every case.
                    switch (status) {
                        case 0: {
                            if (!isFinishing()) {
                                if (balanceCountView != null) {
                                    balanceCountView.setText(String.valueOf(remain));
                                }
                            }
                            break;
                        }
                    }
                    balanceLoading = false;
                }
            };
            plugin.requestBalance(callback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isSelf) {
            UserInfo userInfo = KernelFacade.getLoginUserInfo();
            if (userInfo != null) {
                userInfo.getObManager().removeObserver(userObserver);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXTRA_ROOM_ID, roomId);
        if (byQq) {
            outState.putLong(EXTRA_USER_QQ, userId);
        } else {
            outState.putLong(EXTRA_USER_ID, userId);
        }
    }

    /**
     * Does nothing while user is null. Otherwise it fills every header field, and the
     * mode-specific parts depend on isSelf.
     */
    private void showUserInfo() {
        String seek = null;
        if (user != null) {
            rootLayout.setVisibility(View.VISIBLE);
            errorPanel.setVisibility(View.GONE);

            loadAvatar(user.getAvatarUrl());
            fansCount = user.getFansCount();
            fansCountView.setText(String.valueOf(fansCount));
            giftCountView.setText(String.valueOf(user.getGiftCount()));
            nickNameView.setText(user.getNickname());
            userShortIdView.setText("ID:" + user.getShortId());

            // Custom "want" text first, otherwise built from its parts
            if (!TextUtils.isEmpty(user.getWantText())) {
                seek = user.getWantText();
            } else if (!TextUtils.isEmpty(user.getSeekerDesc()) || !TextUtils.isEmpty(user.getSeekTarget())
                    || !TextUtils.isEmpty(user.getSeekPurpose())) {
                // The parts are joined around a fixed infix, and null parts become empty. For
                // example, desc null, target "X" and purpose "Y" give the infix followed by "XY".
                StringBuilder builder = new StringBuilder();
                builder.append(user.getSeekerDesc() == null ? "" : user.getSeekerDesc());
                builder.append("想找").append(user.getSeekTarget() == null ? "" : user.getSeekTarget())
                        .append(user.getSeekPurpose() == null ? "" : user.getSeekPurpose());
                seek = builder.toString();
            }
            seekView.setText(seek);
            // The seek view is hidden only when seek is null. Empty parts alone still build a
            // non-null string and keep the view visible.
            seekView.setVisibility(seek == null ? View.GONE : View.VISIBLE);

            // Age and gender are always written, and height, weight and tags only when present.
            // For age 25, gender 1, height 175 and weight 0 the line reads "25岁 男 175cm ". Any
            // gender other than 1 takes the second label.
            StringBuilder profile = new StringBuilder();
            profile.append(user.getAge()).append("岁 ");
            profile.append(user.getGender() == 1 ? "男" : "女").append(" ");
            if (user.getHeight() > 0) {
                profile.append(user.getHeight()).append("cm ");
            }
            if (user.getWeight() > 0) {
                profile.append(user.getWeight()).append("kg ");
            }
            if (user.getFirstTag() != null) {
                profile.append(user.getFirstTag()).append(" ");
            }
            if (user.getSecondTag() != null) {
                profile.append(user.getSecondTag()).append(" ");
            }
            if (user.getThirdTag() != null) {
                profile.append(user.getThirdTag());
            }
            profileView.setText(profile.toString());

            int nobilityIconId = com.tencent.od.app.userinfo.UserInfo.getNobilityIcon(user.getNobilityLevel(), user.getNobilityState());
            // An icon id of -1 means there is no nobility icon to show. Otherwise a tap on the
            // icon gets the level, uid, name and time range.
            if (nobilityIconId != -1) {
                nobilityIconView.setImageResource(nobilityIconId);
                nobilityIconView.setVisibility(View.VISIBLE);
                MemberListAdapter.NobilityClickListener clickListener = new MemberListAdapter.NobilityClickListener(
                        user.getNobilityLevel(), user.getUserId(), user.getNobilityName(), user.getNobilityBeginTime(),
                        user.getNobilityEndTime());
                nobilityIconView.setOnClickListener(clickListener);
            } else {
                nobilityIconView.setVisibility(View.GONE);
            }

            // For the user's own profile the presence name is refreshed and the nickname and
            // gender are broadcast under the "com.od.userInfo.change" action. Badges are drawn
            // only in uid mode, because userId holds a uin while byQq is set.
            if (isSelf) {
                refreshNobilityName();

                IODUser user = this.user;
                Intent intent = new Intent("com.od.userInfo.change");
                intent.putExtra("key_name", user.getNickname());
                intent.putExtra("key_gender", user.getGender());
                sendBroadcast(intent);
                if (!byQq) {
                    badgesView.update(userId, ResourceIds.Dimen.profile_medal_item_size, ResourceIds.Dimen.profile_medal_item_interval, 0, true);
                }
            } else {
                // Without a relation, the adore count shows 0.
                if (user.getRelation() != null) {
                    adoreCount = user.getRelation().adoreCount;
                } else {
                    adoreCount = 0;
                }
                adoreCountView.setText("爱慕 " + adoreCount);

                if (subscribeButton != null) {
                    subscribeButton.setText(subscribed ? ResourceIds.Str.profile_unsubscrible : ResourceIds.Str.profile_subscribe);
                }
                if (!byQq) {
                    badgesView.update(userId, ResourceIds.Dimen.profile_medal_item_other_size, ResourceIds.Dimen.profile_medal_item_other_interval, 0, true);
                }
            }
        }
    }

    /**
     * One request at a time: uin mode calls loadUserAsync and uid mode calls loadUser. Both report
     * to userInfoCallback, which clears userInfoLoading.
     */
    final void loadUserInfo() {
        if (!userInfoLoading) {
            ODLog.logDebug(TAG, "getUserInfo() start ... ");
            userInfoLoading = true;
            UserManager userManager = KernelFacade.getUserManager();
            if (byQq) {
                ODLog.logDebug(TAG, "getUserInfo() 使用QQ号获取用户资料...");
                userManager.loadUserAsync(userId, userInfoCallback);
            } else {
                ODLog.logDebug(TAG, "getUserInfo() 使用Uid获取用户资料...");
                userManager.loadUser(userId, userInfoCallback);
            }
        }
    }

    /**
     * Shares the userInfoLoading guard but does not set it. The three steps below end in
     * uidCallback, either right away or when the lookup finishes.
     */
    private void resolveUidByUin() {
        if (!userInfoLoading) {
            ODLog.logDebug(TAG, "getUidByUin() start ...");
            UinGetter uinGetter = ODServices.getPlugin(UinGetter.class);
            long uin = userId;
            UinGetter.ResultListener listener = uidCallback;
            if (listener != null) {
                // Answer at once from the known uid/uin pairs
                long uid = 0L;
                // resolvedUins maps uid to uin, so the entry whose value equals the uin gives the
                // uid. A hit calls uidCallback synchronously, which loads user info before this
                // method returns.
                for (Map.Entry<Long, Long> entry : uinGetter.resolvedUins.entrySet()) {
                    if (entry.getValue().longValue() == uin) {
                        uid = entry.getKey().longValue();
                        break;
                    }
                }
                if (uid > 0L) {
                    listener.onResult(uid, uin);
                    return;
                }
                // Join a running or queued lookup of the same uin, else queue a new one
                UinGetter.UinRequest request = null;
                // Only a request of type 3011 for the same uin is joined. The new listener is
                // added to its list, so no second request is sent.
                if (uinGetter.currentRequest != null && uinGetter.currentRequest.type == 3011
                        && uinGetter.currentRequest.uin == uin) {
                    request = uinGetter.currentRequest;
                } else {
                    for (UinGetter.UinRequest pending : uinGetter.requestQueue) {
                        if (pending.type == 3011 && pending.uin == uin) {
                            request = pending;
                            break;
                        }
                    }
                }
                if (request != null) {
                    request.listeners.add(listener);
                    return;
                }
                // sendNext() is called after queuing so the request starts when the getter is
                // idle.
                UinGetter.UinRequest newRequest = new UinGetter.UinRequest((byte) 0);
                newRequest.type = 3011;
                newRequest.uin = uin;
                newRequest.listeners.add(listener);
                uinGetter.requestQueue.add(newRequest);
                uinGetter.sendNext();
            }
        }
    }

    /**
     * Photos are loaded only for other users, and photoListLoading keeps it to one request. The
     * fetch goes by uin or by uid depending on byQq, and both report to photoListCallback.
     */
    private void loadPhotoList() {
        if (!isSelf && !photoListLoading) {
            photoListLoading = true;
            ODLog.logDebug(TAG, "start to load photo list");
            if (byQq) {
                ODServices.getPlugin(PhotoApi.class);
                PhotoApi.fetchPhotoListByUin(userId, photoListCallback);
            } else {
                ODServices.getPlugin(PhotoApi.class);
                PhotoApi.fetchPhotoListByUid(userId, photoListCallback);
            }
        }
    }

    /**
     * extendLoading keeps it to one query. The key type is 2 for a uin and 1 for a uid.
     */
    private void loadExtendInfo() {
        if (!extendLoading) {
            extendLoading = true;
            ODLog.logDebug(TAG, "开始获取用户extend信息...");
            int requestKeyType;
            if (byQq) {
                requestKeyType = 2;
            } else {
                requestKeyType = 1;
            }
            KernelFacade.getUserManager().queryUser(requestKeyType, userId, new UserManager.RequestCallback() {
                @Override
                public final void onSuccess(ExtendInfo extendInfo) {
                    ODLog.logDebug(TAG, "获取用户extend信息成功。");
                    ExtendConfig config = extendInfo.extendConfig;
                    // The live-status panel shows only when the status is 1 and the room id is
                    // positive. The config is stored as the panel's tag so that onClick can open
                    // that room.
                    if (config != null&& config.status == 1 && config.roomId > 0L) {
                        liveStatusPanel.setVisibility(View.VISIBLE);
                        liveStatusPanel.setTag(config);
                        // roomType 1 gets the first label and the video icon. Any other type gets
                        // the second label and the audio icon.
                        liveStatusView.setText((config.roomType == 1) ? "正在直播" : "正在交友");
                        Drawable icon = getResources().getDrawable((config.roomType == 1 ) ? ResourceIds.Drawable2.profile_live_state_icon_vedio : ResourceIds.Drawable2.profile_live_state_icon_audio);
                        // setCompoundDrawables draws using the drawable's own bounds, so they are
                        // set to the intrinsic size first.
                        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        liveStatusView.setCompoundDrawables(icon, null, null, null);
                        // The delay gives the newly visible panel time to be laid out, so
                        // getHeight returns its measured height. That height is then used as the
                        // root view's bottom padding.
                        liveStatusPanel.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(),
                                        liveStatusPanel.getHeight());
                            }
                        }, 60L);
                    } else {
                        // With no live room, the padding and tag are cleared, and a later tap on
                        // the hidden panel finds no config.
                        rootView.setPadding(0, 0, 0, 0);
                        liveStatusPanel.setVisibility(View.GONE);
                        liveStatusPanel.setTag(null);
                    }
                    extendLoading = false;
                    extendLoaded = true;
                }

                @Override
                public final void onFailure(int errorCode, String errMsg) {
                    ODLog.logDebug(TAG, "获取用户extend信息失败。 errorCode = " + errorCode + ", errMsg = " + errMsg);
                    // On failure the panel is hidden and extendLoaded stays false, so a later
                    // successful user result queries again.
                    rootView.setPadding(0, 0, 0, 0);
                    liveStatusPanel.setVisibility(View.GONE);
                    liveStatusPanel.setTag(null);
                    extendLoading = false;
                }
            });
        }
    }

    /**
     * Reads user.getGender(), so user must be non-null when this runs. Gender 1 picks the male
     * default, 2 the female default, and any other value the empty one.
     */
    private void loadAvatar(final String url) {
        Drawable maleDefaultThumb;
        switch (user.getGender()) {
            case 1:
                maleDefaultThumb = UserUtils.getMaleThumb(this);
                break;
            case 2:
                maleDefaultThumb = UserUtils.getFemaleThumb(this);
                break;
            default:
                maleDefaultThumb = UserUtils.getEmptyThumb(this);
                break;
        }

        // An empty URL shows the default image and is stored, so a later real URL always differs
        // and loads.
        if (TextUtils.isEmpty(url)) {
            avatarUrl = url;
            avatarView.setImageDrawable(maleDefaultThumb);
        } else if (!url.equals(avatarUrl)){
            avatarUrl = url;
            if (avatarView != null) {
                String thumbUrl = UserUtils.buildThumbUrl(url, "qtar_pic", 160);
                if (!TextUtils.isEmpty(thumbUrl)) {
                    // The gender default serves both as the placeholder while loading and as the
                    // image shown on failure.
                    ImageLoaderHelper.displayImage(thumbUrl, avatarView, maleDefaultThumb, maleDefaultThumb);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Id.btnBack) {
            finish();
        } else if (id == ResourceIds.Id.tvEdit) {
            if (isSelf) {
                EditProfileActivity.start(this, userId, roomId);
            }
        } else if (id == ResourceIds.Id.panelBalance) {
            if (isSelf) {
                PayActivity.start(this);
            }
        } else if (id == ResourceIds.Id.panelAdore) {
            AdoreListActivity.start(this);
        } else if (id == ResourceIds.Id.panelPhotos) {
            PhotoBookActivity.start(this, byQq, userId, roomId);
        } else if (id == ResourceIds.Id.tvSubscribeUser) {
            Intent intent = new Intent(this, RelationActivity.class);
            intent.putExtra("1", 1);
            startActivity(intent);
        } else if (id == ResourceIds.Id.tvFavoriteRoom) {
            Intent intent = new Intent(this, FavouriteActivity.class);
            intent.putExtra("1", 1);
            startActivity(intent);
        } else if (id == ResourceIds.Id.tvHistory) {
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("1", 1);
            startActivity(intent);
        } else if (id == ResourceIds.Id.panelProfileError) {
            // A retry happens only while the failure tip is visible. It resolves the uin again
            // only if the earlier lookup failed, and otherwise reloads user info.
            if (loadFailureTipsView.getVisibility() == View.VISIBLE) {
                if (!byQq || uidResolved) {
                    loadUserInfo();
                } else {
                    resolveUidByUin();
                }
            }
        } else if (id == ResourceIds.Id.btnAdoreCount) {
            // The adore screen is opened by uin or by uid to match the current mode.
            if (byQq) {
                AdoreHeActivity.launchForQqUser(this, userId);
            } else {
                AdoreHeActivity.launch(this, userId);
            }
        } else if (id == ResourceIds.Id.btnSubscribe) {
            // The wanted state is captured as final so that the callback applies what was
            // requested, even if subscribed changes meanwhile.
            final boolean subscribe = !subscribed;
            if (!subscribing) {
                // In uin mode the operator is the signed-in account id with id type 2. In uid mode
                // it is the signed-in uid with type 1.
                int type = byQq ? 2 : 1;
                long wantedUid = byQq ? ODCore.getLongAccountId() : ODCore.getUid();

                subscribing = true;
                SubscribeManager subscribeManager = ODServices.getPlugin(SubscribeManager.class);
                long uin = userId;

                SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                    @Override
                    public final void onSuccess() {
                        // On success the label and subscribed flip to the requested state, and
                        // user info reloads to refresh the shown data. A failure changes only the
                        // subscribing flag.
                        subscribeButton.setText(subscribe ? ResourceIds.Str.profile_unsubscrible : ResourceIds.Str.profile_subscribe);
                        subscribed = subscribe;
                        loadUserInfo();
                        subscribing = false;
                        ODLog.logDebug(TAG, "subscribe success");
                    }

                    @Override
                    public final void onFailure() {
                        ODLog.logDebug(TAG, "subscribe failed");
                        subscribing = false;
                    }
                };

                SubscribeRequest request = new SubscribeRequest();
                // opType 1 asks to subscribe and 2 to unsubscribe. The target is the profile's id
                // in the current mode.
                request.opType = subscribe ? 1 : 2;
                request.idType = type;
                request.operatorId = wantedUid;
                request.targetId = uin;
                // The request is serialized with MessageNano and sent under command 20301. The
                // handler passes the response on to subscribeManager with this callback.
                ODCSChannel.sendRequest(MessageNano.toByteArray(request), 20301, new SubscribeResponseHandler(subscribeManager, callback));
            }
        } else if (id == ResourceIds.Id.panelSetting) {
            try {
                Intent settingIntent = new Intent();
                // In isHuayangMode the settings screen is addressed by an explicit package and
                // class. Otherwise the same class name is resolved in this app's package. A
                // missing activity is only logged.
                if (AppFlavor.isHuayangMode) {
                    settingIntent.setComponent(new ComponentName("com.tencent.huayang", "com.tencent.hy.module.setting.SettingActivity"));
                } else {
                    settingIntent.setComponent(new ComponentName(this, "com.tencent.hy.module.setting.SettingActivity"));
                }
                startActivityForResult(settingIntent, 1);
            } catch (ActivityNotFoundException e) {
                ODLog.logError(TAG, "com.tencent.hy.module.setting.SettingActivity not found!");
            }
        } else if (id == ResourceIds.Id.panelLiveStatus) {
            // The tag is the ExtendConfig stored by loadExtendInfo, or null when no live room was
            // found.
            ExtendConfig config = (ExtendConfig)view.getTag();
            if (config != null && config.roomId > 0L) {
                // roomType 1 opens the live room and then finishes every BaseActivity. roomType 2
                // opens EnteringRoomActivity with the room id, and any other type does nothing.
                if (config.roomType == 1) {
                    LiveRoomLauncher.openLiveRoom(this, config.roomId);
                    BaseActivity.finishAll();
                } else if (config.roomType == 2) {
                    Intent audioChatIntent = new Intent(this, EnteringRoomActivity.class);
                    audioChatIntent.putExtra("ARG_ROOM_ID", config.roomId);
                    startActivity(audioChatIntent);
                }
            }
        } else if (id == ResourceIds.Id.nobilityCar) {
            NobilityMotoringSettingActivity.launch(this);
        }
    }

    @Override
    public final void onImageClick(int position) {
        Intent intent = new Intent(this, PhotoViewActivity.class);
        ArrayList<CharSequence> urls = new ArrayList<CharSequence>();
        Iterator<String> it = photoUrls.iterator();
        while (it.hasNext()) {
            String url = it.next();
            if (UserUtils.buildThumbUrl(url, "qlove_pic", 340) != null) {
                urls.add(url);
            }
        }
        intent.putCharSequenceArrayListExtra("url_list", urls);
        intent.putExtra("current_index", position);
        intent.putExtra("show_delete_btn", false);
        startActivity(intent);
        // Reports the photo view with the room id and the viewer's and profile user's roles in
        // that room.
        KernelFacade.reportChecked("click", roomId, KernelFacade.getCurrentUserRole(roomId), KernelFacade.getUserRoleInRoom(userId, roomId), "see_photo", null);
    }

    /**
     * Only request codes 1000 and 65535 are handled. Every other code is ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        default:
            break;
        case 1000:
            // The result JSON must hold "id" and "name". They go into the user's presence tag,
            // which is created if missing, and the name label refreshes. A parse error is only
            // printed.
            if (RESULT_OK == resultCode && user != null) {
                String result = data.getStringExtra("resultJson");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    int id = jsonObject.getInt("id");
                    String name = jsonObject.getString("name");
                    UserTag tag = user.getPresence();
                    if (tag == null) {
                        tag = new UserTag();
                        user.setPresence(tag);
                    }
                    tag.id = id;
                    tag.name = name;
                    refreshNobilityName();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 65535:
            // Logs the account out and closes this screen.
            ODCore.logout();
            finish();
            break;
        }
    }

    /**
     * Runs only where the name view exists, which is the user's own profile. A missing presence or
     * empty name shows a fixed fallback text.
     */
    private void refreshNobilityName() {
        if (nobilityCarNameView != null) {
            if (user != null && user.getPresence() != null && !TextUtils.isEmpty(user.getPresence().name)) {
                nobilityCarNameView.setText(user.getPresence().name);
            } else {
                nobilityCarNameView.setText("无");
            }
        }
    }

}
