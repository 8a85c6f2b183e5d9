package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.google.protobuf.nano.MessageNano;
import com.tencent.activitylayer.pbactivitylayer;
import com.tencent.huayang.R;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.ui.gift.HongBaoFragment;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hy.module.seals.channel.Channel;
import com.tencent.hy.module.seals.channel.PushListener;
import com.tencent.hy.module.seals.channel.ResponseCallback;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.pb.SealsProtocol.SealPush;

import luckdrawpush.LuckDrawPush.RawPush;
import luckdrawpush.LuckDrawPush.SystemNotice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Once the room is entered its blocks listen: a reward notice pushed to the room shows over it,
 * an incoming call pauses its video; its seals pull the room's containers and fetch a pushed seal;
 * the gift button opens the gift panel with the room's red packets.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEntryListenersTest {

    private static VideoLiveRoomFragment openRoom() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveRoomActivity.class).putExtra("roomid", "1001");
        return Robolectric.buildActivity(LiveRoomActivity.class, intent).setup().get().liveRoomFragment;
    }

    private static VideoLiveRoomFragment enter(VideoLiveRoomFragment room, RoomSession session) {
        // Signed in; what the room's handler does on the server's entry answer.
        AccountManager.getInstance().a2 = "a2";
        ServiceRegistry.getInstance().put("gift_service", new GiftService(new ProxyServer()));
        RoomContext.getInstance().roomService = session;
        VideoLiveRoomFragment.handleEnterRoomSuccess(room);
        return room;
    }

    /** The room's broadcast, CS 390/48: u32 command, u32, u16, u8, then the command's own block. */
    private static void broadcast(int command, byte[] block) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        out.writeInt(command);
        out.writeInt(0);
        out.writeShort(0);
        out.writeByte(0);
        out.write(block);
        Packet push = Packet.obtain();
        push.command = 390;
        push.subCommand = 48;
        push.body = body.toByteArray();
        new ProxyServer().dispatchPacket(push);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the seals' executor has run what is queued, and what that queues in turn. */
    private static void drain(SealsManager seals) throws Exception {
        for (int round = 0; round < 3; round++) {
            seals.executor.submit(new Runnable() {
                public void run() {
                }
            }).get();
        }
    }

    @After
    public void leave() {
        AccountManager.getInstance().a2 = null;
        ServiceRegistry.getInstance().put("gift_service", null);
        RoomContext.getInstance().roomService = null;
        RoomContext.getInstance().state = RoomContext.RoomState.STATE_NONE;
        HongbaoManager.getInstance().hongbaoConfig = null;
    }

    @Test
    public void rewardNoticePushShowsOverTheRoom() throws Exception {
        VideoLiveRoomFragment room = enter(openRoom(), null);
        RawPush notice = new RawPush();
        notice.type = 2;
        notice.data = MessageNano.toByteArray(new SystemNotice());
        pbactivitylayer.ActivityLayersRsp layer = new pbactivitylayer.ActivityLayersRsp();
        layer.activityExt.type.set(4);
        layer.activityExt.ex.set(ByteStringMicro.copyFrom(MessageNano.toByteArray(notice)));
        broadcast(2011, layer.toByteArray());

        ViewGroup notices = (ViewGroup) room.rootView.findViewById(R.id.rewardNoticeContainer);
        assertEquals(1, notices.getChildCount());
    }

    @Test
    public void incomingCallPausesTheVideo() {
        RoomSession session = new RoomSession(1, 1001);
        VideoLiveRoomFragment room = enter(openRoom(), session);
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertSame(session, room.videoBlock.videoController.pausedRoom);
    }

    @Test
    public void sealsPullTheRoomsContainersAndFetchAPushedSeal() throws Exception {
        VideoLiveRoomFragment room = openRoom();
        SealsManager seals = SealsManager.getInstance();
        final List<String> asked = new ArrayList<String>();
        seals.channel = new Channel() {
            @Override
            public <P extends MessageMicro<P>> void register(PushListener<P> listener) {
            }

            @Override
            public void unregister(PushListener listener) {
            }

            @Override
            public void sendRequest(int bigCmd, int subCmd, byte[] data, ResponseCallback callback) {
                asked.add(bigCmd + "/" + subCmd);
            }
        };
        enter(room, null);
        drain(seals);
        assertEquals(Arrays.asList("1313/2", "1313/2"), asked);

        // A seal push (2333) in the room's broadcast, its block a u16 length and the push; the
        // seal is then fetched by id and the server's answer acts it.
        SealPush push = new SealPush();
        push.id.set(7L);
        push.filter.match_ver.set(1);
        byte[] seal = push.toByteArray();
        broadcast(2333, ByteBuffer.allocate(2 + seal.length).putShort((short) seal.length).put(seal).array());
        drain(seals);
        assertTrue(asked.contains("1313/3"));
    }

    @Test
    public void giftButtonOpensTheRoomsRedPackets() {
        VideoLiveRoomFragment room = enter(openRoom(), null);
        RoomContext.getInstance().state = RoomContext.RoomState.STATE_IN_ROOM;
        // The room's red packets, as the config request on entry answers them.
        HongbaoManager.HongbaoConfig config = new HongbaoManager.HongbaoConfig();
        config.introduction = "红包说明";
        HongbaoManager.HongbaoInfo kind = new HongbaoManager.HongbaoInfo();
        kind.money = 100;
        kind.count = 10;
        config.items.add(kind);
        HongbaoManager.getInstance().hongbaoConfig = config;

        room.rootView.findViewWithTag("gift").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        HongBaoFragment hongbao = (HongBaoFragment) AppServiceRegistry.getInstance().get("HongBaoFragment");
        assertSame(room.getBottomBarController().giftPanel, hongbao.getParentFragment());
        assertEquals(1, ((ViewPager) hongbao.rootView.findViewById(R.id.hongbao_list)).getAdapter().getCount());
    }
}
