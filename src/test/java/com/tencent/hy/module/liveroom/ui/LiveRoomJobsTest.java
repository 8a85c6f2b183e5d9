package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.huayang.R;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.widget.combo.CommonGiftView;
import com.tencent.hy.common.widget.combo.FreeFlowerView;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.a.AnchorInfoDialog;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.adapter.NobilityAdapter;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.liveroom.ui.gift.HongBaoFragment;
import com.tencent.hy.module.liveroom.widget.LiveRoomPopupWindow;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.mainpage.widget.QuickFindActivity;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hyandod.Host;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.SealsProtocol.SealPush;
import com.tencent.qt.base.voice.ReceiverHolder;

import luckdrawpush.LuckDrawPush.RawPush;
import luckdrawpush.LuckDrawPush.SystemNotice;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The live room's jobs as a user does them, from the launcher through the login and the hall's
 * room-number search into a room, against the servers' stand-in (a room link opened without network
 * tells so and offers a retry, which enters once the network is back); once the room is entered its
 * blocks listen: its seals show the room's containers and a pushed seal, a reward notice pushed
 * to the room shows over it, an incoming call pauses its video, the gift button opens the panel,
 * whose shown list sends a stored gift, which the chat tells, with the room's red packets, and
 * whose 返回 closes it; the strip's free flower shows its count on its badge; the strip's shown
 * send button sends a stored gift, and two clicks of it show as one combo, leave the store and are
 * told in the chat; a noble's chat line shows its badge, also in a room entered after one left
 * while a badge pull waited, and a left room's noble panel is not redrawn by the next room's
 * users. A room left by back or a kick from it (with the server's reason) is
 * left on the server too; the top icon brings back the hidden bar, whose menu reports the anchor and whose back
 * leaves the room; a fan opens the team's tab, joins, checks in to and leaves an anchor's team,
 * and one of level five wears its badge; the anchor's week gift rank shows on its chip, whose tap
 * opens the rank page; a tap on the change-room layer's shown
 * page, while its anchor's preview plays, switches to that anchor's room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomJobsTest {
    private static final String ACCOUNT = "10001";

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    @Before
    public void launch() throws Exception {
        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    @After
    public void close() {
        Host.close();
    }

    /**
     * Logs in, finds the room by its number from the hall and waits until the room is entered and
     * its first tip, which pulls the page down, has gone.
     */
    private static VideoLiveRoomFragment enter(String room) throws Exception {
        assertTrue(Host.runUntil(60000, ACCOUNT, () -> Host.find(MainFragmentActivity.class) != null));
        MainFragmentActivity hall = Host.find(MainFragmentActivity.class);
        Host.tap((View) hall.findViewById(R.id.search_box_tv).getParent());
        assertTrue(Host.runUntil(5000, ACCOUNT, () -> Host.top() instanceof QuickFindActivity));
        Host.type(Host.top(), R.id.quickfind_txt, room);
        Host.tap(Host.top().findViewById(R.id.quickfind_ok));
        assertTrue(Host.runUntil(20000, ACCOUNT, () -> Host.top() instanceof LiveRoomActivity
                && com.tencent.hy.common.widget.combo.RoomContext.getInstance().isInRoom()
                && !Host.top().findViewById(R.id.changeroom_tip_layout).isShown()));
        return ((LiveRoomActivity) Host.top()).liveRoomFragment;
    }

    /**
     * The room's broadcast (390/48) that the stand-in pushes to the room's users, as the server
     * does when an activity or a seal is published (the stand-in publishes none of its own):
     * u32 command, u32, u16, u8, then the command's own block.
     */
    private static void broadcast(long room, int command, byte[] block) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(command);
        out.writeInt(0);
        out.writeShort(0);
        out.writeByte(0);
        out.write(block);
        Host.standIn.sessions.broadcast(room, 390, 48, body.toByteArray());
    }

    /** Another user's chat line (0x185/1) as the server passes it on to the room. */
    private static void says(long room, long uin, String nick, String text) {
        byte[] name = nick.getBytes(StandardCharsets.UTF_8);
        byte[] line = text.getBytes(StandardCharsets.UTF_8);
        Host.standIn.sessions.broadcast(room, 0x185, 1, ByteBuffer.allocate(19 + name.length + line.length)
                .putInt((int) room).putInt((int) uin).put((byte) 0).putInt(0).put((byte) 1)
                .putShort((short) name.length).put(name).put((byte) 0).putShort((short) line.length).put(line).array());
    }

    private static boolean shows(View view, String text) {
        for (String shown : Host.texts(view)) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static void waitFor(long timeoutMs, BooleanSupplier done) throws Exception {
        assertTrue(Host.runUntil(timeoutMs, ACCOUNT, done));
    }

    @Test
    public void enteringARoomShowsItsAnchorCountStreamsAndChat() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        waitFor(10000, () -> shows(room.rootView, "夏夏") && shows(room.rootView, "在线人数：1521")
                && ReceiverHolder.getInstance().getReceiver().getVoiceReceiver().running
                && room.videoBlock.videoController.isPlayingAnchor(20001));
        assertTrue(room.rootView.findViewById(R.id.lv_chat_message).isShown());
    }

    @Test
    public void aRoomLinkOpenedWithoutNetworkOffersARetryThatEntersOnceTheNetworkIsBack() throws Exception {
        waitFor(60000, () -> Host.find(MainFragmentActivity.class) != null);
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UriRouter.handleUri("huayang://openpage/anchor?roomid=100002");
        waitFor(10000, () -> Host.top() instanceof LiveRoomActivity && Host.top().findViewById(R.id.loadfailRoom_ly).isShown());
        assertTrue(toasted("网络不可用，请检查网络设置"));
        Shadows.shadowOf(manager).setActiveNetworkInfo(wifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(20000, () -> Host.standIn.sessions.proxyLink(10001) != null);
        Host.tap(Host.top().findViewById(R.id.loadfailRoom_ly));
        waitFor(20000, () -> RoomContext.getInstance().isInRoom() && RoomContext.getInstance().getRoomId() == 100002
                && Long.valueOf(100002).equals(Host.standIn.sessions.rooms.get(10001L)));
    }

    @Test
    public void theFullScreenButtonTurnsTheRoomToLandscapeWithoutItsChatAndBack() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        Host.tap(room.getActivity().findViewById(R.id.iv_full_screen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, room.getActivity().getRequestedOrientation());
        Host.turn(room.getActivity());
        assertFalse(room.getActivity().isDestroyed());
        assertFalse(room.rootView.findViewById(R.id.lv_chat_message).isShown());
        assertEquals(View.INVISIBLE, room.rootView.findViewById(R.id.iv_full_screen).getVisibility());
        room.getActivity().onBackPressed();
        Host.turn(room.getActivity());
        assertTrue(room.rootView.findViewById(R.id.lv_chat_message).isShown());
    }

    @Test
    public void typedChatComesBackInTheChatList() throws Exception {
        final VideoLiveRoomFragment room = enter("100002");
        for (final String text : new String[]{"晚上好", "这首歌好听"}) {
            Host.tap(room.getActivity().findViewById(R.id.chat));
            ViewGroup bar = (ViewGroup) room.getBottomBarController().giftFragment.getView();
            ((EditText) bar.getChildAt(0)).setText(text);
            Host.tap(bar.getChildAt(1));
            waitFor(10000, () -> shows(room.rootView.findViewById(R.id.lv_chat_message), text));
        }
        assertTrue(shows(room.rootView.findViewById(R.id.lv_chat_message), "晚上好"));
    }

    @Test
    public void followingTheAnchorFromTheCardChangesItsStateAndCount() throws Exception {
        final VideoLiveRoomFragment room = enter("100004");
        waitFor(10000, () -> shows(room.rootView, "木子"));
        Host.tap(room.rootView.findViewById(R.id.tv_anchor_name));
        waitFor(10000, () -> card(room) != null && card(room).getView() != null
                && text(card(room).getView(), R.id.follow_count).equals("121") && text(card(room).getView(), R.id.follow).equals("关注")
                && text(card(room).getView(), R.id.flower_count).equals("350"));
        Host.tap(card(room).getView().findViewById(R.id.follow));
        waitFor(10000, () -> text(card(room).getView(), R.id.follow_count).equals("122")
                && text(card(room).getView(), R.id.follow).equals("取消关注"));
    }

    @Test
    public void theRoomsTabsAndNoblePanelFillFromTheData() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        room.tabLayout.selectTab(2);
        waitFor(10000, () -> shows(room.tabLayout.findViewById(R.id.contribution_list), "阿木")
                && shows(room.tabLayout.findViewById(R.id.contribution_list), "880"));
        room.tabLayout.selectTab(3);
        waitFor(10000, () -> shows(room.tabLayout, "守护等级 1") && shows(room.tabLayout, "守护值 520"));
        room.tabLayout.selectTab(4);
        final ListView fans = (ListView) room.tabLayout.findViewById(R.id.fansteam_list);
        // The team's card heads the list, then its two members.
        waitFor(10000, () -> shows(fans, "夏夏的星星的粉丝团") && shows(fans, "排名：1") && fans.getAdapter().getCount() == 3);
        Host.tap(labelled(room.rootView, "贵族"));
        final ListView nobles = nobleList(room.rootView);
        waitFor(10000, () -> nobles.isShown() && shows(nobles, "阿木"));
    }

    @Test
    public void theNoblePanelOfALeftRoomIsNotRedrawnByTheNextRoomsUsers() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        final NobilityAdapter left = (NobilityAdapter) nobleList(room.rootView).getAdapter();
        room.getActivity().onBackPressed();
        waitFor(10000, () -> Host.find(LiveRoomActivity.class) == null && !Host.standIn.sessions.rooms.containsKey(10001L));
        final int[] redrawn = {0};
        left.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redrawn[0]++;
            }
        });
        final VideoLiveRoomFragment next = enter("100001");
        Host.tap(labelled(next.rootView, "贵族"));
        waitFor(10000, () -> nobleList(next.rootView).isShown() && shows(nobleList(next.rootView), "阿木"));
        assertEquals(0, redrawn[0]);
    }

    @Test
    public void aFreeFlowerIsSentAndItsBroadcastShowsInTheChat() throws Exception {
        final VideoLiveRoomFragment room = enter("100005");
        final CommonGiftView strip = (CommonGiftView) room.rootView.findViewById(R.id.commonGiftView);
        waitFor(10000, () -> strip.getChildCount() > 0 && ((FreeFlowerView) strip.getChildAt(0)).flowerCount > 0);
        // The flower's badge shows the user's count of free flowers.
        assertTrue(strip.getChildAt(0).findViewById(R.id.tv_free_gift_count).isShown());
        Host.tap(strip.getChildAt(0));
        Host.tap(room.rootView.findViewById(R.id.commonGiftFrameLayout).findViewById(R.id.send));
        waitFor(10000, () -> shows(room.rootView.findViewById(R.id.lv_chat_message), "送给主播"));
        assertTrue(shows(room.rootView.findViewById(R.id.lv_chat_message), "晴天"));
    }

    @Test
    public void aNoblesChatLineShowsItsBadgeAlsoInARoomEnteredAfterOneLeftWhileAPullWaited() throws Exception {
        final VideoLiveRoomFragment room = enter("100002");
        // The sender's badges are pulled (0x4011_0x6) and shown before its name.
        says(100002, 10002, "阿木", "大家好");
        waitFor(15000, () -> shows(room.rootView.findViewById(R.id.lv_chat_message), "[勋章]阿木"));
        // A new sender's pull waits ten seconds after the last; the room is left meanwhile.
        says(100002, 10005, "小南", "来了");
        waitFor(5000, () -> shows(room.rootView.findViewById(R.id.lv_chat_message), "小南  来了"));
        room.getActivity().onBackPressed();
        waitFor(10000, () -> Host.find(LiveRoomActivity.class) == null && !Host.standIn.sessions.rooms.containsKey(10001L));
        final VideoLiveRoomFragment next = enter("100001");
        says(100001, 10002, "阿木", "又见面了");
        waitFor(20000, () -> shows(next.rootView.findViewById(R.id.lv_chat_message), "[勋章]阿木  又见面了"));
    }

    @Test
    public void aPaidGiftWithNoBalanceOpensTheRechargePrompt() throws Exception {
        final VideoLiveRoomFragment room = enter("100006");
        final CommonGiftView strip = (CommonGiftView) room.rootView.findViewById(R.id.commonGiftView);
        waitFor(10000, () -> strip.getChildCount() > 1);
        Host.tap(strip.getChildAt(1));
        Host.tap(room.rootView.findViewById(R.id.commonGiftFrameLayout).findViewById(R.id.send));
        waitFor(10000, () -> {
            DialogFragment prompt = (DialogFragment) room.getActivity().getSupportFragmentManager().findFragmentByTag("pay");
            return prompt != null && prompt.getDialog() != null
                    && Host.texts(prompt.getDialog().getWindow().getDecorView()).contains("当前账号余额不足，去充值?");
        });
    }

    @Test
    public void twoClicksOfAStoredGiftShowAsOneComboAndAreSent() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        final CommonGiftView strip = (CommonGiftView) room.rootView.findViewById(R.id.commonGiftView);
        waitFor(10000, () -> strip.getChildCount() > 2);
        Host.tap(strip.getChildAt(2));
        View panel = room.rootView.findViewById(R.id.commonGiftFrameLayout);
        // The user's store of the gift (3 in the data; the gift panel's test may have sent one).
        final int stored = Host.standIn.sessions.store(10001).get(2);
        waitFor(10000, () -> shows(panel, "剩余" + stored));
        // Two quick taps, as a finger's: the host's frames, which would play the 3 s countdown of
        // the ring to its end at each settling, wait meanwhile.
        ShadowChoreographer.setPaused(true);
        try {
            Host.tap(panel.findViewById(R.id.send));
            Host.tap(panel.findViewById(R.id.send_frame_bkg));
        } finally {
            ShadowChoreographer.setPaused(false);
        }
        waitFor(10000, () -> shows(room.rootView, "x2"));
        // Both clicks reach the server, which takes them from the user's store.
        waitFor(20000, () -> Host.standIn.sessions.store(10001).get(2) == stored - 2);
        waitFor(10000, () -> shows(room.rootView.findViewById(R.id.lv_chat_message), "荧光棒 x2"));
    }

    @Test
    public void theSealsShowTheRoomsContainersAndAPushedSeal() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        waitFor(10000, () -> shows(room.rootView.findViewById(R.id.seals_container_interact_panel), "周末歌会"));
        // A seal push (2333), its block a u16 length and the push; the seal is fetched by its id.
        SealPush push = new SealPush();
        push.id.set(2L);
        push.filter.match_ver.set(1);
        byte[] seal = push.toByteArray();
        broadcast(100001, 2333, ByteBuffer.allocate(2 + seal.length).putShort((short) seal.length).put(seal).array());
        waitFor(10000, () -> shows(room.rootView.findViewById(R.id.seals_container_room), "投票开始"));
    }

    @Test
    public void aRewardNoticePushedToTheRoomShowsOverIt() throws Exception {
        final VideoLiveRoomFragment room = enter("100002");
        RawPush notice = new RawPush();
        notice.type = 2;
        notice.data = MessageNano.toByteArray(new SystemNotice());
        pbactivitylayer.ActivityLayersRsp layer = new pbactivitylayer.ActivityLayersRsp();
        layer.activityExt.type.set(4);
        layer.activityExt.ex.set(ByteStringMicro.copyFrom(MessageNano.toByteArray(notice)));
        broadcast(100002, 2011, layer.toByteArray());
        final ViewGroup notices = (ViewGroup) room.rootView.findViewById(R.id.rewardNoticeContainer);
        waitFor(10000, () -> notices.getChildCount() == 1);
    }

    @Test
    public void anIncomingCallPausesTheVideo() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        waitFor(10000, () -> room.videoBlock.videoController.isPlayingAnchor(20001));
        RoomSession playing = RoomContext.getInstance().roomService;
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        waitFor(10000, () -> room.videoBlock.videoController.pausedRoom != null);
        assertSame(playing, room.videoBlock.videoController.pausedRoom);
    }

    @Test
    public void theGiftButtonOpensThePanelWhoseShownGiftIsSentAndTheRoomsRedPackets() throws Exception {
        final VideoLiveRoomFragment room = enter("100004");
        waitFor(10000, () -> !HongbaoManager.getInstance().getHongbaoList().isEmpty());
        Host.tap(room.rootView.findViewWithTag("gift"));
        waitFor(10000, () -> AppServiceRegistry.getInstance().get("HongBaoFragment") != null);
        HongBaoFragment hongbao = (HongBaoFragment) AppServiceRegistry.getInstance().get("HongBaoFragment");
        assertSame(room.getBottomBarController().giftPanel, hongbao.getParentFragment());
        assertEquals(2, ((ViewPager) hongbao.rootView.findViewById(R.id.hongbao_list)).getAdapter().getCount());
        // The panel lists the gifts with their price and the user's store: a stored one is sent.
        final View panel = room.getBottomBarController().giftPanel.getView();
        final ListView gifts = (ListView) Host.find(panel, v -> v instanceof ListView);
        final int stored = Host.standIn.sessions.store(10001).get(2);
        waitFor(10000, () -> shown(gifts, "荧光棒  5  x" + stored) != null);
        final View row = shown(gifts, "荧光棒  5  x" + stored);
        Host.tap(row);
        waitFor(5000, () -> gifts.getCheckedItemPosition() == gifts.getPositionForView(row));
        Host.tap(labelled(panel, "赠送"));
        // The server takes it from the store, and the row tells the new store.
        waitFor(10000, () -> Host.standIn.sessions.store(10001).get(2) == stored - 1
                && shown(gifts, "荧光棒  5  x" + (stored - 1)) != null);
        // The send is ended, and the room's chat tells it; the panel's 返回 closes it.
        waitFor(10000, () -> shows(room.rootView.findViewById(R.id.lv_chat_message), "荧光棒 x1"));
        Host.tap(labelled(panel, "返回"));
        waitFor(5000, () -> !room.getBottomBarController().giftPanel.isAdded());
    }

    @Test
    public void theRoomLeavesAfterARoomScreenOpenedOverItCloses() throws Exception {
        final VideoLiveRoomFragment room = enter("100005");
        final LiveRoomActivity activity = (LiveRoomActivity) room.getActivity();
        // What the room's notification opens once the app is in the background: a room screen
        // without a room, which closes at once.
        activity.startActivity(new Intent(activity, LiveRoomActivity.class));
        waitFor(5000, () -> Shadows.shadowOf(activity).peekNextStartedActivityForResult() == null && Host.top() == activity);
        activity.onBackPressed();
        waitFor(10000, () -> Host.find(LiveRoomActivity.class) == null && !RoomContext.getInstance().isInRoom()
                && !Host.standIn.sessions.rooms.containsKey(10001L));
    }

    @Test
    public void aKickFromTheRoomShowsItsReasonAndTheRoomCloses() throws Exception {
        enter("100002");
        // 390/24 as the server sends it: u32 uin, u32 reason, 5 bytes, u8 flag (not 2: the room only), u8 n + text.
        byte[] text = "你已被管理员请出房间".getBytes(StandardCharsets.UTF_8);
        Host.standIn.sessions.pushProxy(10001, 390, 24, ByteBuffer.allocate(15 + text.length)
                .putInt(10001).putInt(2).put(new byte[6]).put((byte) text.length).put(text).array());
        waitFor(10000, () -> inDialog("你已被管理员请出房间") != null);
        Host.tap(inDialog("我知道了"));
        waitFor(10000, () -> Host.find(LiveRoomActivity.class) == null && !Host.standIn.sessions.rooms.containsKey(10001L));
    }

    @Test
    public void theTopIconBringsBackTheHiddenBarWhoseMenuReportsTheAnchorAndWhoseBackLeaves() throws Exception {
        final VideoLiveRoomFragment room = enter("100004");
        // The bars hide after five seconds; the top icon brings them back.
        final View menuButton = room.rootView.findViewById(R.id.iv_menu);
        waitFor(20000, () -> !menuButton.isShown());
        Host.tap(room.rootView.findViewById(R.id.ly_pullrecom_top_iv1));
        waitFor(5000, menuButton::isShown);
        Host.tap(menuButton);
        LiveRoomPopupWindow menu = room.anchorBarBlock.popupWindow;
        assertTrue(menu.isShowing());
        Host.tap(menu.getContentView().findViewById(R.id.ll_report));
        assertTrue(toasted("举报成功"));
        assertFalse(menu.isShowing());
        // The bar takes one tap each half second.
        Thread.sleep(600);
        Host.tap(room.rootView.findViewById(R.id.iv_back));
        waitFor(10000, () -> Host.find(LiveRoomActivity.class) == null && !Host.standIn.sessions.rooms.containsKey(10001L));
    }

    @Test
    public void theFansTeamIsJoinedCheckedInAndLeft() throws Exception {
        final VideoLiveRoomFragment room = enter("100002");
        Host.tap(labelled(room.tabLayout, "粉丝团"));
        final TextView button = (TextView) room.tabLayout.findViewById(R.id.button_join_or_checkin);
        waitFor(10000, () -> button.isEnabled() && button.getText().toString().equals("加入粉丝团"));
        Host.tap(button);
        waitFor(10000, () -> button.isEnabled() && button.getText().toString().equals("签到"));
        Host.tap(button);
        waitFor(10000, () -> !button.isEnabled() && button.getText().toString().equals("已签到")
                && text(room.tabLayout, R.id.text_fans_score).equals("10"));
        Host.tap(room.tabLayout.findViewById(R.id.button_more_action));
        Host.tap(inDialog("退出粉丝团"));
        waitFor(5000, () -> inDialog("退出粉丝团?") != null);
        Host.tap(inDialog("确定"));
        waitFor(10000, () -> button.getText().toString().equals("加入粉丝团"));
    }

    @Test
    public void theAnchorsWeekGiftRankShowsAndOpensTheRankPage() throws Exception {
        Host.tap(enter("100002").rootView.findViewById(R.id.iv_back));
        waitFor(10000, () -> Host.find(LiveRoomActivity.class) == null);
        final VideoLiveRoomFragment room = enter("100001");
        final View chip = room.rootView.findViewById(R.id.gift_rank);
        waitFor(10000, () -> chip.isShown() && text(chip, R.id.tv_gift_rank).contains("第2名")
                && String.valueOf(chip.findViewById(R.id.btn_gift_rank).getTag()).endsWith("/img/gift/3"));
        Host.tap(chip);
        waitFor(10000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View page = dialog == null || !dialog.isShowing() ? null : Host.find(dialog.getWindow().getDecorView(), v -> v instanceof WebView);
            return page != null && String.valueOf(Shadows.shadowOf((WebView) page).getLastLoadedUrl()).startsWith("http://live.example/v2/m/gift-rank.html");
        });
    }

    @Test
    public void aFanOfLevelFiveWearsTheTeamsBadge() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        room.tabLayout.selectTab(4);
        final View button = room.tabLayout.findViewById(R.id.button_join_or_checkin);
        waitFor(10000, () -> Integer.valueOf(2).equals(button.getTag()));
        room.tabLayout.findViewById(R.id.text_badge).performLongClick();
        waitFor(5000, () -> inDialog("佩戴该勋章?") != null);
        Host.tap(inDialog("确定"));
        waitFor(10000, () -> toasted("佩戴成功"));
    }

    @Test
    public void theChangeRoomLayerSwitchesToARecommendedRoom() throws Exception {
        switchesToTheShownRoom(openChangeRoomLayer(enter("100001")));
    }

    @Test
    public void aRecommendationListAnsweredAfterTheLayerOpenedStillSwitchesRooms() throws Exception {
        final VideoLiveRoomFragment room = enter("100001");
        final LiveRoomChangeRoomLayout layer = openChangeRoomLayer(room);
        final RecAnchorNode shown = layer.getCurNode();
        // The refresh that opening asks for, answered only now, replaces the list under the shown page.
        room.recAnchorBlock.refreshRecAnchors(false);
        waitFor(10000, () -> layer.getCurNode() != shown && layer.getCurNode().online && layer.mVideoStarted);
        switchesToTheShownRoom(layer);
    }

    /** A pull down over the video opens the layer; this waits for the shown anchor's preview. */
    private static LiveRoomChangeRoomLayout openChangeRoomLayer(VideoLiveRoomFragment room) throws Exception {
        Host.pull(room.rootView.findViewById(R.id.fl_video_view_block), 120);
        final LiveRoomChangeRoomLayout layer = room.recAnchorBlock.changeRoomLayout;
        waitFor(10000, () -> layer.getCurNode() != null && layer.getCurNode().online && layer.mVideoStarted);
        return layer;
    }

    /** The shown anchor is chosen with a tap on its page while its preview plays. */
    private static void switchesToTheShownRoom(LiveRoomChangeRoomLayout layer) throws Exception {
        final long chosen = layer.getCurNode().roomId;
        Host.tap(layer.viewPager.findViewWithTag(layer.getCurNode().viewHolder));
        waitFor(20000, () -> RoomContext.getInstance().isInRoom() && RoomContext.getInstance().getRoomId() == chosen
                && Long.valueOf(chosen).equals(Host.standIn.sessions.rooms.get(10001L)));
    }

    /** The view that shows the text in the dialog shown last, while it shows; else null. */
    private static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : labelled(dialog.getWindow().getDecorView(), text);
    }

    private static boolean toasted(String text) {
        return ShadowToast.getLatestToast() != null && Host.texts(ShadowToast.getLatestToast().getView()).contains(text);
    }

    private static AnchorInfoDialog card(VideoLiveRoomFragment room) {
        return (AnchorInfoDialog) room.getFragmentManager().findFragmentByTag("AnchorInfoDialog");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view under the view that shows the text. */
    private static View labelled(View view, String text) {
        return Host.find(view, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    /** The view under the view that shows the text, while it shows; else null. */
    private static View shown(View view, String text) {
        View found = labelled(view, text);
        return found != null && found.isShown() ? found : null;
    }

    /** The side panel's list of the room's nobles. */
    private static ListView nobleList(View view) {
        return (ListView) Host.find(view, v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof NobilityAdapter);
    }
}
