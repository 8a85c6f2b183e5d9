package com.tencent.od.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMLink;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.huayang.R;
import com.tencent.hyandod.Host;
import com.tencent.jungle.love.proto.nano.ClientInfo;
import com.tencent.jungle.love.proto.nano.EnterRoomReq;
import com.tencent.jungle.love.proto.nano.ExitRoomReq;
import com.tencent.jungle.love.proto.nano.MemberListPush;
import com.tencent.jungle.love.proto.nano.SendGiftReq;
import com.tencent.jungle.love.proto.nano.TimedCounter;
import com.tencent.jungle.love.proto.nano.UserSeatRequest;
import com.tencent.od.app.fragment.emotion.EmojiImageView;
import com.tencent.od.app.newloginprocess.HallActivity;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.profilecard.ProfileActivityTest;
import com.tencent.od.app.qixiactivity.CommonActivityActivity;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.fragment.vipseats.widget.SeatView;
import com.tencent.od.app.fragment.memberlist.MemberListActivity;
import com.tencent.od.app.fragment.score.ODScoreListActivity;
import com.tencent.od.app.fragment.truthgame.QuestionActivity;
import com.tencent.od.app.fragment.truthgame.StarringUserView;
import com.tencent.od.app.adore.AdoreListActivity;
import com.tencent.od.app.firstchargegift.FirstChargeGiftActivity;
import com.tencent.od.app.gift2.PayActivity;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventCenter;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.resources.ResourceIds;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import luckdrawpush.LuckDrawPush.GiftNotice;
import luckdrawpush.LuckDrawPush.RawPush;
import oicq.wlogin_sdk.request.Ticket;
import tencent.im.msg.proto.ODMessageProto;

