/*
 * Shows the settings screen: a SettingActionBar with a centered title, the user's nickname and
 * avatar, and rows that open web pages, the about screen, a debug screen or a logout dialog.
 * Profile data arrives asynchronously: onCreate registers NotificationCenter observers for batch
 * profile results and account results before asking the user service about the current uin. The
 * batch observer unregisters itself after the first profile that matches, and onDestroy removes
 * all observers. Avatars load through Universal Image Loader with display options built once and
 * shared; when photoPath is non-empty, that local file is written into the disk cache under the
 * new avatar keys so it is not downloaded again.
 */
package com.tencent.hy.module.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.update.SoftUpdater.NewVersionDetector;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.DialogFactory;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountQueryResult;
import com.tencent.hy.kernel.account.BatchQueryResult;
import com.tencent.hy.kernel.account.UserInfoService;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.web.WebActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SettingActivity extends BaseActivity {

    /**
     * When non-empty, userInfoListener passes this file to initUserInfo to seed the disk cache
     * under the new avatar URLs.
     */
    private String photoPath;// 图片上传sdcard路径
    private TextView nickNameView;
    ImageView avatarView;
    private View headLoadingView;
    /**
     * Set first thing in onDestroy so image callbacks that finish later skip touching avatarView.
     */
    boolean destroyed = false;

    /**
     * Built once by getDisplayOptions and reused for every avatar load.
     */
    private DisplayImageOptions displayOptions = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view must be placed in the center container before setTitle, because setTitle
        // only writes text into the cached TextView and does not attach it.
        SettingActionBar titleBar = new SettingActionBar(this);
        setActionBar(titleBar);

        titleBar.setActionBarView(titleBar.getCenterTitleView());
        titleBar.setTitle(getString(R.string.setting_system));

        setContentView(R.layout.activity_setting);
        nickNameView = (TextView) findViewById(R.id.nick_name_txt);
        avatarView = (ImageView) findViewById(R.id.avatar_img);
        headLoadingView = (View) findViewById(R.id.head_loading);
        // Both observers are registered before the queries below are sent, so replies cannot
        // arrive before anyone is listening.
        NotificationCenter.Holder.getInstance().addObserver(BatchQueryResult.class, userInfoListener);
        NotificationCenter.Holder.getInstance().addObserver(AccountQueryResult.class, accountNameListener);
        // The user's head and name, as the hall asks for its head.
        UserInfoService userService = (UserInfoService) ServiceRegistry.getInstance().get("user_service");
        // The current user's uin comes from the profile held by the account service and is the key
        // the listeners later match results against.
        long uin = ((Account) ServiceRegistry.getInstance().get("account_service")).userInfo.uin;
        // The batch query answers as a BatchQueryResult to userInfoListener, and the account query
        // answers as an AccountQueryResult to accountNameListener.
        userService.queryUserInfos(0, uin);
        userService.queryAccount(uin);

        View aboutMeBtn = findViewById(R.id.about_me);
        aboutMeBtn.setOnClickListener(new AboutMeClickListener());

        // In a plugin build the new-version badge is always hidden; otherwise it follows the
        // update detector.
        if (!MainApplication.getInstance().isPluginApp) {
            UpdateManager updateManager = UpdateManager.getInstance();
            NewVersionDetector updateConfig = updateManager.getUpdater().getNewVersionDetector();
            boolean hasUpgrage = updateConfig.hasNewVersion();
            aboutMeBtn.findViewById(R.id.new_version_flag).setVisibility(hasUpgrage ? View.VISIBLE : View.GONE);
        } else {
            aboutMeBtn.findViewById(R.id.new_version_flag).setVisibility(View.GONE);
        }

        View noticeBtn = findViewById(R.id.announce);
        noticeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each web row passes a base address ending in "?" through
                // AppInfoUtils.buildRequestParams and hands the result to WebActivity under the
                // "url" extra.
                Intent intent = new Intent();
                intent.putExtra("url", AppInfoUtils.buildRequestParams("http://login.example/app_notice?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        View feedbackBtn = findViewById(R.id.feedback);
        feedbackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", AppInfoUtils.buildRequestParams("http://login.example/app_feedback?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        View discussBtn = findViewById(R.id.discuz);
        discussBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", AppInfoUtils.buildRequestParams("http://login.example/app_forum?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        View privacyBtn = findViewById(R.id.privacy);
        privacyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", AppInfoUtils.buildRequestParams("http://www.example/privacy.htm?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        // logout
        View logoutBtn = findViewById(R.id.zhuXiaoBtn);
        // Logging out happens only in the confirm callback; the cancel-button callback is passed
        // as null.
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.dlg_prompt);
                String msg = "是否注销账号?";
                CustomizedDialog dlg = DialogFactory.createTwoButtonDialog(SettingActivity.this,
                        title,
                        msg,
                        getString(R.string.buttonCancel),
                        getString(R.string.buttonOK),
                        null,
                        new CustomizedDialog.DialogClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                //通知OD
                                Intent intent = new Intent("NOTIFY_OD_LOGOUT");
                                // The logout action is broadcast before the account is logged out,
                                // so any receivers for that action are told first.
                                sendBroadcast(intent);

                                Intent loginIntent = new Intent(SettingActivity.this, HyLoginActivity.class);
                                // CLEAR_TOP means that if the login activity is already in the
                                // back stack, the activities above it are removed rather than a
                                // second copy being stacked.
                                loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Account account = (Account) AppServiceRegistry.getInstance().get("account_service");
                                // The last uin and finish_other_all extras are set, and logout is
                                // called, only when an account with a profile exists; otherwise
                                // the login screen still opens, just without them.
                                if (account != null && account.userInfo != null) {
                                    loginIntent.putExtra("last_uin", String.valueOf(account.userInfo.uin));
                                    loginIntent.putExtra("finish_other_all", true);
                                    // login status is determined
                                    account.logout();
                                }
                                startActivity(loginIntent);
                                // Finishing here means back from the login screen does not return
                                // to settings.
                                finish();
                            }
                        });
                dlg.setCancelable(true);
                dlg.show(getSupportFragmentManager(), "logout");
            }
        });

        // to change the color of action bar
        findViewById(R.id.action_root).setBackgroundColor(Color.parseColor("#FF4F72"));
    }

    @Override
    protected void onDestroy() {
        // The flag is set before the observers are removed, so any image callback still pending
        // sees it.
        destroyed = true;

        NotificationCenter.Holder.getInstance().removeObserver(BatchQueryResult.class, userInfoListener);
        NotificationCenter.Holder.getInstance().removeObserver(BatchQueryResult.class, headLoadListener);
        NotificationCenter.Holder.getInstance().removeObserver(AccountQueryResult.class, accountNameListener);
        super.onDestroy();
    }


    /**
     * On a successful batch result, finds the current user's profile, copies its avatar URL and
     * timestamp into the shared profile, then loads the 156 variant and sets the bitmap by hand.
     */
    NotificationObserver<BatchQueryResult> headLoadListener = new NotificationObserver<BatchQueryResult>() {

        @Override
        public void onNotify(BatchQueryResult result) {
            if (result.resultCode == 0) {
                Account account = (Account) ServiceRegistry.getInstance().get("account_service");
                UserProfile mine = account.userInfo;
                // Profiles for other uins are skipped; if none matches, the observer stays
                // registered and waits for the next result.
                for (UserProfile p : result.profiles) {
                    if (p.uin == mine.uin) {
                        mine.headLogoUrl = p.headLogoUrl;
                        mine.headTimestamp = p.headTimestamp;

                        ImageLoader.getInstance().loadImage(ImageUrlUtils.buildAvatarUrl(p.headLogoUrl, 156,
                                        p.headTimestamp),
                                getDisplayOptions(),
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        // Skips the update once the activity is destroyed, even
                                        // though the load itself still ran.
                                        if (!destroyed) {
                                            avatarView.setImageBitmap(loadedImage);
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                });


                        // Removing itself after the first match stops later batch results from
                        // reloading the avatar.
                        NotificationCenter.Holder.getInstance().removeObserver(BatchQueryResult.class, headLoadListener);
                        break;
                    }
                }
            }
        }
    };

    private NotificationObserver<AccountQueryResult> accountNameListener = new NotificationObserver<AccountQueryResult>() {

        @Override
        public void onNotify(AccountQueryResult result) {
            // A non-zero result code leaves the nickname as it was.
            if (result.resultCode == 0) {
                Account account = (Account) ServiceRegistry.getInstance().get("account_service");
                UserProfile mine = account.userInfo;
                if (result.uin == mine.uin) {
                    // Written into the shared profile as well as the view, so other readers of the
                    // account's userInfo see the new nickname.
                    mine.nickname = result.account.qtname.get();
                    nickNameView.setText(mine.nickname);
                }
            }
        }

    };


    /**
     * The observer registered in onCreate; it updates the cached avatar and then binds the avatar
     * to avatarView with displayImage.
     */
    private NotificationObserver<BatchQueryResult> userInfoListener = new NotificationObserver<BatchQueryResult>() {

        @Override
        public void onNotify(BatchQueryResult result) {
            // Logged for every batch result, including failures and results for other users.
            Logger2.info("SettingActivity", "batchqueryuserevent %d", result.resultCode);

            if (result.resultCode == 0) {
                Account account = (Account) ServiceRegistry.getInstance().get("account_service");
                UserProfile mine = account.userInfo;
                for (UserProfile p : result.profiles) {
                    if (p.uin == mine.uin) {
                        // Must run before mine's avatar fields are overwritten, because
                        // initUserInfo builds the old cache keys from mine's current URL and
                        // timestamp; swapping the order would evict the new keys instead.
                        if (!TextUtils.isEmpty(photoPath)) {
                            // 拍头像后本地copy到服务器配的缓存中，避免重新下载
                            String localPath = photoPath;
                            long newFaceTime = p.headTimestamp;
                            initUserInfo(localPath, newFaceTime);
                        }
                        mine.headLogoUrl = p.headLogoUrl;
                        mine.headTimestamp = p.headTimestamp;

                        // The profile's timestamp goes into the URL, which is also the cache key,
                        // so a new timestamp gives a new key; initUserInfo relies on this when it
                        // evicts the old keys and saves the new ones.
                        String head_url = (ImageUrlUtils.buildAvatarUrl(p.headLogoUrl, 156, p.headTimestamp));
                        Logger2.info("SettingActivity", "start to use ImageLoader to load image: %s", head_url);

                        // While loading, for an empty URI and on failure, the display options show
                        // the default head drawable in avatarView.
                        ImageLoader.getInstance().displayImage(head_url,
                                avatarView,
                                getDisplayOptions(),
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        // Clears the whole memory cache, not just this URL, at the
                                        // start of each load, so the bitmap comes from the disk
                                        // cache or the network.
                                        ImageLoader.getInstance().clearMemoryCache();
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Logger2.info("SettingActivity", "loading fail");
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        Logger2.info("SettingActivity", "loading complete, set bitmap size (%d, %d)",
                                                loadedImage.getWidth(), loadedImage.getHeight());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        Logger2.info("SettingActivity", "loading cancelled");
                                    }
                                });

                        // Removing itself after the first match means a later batch result cannot
                        // overwrite the avatar again.
                        NotificationCenter.Holder.getInstance().removeObserver(BatchQueryResult.class, userInfoListener);
                        break;
                    }
                }
            }
        }
    };

    /**
     * Removes the old 156 and 80 avatar entries from both the memory and disk caches, then saves
     * the local file under both new keys. If the account or its profile is null, it only logs and
     * returns.
     */
    private static void initUserInfo(String localPath, long newFaceTime) {
        Account account = (Account) ServiceRegistry.getInstance().get("account_service");
        if (account == null) {
            Logger2.info("SettingActivity", "initUserinfo, but account is null");
            return;
        } else {
            UserProfile mine = account.userInfo;
            if (mine == null) {
                Logger2.info("SettingActivity", "initUserinfo, but mine is null");
                return;
            } else {
                Logger2.info("SettingActivity", "copyNewHead");
                // 将原来的缓存删除
                String largeUrlOld = ImageUrlUtils.buildAvatarUrl(mine.headLogoUrl, 156,
                        mine.headTimestamp);
                MemoryCacheUtils.removeFromCache(largeUrlOld, ImageLoader
                        .getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(largeUrlOld, ImageLoader
                        .getInstance().getDiskCache());
                String smallUrlOld = ImageUrlUtils.buildAvatarUrl(mine.headLogoUrl,
                        80, mine.headTimestamp);
                MemoryCacheUtils.removeFromCache(smallUrlOld, ImageLoader
                        .getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(smallUrlOld, ImageLoader
                        .getInstance().getDiskCache());
                // 将新的头像添加进缓存
                String largeUrlNew = ImageUrlUtils.buildAvatarUrl(mine.headLogoUrl,
                        156, newFaceTime);
                String smallUrlNew = ImageUrlUtils.buildAvatarUrl(mine.headLogoUrl, 80,
                        newFaceTime);
                // Each key gets its own FileInputStream because saving reads the stream to its
                // end. Errors are only printed, so the caller goes on loading the URL, which then
                // falls back to downloading.
                try {
                    final FileInputStream stream = new FileInputStream(new File(
                            localPath));
                    final DiskCache diskCache = ImageLoader.getInstance()
                            .getDiskCache();
                    diskCache.save(largeUrlNew, stream, null);
                    diskCache.save(smallUrlNew, new FileInputStream(new File(
                            localPath)), null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so turning the debug flag on elsewhere shows the entry when the
        // user returns; the listener is set again each time and replaces the earlier one.
        if (DebugActivity.debugEnabled) {
            View debugEntry = findViewById(R.id.debug);
            debugEntry.setVisibility(View.VISIBLE);
            debugEntry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SettingActivity.this, DebugActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Built on first call and cached. The options set the default head for loading, empty and
     * failed images, turn on memory and disk caching, ignore EXIF data, decode as ARGB_8888, wait
     * 1 ms before loading and fade the image in over 200 ms.
     */
    final DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            //设置图片加载配置项
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.self_default_head)
                    .showImageForEmptyUri(R.drawable.self_default_head)
                    .showImageOnFail(R.drawable.self_default_head)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.delayBeforeLoading(1);
            builder.displayer(new FadeInBitmapDisplayer(200));


            displayOptions = builder.build();
        }

        return displayOptions;
    }

    /**
     * Handler for the about row; opens AboutMeActivity with no extras.
     */
    private class AboutMeClickListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent myIntent = new Intent(SettingActivity.this, AboutMeActivity.class);
            startActivity(myIntent);
        }

    }

}
