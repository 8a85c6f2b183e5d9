/*
 * Drives the operational overlay of a live room: the recharge, lucky-draw, song and gift-rank
 * entry buttons, a small banner web view and a reward notice strip. Room changes arrive through
 * onAnchorUpdated, which toggles the song and rank views, sends a weekly anchor rank query outside
 * landscape, and then calls refreshActivity. refreshActivity replays the cached activity info
 * through onActivityInfo, refreshes an open activity dialog and builds a new activity request with
 * this block set as the service's listener. onActivityInfo decides which plugins show, creates or
 * reuses the banner web view, and loads icons only when their URL changes. Clicks, page events and
 * banner bridge calls all open pages through the shared popupController, which clear() tears down
 * together with the web view and the listeners.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.event.PageEvent;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.BlurUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.offlineweb.IJsBridgeListener;
import com.tencent.hy.common.widget.offlineweb.PushWebView;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.cs.CsRequest;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.module.activity.GiftEntryController;
import com.tencent.hy.module.liveroom.chat.LuckDrawImageProvider;
import com.tencent.hy.module.liveroom.data.OperActivityInfo;
import com.tencent.hy.module.liveroom.data.OperActivityListener;
import com.tencent.hy.module.liveroom.service.LiveRoomService;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.room.gift.QueryGiftRankErrorListener;
import com.tencent.hy.module.room.gift.QueryGiftRankResponseListener;
import com.tencent.intervideo.customui.LuckDrawNoticeController;
import com.tencent.intervideo.customui.LuckDrawNoticeImageProvider;
import com.tencent.intervideo.customui.PushHandler;
import com.tencent.intervideo.customui.PushHandlerFactory;
import com.tencent.pb.ProtocalOperActivity;
import com.tencent.pb.ProtocolGiftRank;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * bind and onViewCreated must both run before clicks, anchor updates or notifications arrive: the
 * visibility setters skip null views, but onAnchorUpdated, setGiftRankVisibility and the listeners
 * use giftRankView, vodPluginImage and rewardNoticeView without null checks.
 */