/**
 * The od room as the hall enters it, against the servers' stand-in: the room shows its host and
 * seated guests; a guest's request takes a free seat of his side and leaving frees it again (2005,
 * 2007 and the seat pushes); the room's chat reaches its members over IM, and a private message
 * (from the mini card that a seat's tap shows) its peer, both ways; after private chats with three
 * peers the room's chat still reaches the room; an emotion goes as a face.
 * The back key leaves, which tells the room's members (1002, 4027); the mini card likes (6224,
 * 3208) and sends a gift from its bar (3103); the gift dialog's free gift goes whole, every piece
 * of it to the server (3101); two guests' gifts in turn (4004) each show their sender's banner; the host's seat follows the host (6206). The chat's first-charge entry (3019)
 * opens its page, whose pay leads to the recharge page and whose give-up (3110) hides the entry.
 * A user's charm level (3116, from the glamour received in the rooms) heads his own adore list.
 * The activity entries (8012): the chat's icon opens its page, the banner loads its own, which
 * shows it. The truth-game room shows its playing guest's stage, which the game's push (4041)
 * moves; two seated guests who choose each other (3002) see their pair's page, whose end offers
 * friendship; a lucky draw's winner notice (0xFC8) shows the won gift's picture.
 */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class ODRoomActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    @After
    public void close() throws Exception {
        Host.closeOd();
    }

    static ODRoomActivity enter(String account, long room) throws Exception {
        assertTrue(Host.openOd(account, hall -> LoginLauncher.startLogin(hall, room), () -> Host.find(ODRoomActivity.class) != null
                && "月老".equals(((TextView) Host.find(ODRoomActivity.class).findViewById(ResourceIds.Id.host_name)).getText().toString())));
        return Host.find(ODRoomActivity.class);
    }

    /** The names on the zone's seats, in order. */
    static List<String> seated(ODRoomActivity room, int zone) {
        List<String> names = new ArrayList<>();
        ViewGroup seats = (ViewGroup) room.findViewById(zone);
        for (int i = 0; i < seats.getChildCount(); i++) {
            if (seats.getChildAt(i) instanceof SeatView) {
                names.add(((SeatView) seats.getChildAt(i)).getNickTextView().getText().toString());
            }
        }
        return names;
    }

    @Test
    public void aGuestTakesAFreeSeatOfHisSideAndLeavingFreesIt() throws Exception {
        final ODRoomActivity room = enter("10002", 300001);
        assertEquals("阿诚", seated(room, ResourceIds.Id.male_zone).get(0));
        assertEquals("小鹿", seated(room, ResourceIds.Id.female_zone).get(0));
        // The seats have their room on the screen below the host's seat.
        assertTrue(room.findViewById(ResourceIds.Id.male_zone).getHeight() > 0);

        Host.tap(room, ResourceIds.Id.request_button);
        assertTrue(Host.runUntil(10000, "10002", () -> seated(room, ResourceIds.Id.male_zone).contains("阿木")
                && room.getString(ResourceIds.Str.od_input_bar_quit_vip).equals(((TextView) room.findViewById(ResourceIds.Id.request_button)).getText().toString())));

        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); // the bar takes no second tap within 200 ms
        Host.tap(room, ResourceIds.Id.request_button);
        assertTrue(Host.runUntil(5000, "10002", () -> dialog(room) != null));
        Host.tap(dialog(room).getView().findViewById(ResourceIds.Id.button_positive));
        assertTrue(Host.runUntil(10000, "10002", () -> !seated(room, ResourceIds.Id.male_zone).contains("阿木")));
        assertEquals("阿诚", seated(room, ResourceIds.Id.male_zone).get(0));
    }

    @Test
    public void leavingTheRoomTellsItsMembersAndShowsTheOdHallAgain() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        try (Peer guest = new Peer("30002")) {
            Host.back(room);
            assertEquals(10001L, MemberListPush.parseFrom(guest.push(4027)).removed[0].uid);
            // the od hall that entered it shows again
            assertTrue(Host.runUntil(10000, "10001", () -> room.isFinishing() && Host.top() instanceof HallActivity));
            // the truth game's playing guest, gone with the room, no longer hears of users' infos
            assertTrue(Host.runUntil(10000, "10001", room::isDestroyed));
            Field heard = EventCenter.Registration.class.getDeclaredField("listener");
            heard.setAccessible(true);
            for (EventCenter.Registration r : ODCore.getInstance().eventCenter.listeners.get(UserManager.UserInfoEvent.EVENT_NAME)) {
                assertNotEquals(StarringUserView.class, heard.get(r).getClass().getEnclosingClass());
            }
        }
    }

    @Test
    public void theMiniCardsLikeIsTakenItsSuperLikeNeedsABalanceAndTheHostIsFollowed() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        final View card = card(room);
        assertTrue(Host.runUntil(10000, "10001", () -> card.findViewById(ResourceIds.Id.btnLove).isEnabled()));
        Host.tap(card.findViewById(ResourceIds.Id.btnLove));
        assertTrue(Host.runUntil(10000, "10001", () -> "喜欢成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(card.findViewById(ResourceIds.Id.btnLove).isEnabled());

        Host.tap(card.findViewById(ResourceIds.Id.btnSupLove));
        assertTrue(Host.runUntil(5000, "10001", () -> dialog(room) != null));
        Host.tap(dialog(room).getView().findViewById(R.id.btnOnlyOnce));
        assertTrue(Host.runUntil(10000, "10001", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(card.findViewById(ResourceIds.Id.btnSupLove).isEnabled());

        // the host's seat follows him
        final TextView follow = (TextView) room.findViewById(ResourceIds.Id.btnSubscribe);
        assertEquals(room.getString(ResourceIds.Str.profile_subscribe), follow.getText().toString());
        Host.tap(follow);
        assertTrue(Host.runUntil(10000, "10001", () -> room.getString(ResourceIds.Str.profile_subscribed).equals(follow.getText().toString())));
    }

    @Test
    public void twoSeatedGuestsWhoChooseEachOtherSeeTheirPairAndItsEndOffersFriendship() throws Exception {
        final ODRoomActivity room = enter("10001", 300002);
        try (Peer guest = new Peer("10002")) {
            TimedCounter seat = new TimedCounter();
            seat.kind = 1002;
            assertEquals(0, guest.send(2005, seat));
            Host.tap(room, ResourceIds.Id.request_button);
            assertTrue(Host.runUntil(10000, "10001", () -> seated(room, ResourceIds.Id.female_zone).contains("晴天")
                    && seated(room, ResourceIds.Id.male_zone).contains("阿木")));
            // he chooses her, she chooses him: the host moves the room to the result, which pairs them
            UserSeatRequest choice = new UserSeatRequest();
            choice.roomId = 1002;
            choice.targetUid = 10001;
            assertEquals(0, guest.send(3002, choice));
            Host.tap(((ViewGroup) room.findViewById(ResourceIds.Id.male_zone)).getChildAt(0));
            final String page = "file://" + room.getFilesDir() + "/fanvas/VipUser_SWF_ID_B/swf.html";
            assertTrue(Host.runUntil(10000, "10001", () -> room.getFragmentManager().findFragmentByTag("AnimationDialog") != null
                    && page.equals(Shadows.shadowOf(animation(room)).getLastLoadedUrl())));
            assertTrue(new File(room.getFilesDir(), "fanvas/VipUser_SWF_ID_B/swf.html").isFile());
            // the page's end closes it, and her lover's seat offers friendship, which reaches him
            Shadows.shadowOf(animation(room)).getWebViewClient().shouldOverrideUrlLoading(animation(room), "jsbridge://fanvas/onStop");
            assertTrue(Host.runUntil(10000, "10001", () -> room.getFragmentManager().findFragmentByTag("AnimationDialog") == null
                    && room.getSupportFragmentManager().findFragmentByTag("addfriend") != null
                    && room.getSupportFragmentManager().findFragmentByTag("addfriend").getView().isShown()));
            Host.tap(room.getSupportFragmentManager().findFragmentByTag("addfriend").getView());
            assertEquals("C2C 10001 加个好友吧", guest.next());
        }
    }

    @Test
    public void aLuckyDrawWinnersNoticeShowsThePictureOfTheGiftWon() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        assertTrue(Host.runUntil(10000, "10001", () -> ODServices.getPlugin(ODGiftManager.class).getGift(31) != null));
        GiftNotice won = new GiftNotice();
        won.giftId = 31;
        RawPush notice = new RawPush();
        notice.type = 1;
        notice.data = MessageNano.toByteArray(won);
        Host.standIn.sessions.od.push(10001, 0xFC8, notice);
        final ViewGroup notices = (ViewGroup) room.findViewById(ResourceIds.Id.lucky_draw_notice_container);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(notices, v -> v instanceof ImageView) != null
                && ((ImageView) Host.find(notices, v -> v instanceof ImageView)).getDrawable() != null));
    }

    static WebView animation(ODRoomActivity room) {
        return (WebView) room.getFragmentManager().findFragmentByTag("AnimationDialog").getView().findViewById(ResourceIds.Id.animation_part_2);
    }

    static CommonDialog dialog(ODRoomActivity room) {
        for (Fragment fragment : room.getFragmentManager().getFragments()) {
            if (fragment instanceof CommonDialog && fragment.getView() != null) {
                return (CommonDialog) fragment;
            }
        }
        return null;
    }

    /** Taps the first female seat and waits for the guest's mini card to show her name; its view. */
    static View card(ODRoomActivity room) throws Exception {
        return card(room, ResourceIds.Id.female_zone, "小鹿");
    }

    /** Taps the first seat of the zone and waits for the mini card to show the name; its view. */
    static View card(ODRoomActivity room, int zone, String name) throws Exception {
        Host.tap(((ViewGroup) room.findViewById(zone)).getChildAt(0));
        assertTrue(Host.runUntil(10000, "10001", () -> {
            DialogFragment card = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment");
            View view = card == null ? null : card.getView();
            return view != null && name.equals(((TextView) view.findViewById(ResourceIds.Id.tvName)).getText().toString());
        }));
        return ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment")).getView();
    }

    /** Another member's phone: its own IM connection, logged in with the token the od login gives it, and its CS requests. */
    static final class Peer implements AutoCloseable {
        final String uid;
        final Socket socket = new Socket(InetAddress.getLoopbackAddress(), Host.standIn.port());
        final BlockingQueue<TIMMessage> received = new LinkedBlockingQueue<>();
        final String token;

        Peer(String uid) throws Exception {
            this.uid = uid;
            Ticket ticket = Ticket.issue(uid);
            HttpURLConnection login = (HttpURLConnection) new URL(Host.standIn.baseUrl() + "/cgi-bin/love/login?authId="
                    + HexUtils.bytesToHexString(ticket._sig_key) + "&authKey=" + HexUtils.bytesToHexString(ticket._sig) + "&authType=1&authAppId=1400000001").openConnection();
            token = new JSONObject(new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("token");
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(frame);
            out.writeByte(TIMLink.LOGIN);
            out.writeInt(1400000001);
            out.writeUTF(uid);
            out.writeUTF(token);
            TIMLink.writeFrame(socket.getOutputStream(), frame.toByteArray());
            DataInputStream answer = new DataInputStream(new ByteArrayInputStream(TIMLink.readFrame(socket.getInputStream())));
            answer.readByte();
            assertEquals(0, answer.readInt());
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        DataInputStream in = new DataInputStream(new ByteArrayInputStream(TIMLink.readFrame(socket.getInputStream())));
                        if (in.readByte() == TIMLink.INCOMING) {
                            received.add(TIMLink.readMessage(in));
                        }
                    }
                } catch (IOException closed) {
                }
            });
            reader.setDaemon(true);
            reader.start();
        }

        /** The text of the next message with a text that comes in, with its conversation's type and peer. */
        String next() throws InterruptedException {
            TIMMessage msg = received.poll(10, TimeUnit.SECONDS);
            while (msg != null && !(msg.getElement((int) msg.getElementCount() - 1) instanceof TIMTextElem)) {
                msg = received.poll(10, TimeUnit.SECONDS);
            }
            return msg == null ? null : msg.getConversation().getType() + " " + msg.getConversation().getPeer() + " "
                    + ((TIMTextElem) msg.getElement((int) msg.getElementCount() - 1)).getText();
        }

        /** Sends a CS request as the peer's phone does before its IM login (over the CS CGI); the answer's code. */
        int send(int cmd, MessageNano body) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(packet);
            out.writeInt(1);
            out.writeInt(cmd);
            out.writeLong(1400000001);
            out.writeLong(Long.parseLong(uid));
            for (String field : new String[]{"", "", "", token, ""}) {
                out.writeUTF(field);
            }
            out.writeInt(MessageNano.toByteArray(body).length);
            out.write(MessageNano.toByteArray(body));
            HttpURLConnection post = (HttpURLConnection) new URL(Host.standIn.baseUrl() + "/cgi-bin/love/cs").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(packet.toByteArray());
            DataInputStream answer = new DataInputStream(post.getInputStream());
            answer.readInt();
            answer.readInt();
            return answer.readInt();
        }

        /** The body of the next CS push of the command that reaches the peer; null when none comes. */
        byte[] push(int cmd) throws Exception {
            for (TIMMessage msg = received.poll(10, TimeUnit.SECONDS); msg != null; msg = received.poll(10, TimeUnit.SECONDS)) {
                if (msg.getElement(0) instanceof TIMCustomElem) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(((TIMCustomElem) msg.getElement(0)).getData()));
                    in.readInt();
                    if (in.readInt() == cmd) {
                        in.readInt();
                        in.readUTF();
                        return in.readNBytes(in.readInt());
                    }
                }
            }
            return null;
        }

        /** A message as the app writes one: its mark and the sender's name, then the text. */
        void say(TIMConversationType type, String to, String name, String text) throws IOException {
            TIMCustomElem mark = new TIMCustomElem();
            ODMessageProto proto = new ODMessageProto();
            proto.msgType = 1;
            proto.subType = 1;
            proto.text = name;
            mark.setDesc("MIF");
            mark.setData(MessageNano.toByteArray(proto));
            TIMTextElem words = new TIMTextElem();
            words.setText(text);
            TIMMessage msg = new TIMMessage();
            msg.addElement(mark);
            msg.addElement(words);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(frame);
            out.writeByte(TIMLink.SEND);
            out.writeInt(1);
            TIMLink.writeMessage(out, TIMLink.message(type, to, uid, msg));
            TIMLink.writeFrame(socket.getOutputStream(), frame.toByteArray());
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }

    /** Types the text after what the bar's field holds, as a user does (its chat button opens the field), and sends it. */
    static void say(ODRoomActivity room, String text) {
        EditText input = (EditText) room.findViewById(ResourceIds.Id.input_text);
        if (!input.isShown()) {
            Host.tap(room, ResourceIds.Id.chat_button);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // the bar opens 200 ms after the tap
        }
        assertTrue(input.isShown());
        input.append(text);
        Host.tap(room, ResourceIds.Id.send_button);
    }

    static List<String> chat(ODRoomActivity room) {
        return Host.texts(room.findViewById(ResourceIds.Id.chatMsgRecycleView));
    }

    @Test
    public void theRoomsChatReachesItsMembersAndAPrivateMessageItsPeer() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        try (Peer guest = new Peer("30002")) {
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // a while in the room: no three sends in five seconds
            say(room, "大家好");
            say(room, "晚上好");
            assertEquals("Group od-room-1001 大家好", guest.next());
            assertEquals("Group od-room-1001 晚上好", guest.next());
            assertTrue(Host.runUntil(5000, "10001", () -> chat(room).stream().anyMatch(t -> t.contains("晚上好"))));
            // five of the guest's lines that come in at once all show
            for (String line : new String[]{"一", "二", "三", "四", "五"}) {
                guest.say(TIMConversationType.Group, "od-room-1001", "小鹿", line);
            }
            Thread.sleep(1000);
            assertTrue(Host.runUntil(5000, "10001", () -> chat(room).stream().anyMatch(t -> t.endsWith("五"))));

            // private chats may start two minutes after entering: with the host and 阿诚, whose seats' cards open them,
            ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
            Host.tap(card(room, ResourceIds.Id.row_host, "月老").findViewById(ResourceIds.Id.btnPrivateMsg));
            say(room, "你好");
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            Host.tap(card(room, ResourceIds.Id.male_zone, "阿诚").findViewById(ResourceIds.Id.btnPrivateMsg));
            say(room, "你好");
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // and with the guest, whose card opens one
            Host.tap(card(room).findViewById(ResourceIds.Id.btnPrivateMsg));
            say(room, "你好");
            assertEquals("C2C 10001 @小鹿 你好", guest.next());
            // five lines that come in at once all show
            for (String line : new String[]{"在吗", "我是小鹿", "住哪里", "晚安", "你好呀"}) {
                guest.say(TIMConversationType.C2C, "10001", "小鹿", line);
            }
            Thread.sleep(1000);
            assertTrue(Host.runUntil(10000, "10001", () -> chat(room).stream().anyMatch(t -> t.contains("你好呀"))));
            // the cap of three private chats leaves the room's chat alone
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            say(room, "大家好");
            assertEquals("Group od-room-1001 大家好", guest.next());

            // an emotion of the bar's panel goes as a face
            Host.tap(room, ResourceIds.Id.emotion_button);
            ShadowLooper.idleMainLooper();
            Host.tap(Host.find(room.findViewById(ResourceIds.Id.emotion_panel), v -> v instanceof EmojiImageView));
            Host.tap(room, ResourceIds.Id.send_button);
            TIMMessage face = guest.received.poll(10, TimeUnit.SECONDS);
            assertEquals(0, ((TIMFaceElem) face.getElement((int) face.getElementCount() - 1)).getIndex());
            // the open panel takes the first back, the room stays
            Host.tap(room, ResourceIds.Id.ivTitleBtnLeft);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the room finishes 300 ms after leaving
            assertEquals(View.GONE, room.findViewById(ResourceIds.Id.emotion_panel).getVisibility());
            assertFalse(room.isFinishing());
        }
    }

    /** The view under root that shows the text; null when none does. */
    static View shown(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view that shows the text, or the clickable view around it. */
    static void click(View root, String text) {
        View view = shown(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        Host.tap(view);
    }

    /** Opens the room's gift dialog, once it lists the gift, and picks the gift for 小鹿; the dialog's view. */
    static View giftFor(final ODRoomActivity room, final String gift) throws Exception {
        Host.tap(room, ResourceIds.Id.gift_button);
        assertTrue(Host.runUntil(10000, "10001", () -> room.getFragmentManager().findFragmentByTag("ODGiftDialog") != null
                && shown(room.getFragmentManager().findFragmentByTag("ODGiftDialog").getView(), gift) != null));
        View gifts = room.getFragmentManager().findFragmentByTag("ODGiftDialog").getView();
        click(gifts, gift);
        Host.tap(gifts.findViewWithTag("select_user"));
        click(gifts, "1号 小鹿");
        return gifts;
    }

    @Test
    public void aPaidGiftBeyondTheBalanceLeadsToTheRechargePage() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        View gifts = giftFor(room, "玫瑰");
        Host.tap(gifts.findViewWithTag("select_count"));
        click(gifts, "1 一心一意");
        Host.tap(gifts.findViewWithTag("ok_to_gift"));
        assertTrue(Host.runUntil(5000, "10001", () -> dialog(room) != null));
        Host.tap(dialog(room).getView().findViewById(ResourceIds.Id.button_positive));
        assertTrue(Host.runUntil(5000, "10001", () -> Host.find(PayActivity.class) != null));
    }

    @Test
    public void theDialogsFreeGiftGoesWholeAndTheServerTakesEveryPiece() throws Exception {
        // a user whose stock no other test has spent: the three that the data gives
        final ODRoomActivity room = enter("10004", 300001);
        View gifts = giftFor(room, "爱心");
        assertEquals(3, Host.standIn.sessions.od.stocks.get("10004/9999")[0]);
        Host.tap(gifts.findViewWithTag("ok_to_gift"));
        assertTrue(Host.runUntil(10000, "10004", () -> Host.standIn.sessions.od.stocks.get("10004/9999")[0] == 0));
    }

    @Test
    public void theActivityIconAndBannerShowAndOpenTheirPages() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        final ViewGroup icons = (ViewGroup) room.findViewById(ResourceIds.Id.activityEntryIconContainer);
        final WebView banner = (WebView) room.findViewById(R.id.annualCeremonyBanner);
        assertTrue(Host.runUntil(10000, "10001", () -> icons.getChildCount() == 1 && icons.getChildAt(0).isShown()
                && String.valueOf(Shadows.shadowOf(banner).getLastLoadedUrl()).contains("qixi-banner.html")));
        // the banner's page shows it
        Shadows.shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "jsbridge://window/setVisibility?visible=true");
        assertTrue(banner.isShown());
        Host.tap(icons.getChildAt(0));
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(CommonActivityActivity.class) != null
                && String.valueOf(ProfileActivityTest.page(Host.find(CommonActivityActivity.class))).contains("qixi.html")));
    }

    @Test
    public void aGiftFromTheMiniCardsBarGoesToTheGuestAndTheChatTellsIt() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        final RecyclerView bar = (RecyclerView) Host.find(card(room).findViewById(ResourceIds.Id.panelGiftBar), v -> v instanceof RecyclerView);
        assertTrue(Host.runUntil(10000, "10001", () -> bar.getAdapter().getItemCount() > 0));
        Host.tap(bar.getChildAt(0));
        Host.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // the free gift, first in the bar, goes to her: the room's chat tells it
        assertTrue(Host.runUntil(10000, "10001", () -> chat(room).containsAll(Arrays.asList(" 送给 ", "1号女嘉宾"))));
    }

    @Test
    public void twoGuestsGiftsInTurnEachShowTheirSendersBanner() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        final View banner = room.findViewById(ResourceIds.Id.od_top_ctrl);
        final TextView sender = (TextView) banner.findViewById(ResourceIds.Id.sender_name);
        for (String[] guest : new String[][]{{"30002", "小鹿"}, {"30003", "阿诚"}}) {
            try (Peer peer = new Peer(guest[0])) {
                // the free gift to 10001, in a run with the same combo id as the other guest's
                SendGiftReq gift = new SendGiftReq();
                gift.roomId = 1001;
                gift.giftId = 9999;
                gift.sourceUin = Long.parseLong(guest[0]);
                gift.destUin = 10001;
                gift.clientInfo = new ClientInfo();
                gift.clientInfo.quantity = 1;
                gift.clientInfo.xid = 1;
                assertEquals(0, peer.send(3101, gift));
            }
            assertTrue(guest[1], Host.runUntil(10000, "10001", () -> banner.isShown() && guest[1].equals(sender.getText().toString())));
            assertTrue(Host.runUntil(10000, "10001", () -> !banner.isShown()));
        }
    }

    @Test
    public void theFirstChargeGiftLeadsToTheRechargePageAndGivingItUpHidesItsEntry() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        final View entry = room.findViewById(ResourceIds.Id.imgFirstChargeGiftEntry);
        assertTrue(Host.runUntil(10000, "10001", () -> entry.getVisibility() == View.VISIBLE));
        Host.tap(entry);
        assertTrue(Host.runUntil(5000, "10001", () -> Host.find(FirstChargeGiftActivity.class) != null));
        Host.tap(Host.find(FirstChargeGiftActivity.class), ResourceIds.Id.btnPay);
        assertTrue(Host.runUntil(5000, "10001", () -> Host.find(PayActivity.class) != null));
        Host.find(PayActivity.class).finish();
        assertTrue(Host.runUntil(5000, "10001", () -> Host.top() == room));

        Host.tap(entry);
        assertTrue(Host.runUntil(5000, "10001", () -> Host.find(FirstChargeGiftActivity.class) != null));
        Host.tap(Host.find(FirstChargeGiftActivity.class), ResourceIds.Id.btnGiveup);
        // the entry hides once the server has taken the giving up (3110)
        assertTrue(Host.runUntil(5000, "10001", () -> Host.top() == room && entry.getVisibility() == View.GONE));
    }

    @Test
    public void theCharmLevelOfTheGlamourReceivedInTheRoomsHeadsTheOwnAdoreList() throws Exception {
        enter("10001", 300001);
        LoginLauncher.startProfile(Host.top(), 10001L);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() instanceof ProfileActivity
                && "晴天".equals(((TextView) Host.top().findViewById(ResourceIds.Id.tvNickName)).getText().toString())));
        Host.tap(Host.top(), ResourceIds.Id.panelAdore);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(AdoreListActivity.class) != null
                && all(Host.find(AdoreListActivity.class)).contains("守护库存：2")));
    }

    /** The texts of the whole screen, laid out tall enough for its lists to show every row. */
    public static List<String> all(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return Host.texts(root);
    }

    @Test
    public void theMenusMemberListAndTheHostsScoreListFill() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        Host.tap(room, ResourceIds.Id.ivTitleBtnRight);
        click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "房间成员");
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(MemberListActivity.class) != null
                && all(Host.find(MemberListActivity.class)).containsAll(Arrays.asList("月老", "小鹿", "阿诚", "晴天"))));
        Host.find(MemberListActivity.class).finish();

        Host.tap(room, ResourceIds.Id.score_list);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(ODScoreListActivity.class) != null
                && all(Host.find(ODScoreListActivity.class)).contains("小鹿")));
    }

    @Test
    public void aMemberWhoLeavesDropsOutOfTheOpenMemberList() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        Host.tap(room, ResourceIds.Id.ivTitleBtnRight);
        click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "房间成员");
        try (Peer guest = new Peer("10002")) {
            EnterRoomReq enter = new EnterRoomReq();
            enter.roomShowNo = 300001;
            assertEquals(0, guest.send(1001, enter));
            assertTrue(Host.runUntil(10000, "10001", () -> Host.find(MemberListActivity.class) != null
                    && all(Host.find(MemberListActivity.class)).contains("阿木")));
            ExitRoomReq exit = new ExitRoomReq();
            exit.roomId = 300001;
            assertEquals(0, guest.send(1002, exit));
            assertTrue(Host.runUntil(10000, "10001", () -> !all(Host.find(MemberListActivity.class)).contains("阿木")));
        }
    }

    @Test
    public void theTruthGamesStockQuestionsLoadAndTheAuctionWinnerAsksOne() throws Exception {
        final ODRoomActivity room = enter("10001", 300001);
        // the room plays the truth game: beside the seats its playing guest, and her stage, where the auction's winner asks
        final View stage = room.findViewById(ResourceIds.Id.playStageViewContainer);
        assertTrue(Host.runUntil(10000, "10001", () -> shown(stage, "恭喜晴天拍得提问资格") != null && shown(stage, "恭喜晴天拍得提问资格").isShown()
                && room.findViewById(ResourceIds.Id.btnGotoAsk).isShown()));
        assertEquals("1号嘉宾", ((TextView) room.findViewById(ResourceIds.Id.tvUserVipSeatNo)).getText().toString());
        assertTrue(room.findViewById(ResourceIds.Id.female_zone).isShown());
        assertTrue(Host.runUntil(10000, "10001", () -> room.findViewById(ResourceIds.Id.truthGameOnFlagView).getVisibility() == View.VISIBLE));
        Host.tap(room, ResourceIds.Id.truthGameOnFlagView);
        assertTrue(Host.runUntil(10000, "10001", () -> Host.find(QuestionActivity.class) != null
                && shown(Host.find(QuestionActivity.class).getWindow().getDecorView(), "问题尚未提交") != null));
        final QuestionActivity questions = Host.find(QuestionActivity.class);
        click(questions.getWindow().getDecorView(), "编辑");
        assertTrue(Host.runUntil(5000, "10001", () -> questions.getFragmentManager().findFragmentByTag("QuestionEditorFragment") != null));
        View editor = questions.getFragmentManager().findFragmentByTag("QuestionEditorFragment").getView();
        Host.tap(editor.findViewById(ResourceIds.Id.btnQuestionRepository));
        assertTrue(Host.runUntil(5000, "10001", () ->
                shown(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "你的初恋是什么时候？") != null));
        click(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "你的初恋是什么时候？");
        Host.tap(editor.findViewById(ResourceIds.Id.btnSubmit));
        assertTrue(Host.runUntil(10000, "10001", () -> shown(questions.getWindow().getDecorView(), "你的初恋是什么时候？") != null));
        // the room's push (4041) moves her stage to the answer, which shows the question
        questions.onBackPressed();
        assertTrue(Host.runUntil(10000, "10001", () -> Host.top() == room && shown(stage, "你的初恋是什么时候？") != null
                && shown(stage, "你的初恋是什么时候？").isShown() && !room.findViewById(ResourceIds.Id.btnGotoAsk).isShown()));
    }
}