public final class LiveRoomOperativeUIBlock
        extends LiveRoomUIBlock
        implements View.OnClickListener, OperActivityListener
{
    /**
     * Log tag set in the constructor and used by the debug logs in onActivityInfo.
     */
    private final String tag;

    /**
     * Banner web view, created lazily in onActivityInfo and hosted in activityWebContainer; its
     * view tag holds the last loaded URL, and clearWebView sets it back to null.
     */
    PushWebView offlineWebView;

    private ViewGroup activityWebContainer;

    private ImageView chargePluginImage;

    private ImageView rewardPluginImage;

    private LuckDrawNoticeController rewardNoticeView;

    private ViewGroup rewardNoticeContainer;

    View giftRankView;
    ImageView giftRankButton;
    TextView giftRankText;
    /**
     * Mirrors the last visibility passed to setGiftRankVisibility, starting at GONE.
     */
    int giftRankVisibility = View.GONE;

    private ImageView vodPluginImage;

    /**
     * Banner height in pixels, computed once from 60 density-independent units the first time it
     * is zero or less.
     */
    private int webViewHeight;

    /**
     * Built lazily by getImageOptions and shared by the plugin icons and the gift rank image.
     */
    private DisplayImageOptions displayOptions;

    private LuckDrawNoticeImageProvider noticeImageProvider = new LuckDrawImageProvider();

    /**
     * Opens every activity page and dialog; each click, bridge and event path checks it for null,
     * and clear() releases it.
     */
    public GiftEntryController popupController;

    public LiveRoomOperativeUIBlock()
    {
        tag = "LiveRoomOperativeUIBlock";
    }

    /**
     * The gift rank and song views are looked up here, while the charge and reward buttons are
     * found in onViewCreated; both groups route clicks to onClick.
     */
    @Override
    public final void bind(View rootView, VideoLiveRoomFragment fragment, VideoLiveRoomFragment.HostCallback hostCallback)
    {
        super.bind(rootView, fragment, hostCallback);

        giftRankView = rootView.findViewById(R.id.gift_rank);
        giftRankButton = (ImageView) rootView.findViewById(R.id.btn_gift_rank);
        giftRankText = (TextView) rootView.findViewById(R.id.tv_gift_rank);
        vodPluginImage = (ImageView) rootView.findViewById(R.id.vod_plugin_image);

        giftRankView.setOnClickListener(this);
        vodPluginImage.setOnClickListener(this);
    }

    /**
     * Teardown order: banner web view, reward notice, popup controller, then the three
     * notification listeners, and finally the base block's own clear.
     */
    @Override
    public final void clear()
    {
        clearWebView();

        if (rewardNoticeView != null)
        {
            rewardNoticeView.release();
        }

        if (popupController != null)
        {
            GiftEntryController controller = popupController;
            // Dismisses any open activity page before the controller's references are dropped.
            controller.dismissOperaActivity();
            // Clears and nulls each reference the controller holds, so it no longer keeps the
            // fragment or icon views reachable after this block is gone.
            if (controller.fragmentRef != null)
            {
                controller.fragmentRef.clear();
                controller.fragmentRef = null;
            }
            if (controller.giftIconRef != null)
            {
                controller.giftIconRef.clear();
                controller.giftIconRef = null;
            }
            if (controller.tipsIconRef != null)
            {
                controller.tipsIconRef.clear();
                controller.tipsIconRef = null;
            }
            popupController = null;
        }

        // All three listeners are unregistered, even when giftRankNotifier was never registered
        // because the room was in landscape or had no anchor.
        NotificationCenter.getInstance().unregister(activityNotifier);
        NotificationCenter.getInstance().unregister(pageOpenNotifier);
        NotificationCenter.getInstance().unregister(giftRankNotifier);

        super.clear();
    }

    /**
     * Clicks are ignored outside a room or when isClickIntervalElapsed rejects the time since
     * lastClickTime; the new time is stored first, so rapid taps open only one page. Each branch
     * sets controller.state to 1 before showing, and refreshActivity relies on that state to find
     * and reload an open dialog.
     */
    @Override
    public final void onClick(View view)
    {
        RoomContext roomContext = RoomContext.getInstance();
        if (!roomContext.isInRoom() || !isClickIntervalElapsed(lastClickTime, System.currentTimeMillis()))
        {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        if (view == rewardPluginImage)
        {
            if (popupController != null)
            {
                // Lucky draw opens at the fragment's content height, while charge and song pass -1
                // as the height.
                int height = fragment.getContentHeight();
                GiftEntryController controller = popupController;
                int orientationMode = fragment.orientationMode;
                RoomContext rc = RoomContext.getInstance();
                RoomInfo roomInfo = RoomContext.getRoomInfo();
                // Lucky draw and charge open only after activity info has reached the controller;
                // the rank and song branches don't check it.
                if (controller.activityInfo != null)
                {
                    String url = "http://live.example/activity/app_mobile/luckydraw/mini.html?fromid=0";
                    controller.state = 1;
                    controller.showOperaActivity(url, orientationMode, height, roomInfo);
                }
            }
        }
        else if (view == chargePluginImage)
        {
            if (popupController != null)
            {
                GiftEntryController controller = popupController;
                // Reads the target URL that onActivityInfo stored with setTagUrl; when none was
                // stored, the fixed recharge page is used instead.
                String url = (String) view.getTag(R.id.activity_url);
                int orientationMode = fragment.orientationMode;
                RoomContext rc = RoomContext.getInstance();
                RoomInfo roomInfo = RoomContext.getRoomInfo();
                if (controller.activityInfo != null)
                {
                    controller.state = 1;
                    controller.showOperaActivity(url == null ? "http://live.example/app_pc/activity/rechargev2-m.html?from=app_android" : url, orientationMode, -1, roomInfo);
                }
            }
        }
        else if (view == giftRankView)
        {
            if (popupController != null)
            {
                GiftEntryController controller = popupController;
                int orientationMode = fragment.orientationMode;
                RoomContext rc = RoomContext.getInstance();
                RoomInfo roomInfo = RoomContext.getRoomInfo();
                String url = "http://live.example/v2/m/gift-rank.html";
                controller.state = 1;
                // The rank page opens as a dialog with the full-screen animation style rather than
                // through showOperaActivity.
                controller.showOperaDialog(url, null, true, orientationMode, -1, roomInfo, -1, null, R.style.FullScreenDialogAnimationStyle);
            }
        }
        else if (view == vodPluginImage)
        {
            if (popupController != null)
            {
                GiftEntryController controller = popupController;
                int orientationMode = fragment.orientationMode;
                RoomContext rc = RoomContext.getInstance();
                RoomInfo roomInfo = RoomContext.getRoomInfo();
                // The song page URL carries the current account's uin, formatted with %d.
                String url = String.format("http://live.example/app_mobile/song/index.html?fromid=0&uin=%d", AccountManager.getInstance().getUin());
                controller.state = 1;
                controller.showOperaActivity(url, orientationMode, -1, roomInfo);
            }
        }

        // Runs after any of the branches, including a click on a view none of them match, but not
        // after the early return.
        fragment.hideKeyboard();
    }

    /**
     * The notice controller is created over its container with the shared image provider;
     * activityNotifier calls it without a null check, so this must run before any activity-layer
     * notification is delivered.
     */
    @Override
    final void onViewCreated(View rootView)
    {
        activityWebContainer = (ViewGroup) rootView.findViewById(
                R.id.activityWebViewContainer);

        chargePluginImage = (ImageView) rootView.findViewById(R.id.charge_plugin_image);
        rewardPluginImage = (ImageView) rootView.findViewById(R.id.reward_plugin_image);
        rewardNoticeContainer = (ViewGroup) rootView.findViewById(R.id.rewardNoticeContainer);
        rewardNoticeView = new LuckDrawNoticeController(rewardNoticeContainer, noticeImageProvider);

        rewardPluginImage.setOnClickListener(this);
        chargePluginImage.setOnClickListener(this);
    }

    @Override
    final void onResume()
    {
        // Lifecycle is forwarded only while a banner exists; after clearWebView these calls do
        // nothing.
        if (offlineWebView != null)
        {
            offlineWebView.onResume();
        }
    }

    @Override
    final void onPause()
    {
        if (offlineWebView != null)
        {
            offlineWebView.onPause();
        }
    }

    @Override
    final void unregisterListener()
    {
        // Registers the activity-layer and page-open listeners; giftRankNotifier is registered
        // separately in onAnchorUpdated, and only outside landscape.
        NotificationCenter.getInstance().register(activityNotifier);
        NotificationCenter.getInstance().register(pageOpenNotifier);
    }

    @Override
    final void onAnchorUpdated(RoomSession roomSesion, boolean isUpdated)
    {
        // A null session and a session without an anchor are both treated as no anchor.
        RoomInfo anchor = roomSesion == null ? null : roomSesion.anchor;

        if (anchor != null)
        {
            vodPluginImage.setVisibility(View.VISIBLE);

            if (fragment.orientationMode != Configuration.ORIENTATION_LANDSCAPE)
            {
                // The listener is registered before the request is sent, so the rank event
                // produced by the response can reach giftRankNotifier.
                NotificationCenter.getInstance().register(giftRankNotifier);

                GiftService giftService = GiftService.getInstance();
                long anchorUin = anchor.anchorUin;
                ProtocolGiftRank.GetWeekAnchorRankReq rankReq = new ProtocolGiftRank.GetWeekAnchorRankReq();
                rankReq.anchor_uin.set((int) anchorUin);
                A2AuthWnsTask task = A2AuthWnsTask.obtain();
                task.cmd = "huayang.commproxy.noauth.0x45c_0x1";
                // The response and error are handed to GiftService listeners, not to this block
                // directly; the result comes back as a GiftRankEvent.
                task.listener = new QueryGiftRankResponseListener(giftService);
                task.errorListener = new QueryGiftRankErrorListener(giftService);
                task.sendMessage(rankReq);
            }
            else
            {
                // Landscape hides the rank view and sends no rank query.
                setGiftRankVisibility(View.GONE);
            }
        }
        else
        {
            vodPluginImage.setVisibility(View.GONE);
            giftRankView.setVisibility(View.GONE);
        }

        // Runs in every case; with a null anchor, refreshActivity hides the charge and reward
        // buttons and removes the banner.
        refreshActivity(anchor);
    }

    /**
     * Maps the flag to VISIBLE or GONE, and does nothing before onViewCreated has found the
     * button.
     */
    final void setChargeVisible(boolean visible)
    {
        if (chargePluginImage != null)
        {
            chargePluginImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    final void setRewardVisible(boolean visible)
    {
        if (rewardPluginImage != null)
        {
            rewardPluginImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stores the URL under the activity_url key that onClick reads for the charge button; storing
     * null makes the click fall back to the default recharge page.
     */
    private static void setTagUrl(View view, String url)
    {
        if (view != null)
        {
            view.setTag(R.id.activity_url, url);
        }
    }

    /**
     * Records the visibility and applies it; giftRankView must already be bound.
     */
    final void setGiftRankVisibility(int visibility)
    {
        this.giftRankVisibility = visibility;
        this.giftRankView.setVisibility(visibility);
    }

    final void setVodVisible(boolean visible)
    {
        if (vodPluginImage != null) {
            // Shows the button only when asked to and room info exists: visible=true with no room
            // info still gives GONE.
            vodPluginImage.setVisibility(visible ? (RoomContext.getInstance().getRoomInfo() != null ? View.VISIBLE : View.GONE) : View.GONE);
        }
    }

    /**
     * The page is blanked and the view detached from its parent before destroy, then the field is
     * nulled and the container emptied; with no web view only the container is emptied, so
     * repeated calls are harmless, and the next banner in onActivityInfo builds a fresh view.
     */
    final void clearWebView()
    {
        if (offlineWebView != null)
        {
            offlineWebView.loadUrl("about:blank");
            offlineWebView.removeAllViews();
            if (offlineWebView.getParent() != null)
            {
                ((ViewGroup) offlineWebView.getParent()).removeView(offlineWebView);
            }
            offlineWebView.destroy();
        }
        offlineWebView = null;
        if (activityWebContainer != null)
        {
            activityWebContainer.removeAllViews();
        }
    }

    /**
     * A null room hides the plugins and drops the banner. Otherwise, the cached activity info is
     * replayed, an open activity dialog is pointed at the new anchor, and a new activity request
     * is built with this block as the service's listener.
     */
    final void refreshActivity(RoomInfo room)
    {
        if (room == null)
        {
            setChargeVisible(false);
            setRewardVisible(false);
            clearWebView();
        }
        else
        {
            if (popupController != null)
            {
                // Reapplies the cached info so visibility follows the current room and
                // orientation; null cached info hides the plugins and clears the banner.
                onActivityInfo(popupController.activityInfo);
            }

            if (popupController != null)
            {
                GiftEntryController controller = popupController;
                // Only a page opened through the controller (state 1) whose host fragment is still
                // alive is refreshed.
                if (controller.state == 1 && controller.fragmentRef != null)
                {
                    Fragment hostFragment = controller.fragmentRef.get();
                    if (hostFragment != null)
                    {
                        FragmentManager fragmentManager = hostFragment.getFragmentManager();
                        if (fragmentManager != null)
                        {
                            if (fragmentManager != null)
                            {
                                // Looks up the open dialog by the tag it is registered under and
                                // ignores any fragment of another type.
                                Fragment dialog = fragmentManager.findFragmentByTag("OPER_ACTIVITY_DIALOD");
                                if (dialog != null && dialog instanceof OperActivityDialogFragment)
                                {
                                    OperActivityDialogFragment f = (OperActivityDialogFragment) dialog;
                                    if (room != null)
                                    {
                                        // Gives the dialog the new anchor uin and reloads it, so
                                        // an open page follows the room switch.
                                        f.anchorUin = room.anchorUin;
                                        f.loadUrlWithParams();
                                    }
                                    else
                                    {
                                        f.setRoomCleared(true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            LiveRoomService service = (LiveRoomService) AppServiceRegistry.getInstance().get("liveroom_service");
            if (service != null)
            {
                // Lets the service hand later activity info to onActivityInfo through this block.
                service.operActivityListener = this;
                long anchorUin = room == null ? 0 : room.anchorUin;
                long mainRoomId = RoomContext.getInstance().getRoomId();
                long subRoomId = RoomContext.getInstance().getSubRoomId();

                ProtocalOperActivity.ActivityReq req = new ProtocalOperActivity.ActivityReq();
                // The request carries the service's last refresh time, the app version code, the
                // account uin, both room ids and the anchor uin.
                req.uint64_last_update.set(service.lastRefreshTime);
                req.uint32_version_code.set(AppInfoUtils.getVersionCode(MainApplication.getInstance()));
                req.uint64_uin.set(AccountManager.getInstance().getUin());
                req.uint64_main_room_id.set(mainRoomId);
                req.uint64_sub_room_id.set(subRoomId);
                req.uint64_anchor_uin.set(anchorUin);

                Logger2.info("LiveRoomService", "getOpreActivityInfo");
                CsRequest request = new CsRequest();
                request.cmd = 20480;
                request.subCmd = 4;
                // The response and timeout callbacks are inner objects of the service, so replies
                // are handled there.
                request.responseCallback = service.new OperActivityCallback();
                request.timeoutCallback = service.new OperActivityTimeoutCallback();
                request.withMessage(req);
            }
        }
    }

    /**
     * Stores the info on the controller and refreshes its charge tips; when charge tips exist, the
     * bottom bar gets the controller's back-press listener. All three display flags are false when
     * canShowOperation fails (no room info, no fragment, or landscape) or the info is null, so
     * landscape hides both buttons and clears the banner.
     */
    @Override
    public final void onActivityInfo(OperActivityInfo operActivityInfo)
    {
        if (popupController != null)
        {
            popupController.activityInfo = operActivityInfo;
            VideoLiveRoomFragment fragment = popupController.getLiveRoomFragment();
            if (operActivityInfo != null && operActivityInfo.getChargeTipsInfo() != null && fragment != null)
            {
                LiveBottomBarController controller = fragment.getBottomBarController();
                if (controller != null)
                {
                    controller.backPressListener = popupController.new BackPressedListener();
                }
            }
            popupController.refreshChargeTips();
        }

        boolean canShow = canShowOperation();
        boolean showRecharge = canShow && operActivityInfo != null && operActivityInfo.hasChargePlugin();
        boolean showLuckDraw = canShow && operActivityInfo != null && operActivityInfo.hasRewardPlugin();
        boolean hasIconBar = canShow && operActivityInfo != null && !TextUtils.isEmpty(operActivityInfo.getImageUrl());

        setChargeVisible(showRecharge);
        setRewardVisible(showLuckDraw);

        // The banner needs both a non-empty image URL and a non-null activity URL; otherwise it is
        // cleared.
        if (hasIconBar && operActivityInfo.getActivityUrl() != null)
        {
            // Room parameters are appended on each call, so the loaded-URL check below compares
            // the extended form and reloads when the room ids change.
            String url = appendRoomParams(operActivityInfo.getActivityUrl());

            if (activityWebContainer != null)
            {
                if (offlineWebView == null)
                {
                    MainApplication application = MainApplication.getInstance();
                    Context context = application.getApplicationContext();
                    offlineWebView = new PushWebView(context);

                    // 设置cookie
                    Account account = (Account) ServiceRegistry.getInstance().get("account_service");
                    if (account != null)
                    {
                        // A missing session key becomes an empty string; credentials and cookies
                        // are set before any URL is loaded into the new view.
                        byte[] skeyByte = Account.getSessionKey();
                        String skey = skeyByte != null ? new String(skeyByte) : "";
                        offlineWebView.setCredentials(account.userInfo.uin, skey);
                        offlineWebView.syncCookies();
                    }

                    offlineWebView.setHorizontalScrollBarEnabled(false);
                    offlineWebView.setVerticalScrollBarEnabled(false);
                    // The bridge handles three calls: activitybanner.openminidialog opens the
                    // decoded URL at content height, window.close removes the banner, and
                    // window.setVisibility shows it only for the value "true" and hides it
                    // otherwise. Only setVisibility compares its action ignoring case.
                    offlineWebView.setJsBridgeListener(new IJsBridgeListener()
                    {
                        @Override
                        public void onJsCall(String namespace, String action,
                                             Map<String, String> params)
                        {
                            if ("activitybanner".equals(namespace) && "openminidialog".equals(action))
                            {
                                if (params.get("url") != null)
                                {
                                    try
                                    {
                                        // The URL parameter arrives percent-encoded and is decoded
                                        // as UTF-8 first; for example, "a%3Db" becomes "a=b".
                                        String url = URLDecoder.decode(params.get("url"), "UTF-8");
                                        int height = fragment.getContentHeight();
                                        if (popupController != null)
                                        {
                                            GiftEntryController controller = popupController;
                                            int orientationMode = fragment.orientationMode;
                                            RoomContext rc = RoomContext.getInstance();
                                            RoomInfo roomInfo = RoomContext.getRoomInfo();
                                            controller.state = 1;
                                            controller.showOperaActivity(url, orientationMode, height, roomInfo);
                                        }
                                    }
                                    catch (UnsupportedEncodingException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else if ("window".equals(namespace) && "close".equals(action))
                            {
                                // The banner is destroyed; the next onActivityInfo with banner
                                // data creates it again, because the field is now null.
                                clearWebView();
                            }
                            else if ("window".equals(namespace) && "setVisibility".equalsIgnoreCase(action) && params.containsKey("visible"))
                            {
                                boolean visible = "true".equals(params.get("visible"));
                                if (offlineWebView != null)
                                {
                                    offlineWebView.setVisibility(visible ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    });

                    if (webViewHeight <= 0)
                    {
                        float density = offlineWebView.getResources().getDisplayMetrics().density;
                        // Converts 60 units to pixels with rounding: density 3.0 gives 180.5,
                        // truncated to 180; density 1.5 gives 90.5, truncated to 90.
                        webViewHeight = (int) (60f * density + 0.5);
                    }

                    // Empties the container so the new web view is its only child.
                    activityWebContainer.removeAllViews();

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                            .MATCH_PARENT, webViewHeight);

                    activityWebContainer.addView(offlineWebView, params);
                    Logger2.debug(tag, "pushableWebView还未添加到容器中，创建并添加");
                }

                // The tag holds the URL last loaded; a new view has no tag, so its first URL
                // always loads, and an unchanged URL is not reloaded.
                Object loadedUrl = offlineWebView.getTag();
                if (!TextUtils.equals((String) loadedUrl, url))
                {
                    Logger2.debug(tag, "pushableWebView: load url = " + url);
                    offlineWebView.loadUrl(url);
                    offlineWebView.setTag(url);
                }
            }
        }
        else
        {
            clearWebView();
        }

        // 设置默认标签
        if (showRecharge)
        {
            // The charge tips target URL becomes the click URL; without tips, null is stored so
            // onClick uses the default page.
            if (operActivityInfo.getChargeTipsInfo() != null)
            {
                setTagUrl(chargePluginImage, operActivityInfo.getChargeTipsInfo().getTarget_url());
            }
            else
            {
                setTagUrl(chargePluginImage, null);
            }
            // Icons are loaded only for plugins that are shown; hidden buttons keep their previous
            // image and tag.
            loadPluginImage(chargePluginImage, operActivityInfo.getChargePluginIcon());
        }

        if (showLuckDraw)
        {
            loadPluginImage(rewardPluginImage, operActivityInfo.getRewardPluginIcon());
        }
    }

    /**
     * Tracks the URL under image_url_tag_key and calls the loader only when it differs, so
     * repeated onActivityInfo calls with the same icon don't reload it. A null URL matches an
     * untagged view, so nothing is loaded in that case.
     */
    private void loadPluginImage(ImageView imageView, String url)
    {
        if (imageView != null)
        {
            Object urlTag = imageView.getTag(R.id.image_url_tag_key);
            if (!TextUtils.equals((String) urlTag, url))
            {
                imageView.setTag(R.id.image_url_tag_key, url);
                ImageLoader.getInstance().displayImage(url, imageView, getImageOptions());
            }
        }
    }

    /**
     * Shared gate for the plugins, banner and rank display: it requires room info and a fragment,
     * and rejects landscape.
     */
    final boolean canShowOperation()
    {
        RoomContext roomContext = RoomContext.getInstance();
        RoomInfo roomInfo = RoomContext.getRoomInfo();
        return roomInfo != null &&
                fragment != null &&
                fragment.orientationMode != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Adds host uin and room ids to the query and keeps any fragment. Example: "p?a=1#top" has the
     * raw query "a=1" and the fragment "top"; "#top" is cut, the query becomes "a=1&hostuin=…",
     * and "#top" is added back. "p" with no query becomes "p?hostuin=…". Null or empty input, and
     * input that fails to parse, is returned unchanged.
     */
    private static String appendRoomParams(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            long hostUin = RoomContext.getInstance().getRoomInfoId();
            long mainId = RoomContext.getInstance().getRoomId();
            long subId = RoomContext.getInstance().getSubRoomId();
            String roomParams = String.format("hostuin=%d&mainroomid=%d&subroomid=%d", hostUin, mainId, subId);
            try
            {
                URI uri = new URI(url);
                String urlWithoutRef = url;
                String ref = uri.getFragment();
                boolean hasFragment = false;
                if (ref != null)
                {
                    // Cuts at the last "#" in the raw string, so the original text before the
                    // fragment is kept as is.
                    int index = url.lastIndexOf("#");
                    if (index >= 0)
                    {
                        hasFragment = true;
                        urlWithoutRef = url.substring(0, index);
                    }
                }
                String query = uri.getRawQuery();
                if (TextUtils.isEmpty(query))
                {
                    // A trailing "?" with an empty query is reused, so no second "?" is added.
                    if (!urlWithoutRef.endsWith("?"))
                    {
                        urlWithoutRef += "?";
                    }
                    urlWithoutRef += roomParams;
                }
                else
                {
                    String newQuery;
                    if (query.endsWith("&"))
                    {
                        newQuery = query + roomParams;
                    }
                    else
                    {
                        newQuery = query + "&" + roomParams;
                    }
                    // Swaps the trailing raw query for the extended one; this relies on the query
                    // being the final part of the string once the fragment is cut.
                    urlWithoutRef = urlWithoutRef.substring(0, urlWithoutRef.length() - query.length()) + newQuery;
                }

                if (hasFragment)
                {
                    // Adds back the fragment as URI.getFragment returns it.
                    url = urlWithoutRef + "#" + ref;
                }
                else
                {
                    url = urlWithoutRef;
                }
            }
            catch (URISyntaxException e)
            {
                Logger2.error("LiveRoomOperativeUIBlock", "pushableWebView: 为banner url添加参数时出错，返回原样url");
            }
            catch (Exception ex)
            {
                Logger2.error("LiveRoomOperativeUIBlock", "pushableWebView: 为banner url添加参数时出错，返回原样url");
            }
        }
        return url;
    }

    /**
     * Built once per block: memory and disk caching, RGB_565 bitmaps, no placeholder images, a 1
     * ms load delay and a 200 ms fade-in.
     */
    final DisplayImageOptions getImageOptions()
    {
        if (this.displayOptions == null)
        {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(null);
            builder.showImageForEmptyUri(null);
            builder.showImageOnFail(null);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.considerExifParams(false);
            builder = builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.delayBeforeLoading(1);
            builder.displayer(
                    new FadeInBitmapDisplayer(200));
            this.displayOptions = builder.build();
        }
        return this.displayOptions;
    }

    private NotificationListener<pbactivitylayer.ActivityExt> activityNotifier = new NotificationListener<pbactivitylayer.ActivityExt>(
            pbactivitylayer.ActivityExt.class)
    {
        @Override
        public void onNotify(pbactivitylayer.ActivityExt activityExt)
        {
            // Only type 4 extensions are handled, and other types are ignored; the same payload
            // bytes feed the reward notice and the push handler parse.
            if (activityExt.type.get() == 4)
            {
                rewardNoticeView.showNotice(activityExt.ex.get().toByteArray());
                // A rich chat message (type 3) goes to the chat, which listens for PushHandlers.
                PushHandler chatMessage = PushHandlerFactory.parse(activityExt.ex.get().toByteArray());
                // Posts only when the payload parses into a handler.
                if (chatMessage != null) NotificationCenter.Holder.getInstance().post(chatMessage);
            }
        }
    };

    /**
     * Handles only openpage events for roomOperation. A missing url parameter becomes an empty
     * string, and the page opens only after activity info has reached the controller.
     */
    private NotificationListener<PageEvent> pageOpenNotifier
            = new NotificationListener<PageEvent>(PageEvent.class)
    {
        @Override
        public void onNotify(PageEvent args)
        {
            PageEvent event = args;
            if ("openpage".equals(event.category))
            {
                if ("roomOperation".equals(event.page))
                {
                    if (popupController != null)
                    {
                        boolean isFullScreen = "true".equals(event.params.getString("isFullScreen", ""));
                        String url = event.params.getString("url", "");
                        int contentHeight;
                        // Full-screen pages use the root view's bottom edge as their height; other
                        // pages use the fragment's content height.
                        if (isFullScreen)
                        {
                            contentHeight = fragment.rootView.getBottom();
                        }
                        else
                        {
                            contentHeight = fragment.getContentHeight();
                        }

                        GiftEntryController controller = popupController;
                        int orientationMode = LiveRoomOperativeUIBlock.this.fragment.orientationMode;
                        RoomContext rc = RoomContext.getInstance();
                        RoomInfo roomInfo = RoomContext.getRoomInfo();
                        if (controller.activityInfo != null)
                        {
                            controller.state = 1;
                            controller.showOperaActivity(url, orientationMode, contentHeight, roomInfo);
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns a rank event into the label, background and blurred image of the rank button, but only
     * while canShowOperation holds.
     */
    private NotificationListener<GiftService.GiftRankEvent> giftRankNotifier = new NotificationListener<GiftService.GiftRankEvent>(GiftService.GiftRankEvent.class)
    {
        @Override
        public void onNotify(GiftService.GiftRankEvent args)
        {
            // Rank events are dropped in landscape, with no room info or with no fragment.
            if (!canShowOperation())
            {
                return;
            }

            // 9999 means the anchor has no rank yet
            boolean bHasRank = args.rank != 9999;

            String tvRank = null;
            if (bHasRank)
            {
                // Ranks below 10 get a leading space: rank 3 gives " 第3名", while rank 12 gives
                // "第12名".
                tvRank = String.format(args.rank < 10 ? " 第%d名" : "第%d名", args.rank);
            }
            else
            {
                tvRank = "暂无排名";
            }

            // Only rank 1 uses the background with the rank icon; every other rank, including no
            // rank, uses the plain one.
            final int bkgDrawableId = args.rank == 1 ? R.drawable.gift_rank_bkg_with_rank_icon : R.drawable.gift_rank_bkg_without_rank_icon;

            // When the button's tag already holds this event's image URL, the shown image is
            // reused and only the background, visibility and label are updated.
            if (TextUtils.equals((String) giftRankButton.getTag(), args.text))
            {
                giftRankView.setBackgroundResource(bkgDrawableId);
                setGiftRankVisibility(View.VISIBLE);
                giftRankText.setText(tvRank);
                return;
            }

            // Copied to a final local so the asynchronous listener can use it.
            final String finalTvRank = tvRank;

            ImageLoader.getInstance().loadImage(args.text, getImageOptions(), new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    // Checked again because the image loads later, when the room or orientation
                    // may have changed.
                    if (!canShowOperation())
                    {
                        return;
                    }

                    // Skips the update if the button already carries this image URL.
                    if (TextUtils.equals((String) giftRankButton.getTag(), imageUri))
                    {
                        return;
                    }

                    giftRankView.setBackgroundResource(bkgDrawableId);
                    setGiftRankVisibility(View.VISIBLE);
                    giftRankText.setText(finalTvRank);

                    // The loaded image is blurred before it is shown on the button.
                    Bitmap bitmap = BlurUtil.blur(MainApplication.getInstance().getApplicationContext(), loadedImage);

                    giftRankButton.setImageBitmap(bitmap);
                    // The event's image URL is stored as the tag, so later events with the same
                    // image skip the loader.
                    giftRankButton.setTag(args.text);
                }
            });
        }
    };
}
