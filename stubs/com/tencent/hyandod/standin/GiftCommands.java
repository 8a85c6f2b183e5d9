// Stand-in for the gift side of the app's servers (see StandIn): the gift list with its counts and
// their styles (0x4008_0x29), the user's gift store (0x4006_0x50), the balance (0x401_0x1),
// sending a gift (0x4006_0x01) and ending its combo (0x4006_0x10), the free flowers (0x43e_0x2 the
// online time they are earned by, 0x43e_0x1 giving one) and the red packets (0x440_0x1 their
// config, 0x440_0x2 sending one), all from the data file. Balances are 0: billing (the Midas
// stand-in) never pays, so nothing raises them, and a gift or red packet that costs more than the
// store holds is refused as balance short. A gift sent from the store and a free flower are
// broadcast to the room (390/48 of app 1011: block 4 a person's gift, 5 a combo's end, 1 a free
// gift), which the gift animations and the chat read; a gift also adds to the sender's
// contribution, and the anchor's new rank goes to the room (390/48 of app 1012, block 4); one worth
// the data file's globalNoticeFrom or more is a global notice to every user (390/80).
package com.tencent.hyandod.standin;

import com.tencent.freegiftsvr.pbfreegiftsvr;
import com.tencent.globalnotify.GlobalNotify;
import com.tencent.hongbao.pbhongbao;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.ProtocalVipRank;
import com.tencent.pbgift.PBGift;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;
import com.tencent.pbtdian.pbtdian;
import com.tencent.qt.framework.util.IOUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class GiftCommands {
    private static final String PREFIX = "huayang.commproxy.noauth.";
    /** Gift result of a gift that the list does not hold: the client loads the list again. */
    static final int NO_SUCH_GIFT = 8;
    /** Gift result of a gift that costs more than the balance. */
    static final int BALANCE_SHORT = 1005;
    /** Red packet result of a packet that costs more than the balance. */
    static final int HONGBAO_BALANCE_SHORT = 1004;
    /** Free flower result while the online time has not earned one. */
    static final int NO_FLOWER_YET = 1;
    /** Free flower result of an anchor that is not the room's. */
    static final int NOT_THE_ROOMS_ANCHOR = -40085;
    /** Online seconds that earn one free flower. */
    static final int FLOWER_SECONDS = 600;
    /** The app ids of the gift broadcasts and of the contribution rank's. */
    static final int APP_ID = 1011;
    static final int RANK_APP_ID = 1012;

    private GiftCommands() {
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;
        final Data data = standIn.data;

        standIn.wns.forward(PREFIX + "0x4008_0x29", call -> {
            PBGift.GetCommonGiftRsp answer = new PBGift.GetCommonGiftRsp();
            for (JSONObject gift : data.list("gifts")) {
                PBGift.GiftInfoRsp info = new PBGift.GiftInfoRsp();
                info.gift_id.set(gift.optInt("id"));
                info.gift_name.set(ByteStringMicro.copyFromUtf8(gift.optString("name")));
                info.gift_desc.set(ByteStringMicro.copyFromUtf8(gift.optString("desc")));
                info.icon_name.set(ByteStringMicro.copyFromUtf8(standIn.baseUrl() + "/img/gift/" + gift.optInt("id")));
                info.price.set(gift.optInt("price"));
                info.gift_type.set(gift.optInt("type"));
                info.default_count.set(1);
                info.unlimited.set(gift.optInt("unlimited"));
                info.sort_order.set(gift.optInt("sort"));
                info.combo_flag.set(gift.optInt("combo"));
                info.pay_type.set(1);
                answer.gift_info_list.add(info);
            }
            for (JSONObject count : data.list("giftCounts")) {
                PBGift.GiftConfig config = new PBGift.GiftConfig();
                config.gift_num.set(count.optInt("num"));
                config.gift_word.set(ByteStringMicro.copyFromUtf8(count.optString("word")));
                answer.gift_config_list.add(config);
                PBGift.GiftStyle style = new PBGift.GiftStyle();
                style.gift_num.set(count.optInt("num"));
                style.style.set(count.optInt("style"));
                style.time.set(count.optInt("seconds"));
                answer.gift_style_list.add(style);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4006_0x50", call -> {
            pbpaygiftsvr.GetGiftStoreRsp answer = new pbpaygiftsvr.GetGiftStoreRsp();
            for (Map.Entry<Integer, Integer> held : sessions.store(call.uin).entrySet()) {
                pbpaygiftsvr.GiftStore store = new pbpaygiftsvr.GiftStore();
                store.gift_id.set(held.getKey());
                store.store.set(held.getValue());
                answer.stores.add(store);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x401_0x1", call -> {
            pbtdian.GetBalanceReq request = new pbtdian.GetBalanceReq();
            request.mergeFrom(call.body);
            pbtdian.GetBalanceRsp answer = new pbtdian.GetBalanceRsp();
            answer.user_id.set(request.user_id.get());
            answer.balance.set(0);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4006_0x01", call -> {
            pbpaygiftsvr.GivePayGiftReq request = new pbpaygiftsvr.GivePayGiftReq();
            request.mergeFrom(call.body);
            JSONObject gift = data.find("gifts", "id", request.gift_id.get());
            pbpaygiftsvr.GivePayGiftRsp answer = new pbpaygiftsvr.GivePayGiftRsp();
            if (gift == null) {
                answer.result.set(NO_SUCH_GIFT);
                return answer.toByteArray();
            }
            Map<Integer, Integer> store = sessions.store(call.uin);
            int held = store.getOrDefault(gift.optInt("id"), 0);
            // gift_num is the set that each click sends, send_number the clicks that this request sends.
            int count = request.gift_num.get() * request.send_number.get();
            if (Math.max(count - held, 0) * gift.optInt("price") > 0) {
                answer.result.set(BALANCE_SHORT);
                return answer.toByteArray();
            }
            store.put(gift.optInt("id"), held - count);
            long room = request.sub_room_id.get() & 0xFFFFFFFFL;
            pbpaygiftsvr.BroadcastPersonGift sent = new pbpaygiftsvr.BroadcastPersonGift();
            sent.gift_type.set(gift.optInt("type"));
            sent.dwUserUin.set(call.uin);
            sent.userQtName.set(ByteStringMicro.copyFromUtf8(nick(data, call.uin)));
            sent.dwAnchorUin.set(request.uin.get());
            sent.anchorQtName.set(ByteStringMicro.copyFromUtf8(nick(data, request.uin.get())));
            sent.room_id.set(request.room_id.get());
            sent.sub_room_id.set(request.sub_room_id.get());
            sent.gift_num.set(request.gift_num.get());
            sent.send_number.set(request.send_number.get());
            sent.gift_id.set(gift.optInt("id"));
            sent.gift_price.set(gift.optInt("price"));
            sent.combo_seq.set(request.combo_seq.get());
            sent.combo_count.set(request.combo_count.get());
            sessions.broadcast(room, 390, 48, broadcast(APP_ID, 4, sent.toByteArray()));
            long anchor = request.uin.get();
            sessions.contributions(anchor).merge(call.uin, count * gift.optInt("price"), Integer::sum);
            ProtocalVipRank.BroadcastInfoVIPRankNoamalNew rank = new ProtocalVipRank.BroadcastInfoVIPRankNoamalNew();
            rank.anchor_uin.set((int) anchor);
            rank.user_vip_infos.set(AnchorCommands.rank(data, sessions, anchor));
            sessions.broadcast(room, 390, 48, broadcast(RANK_APP_ID, 4, rank.toByteArray()));
            if (count * gift.optInt("price") >= data.root.optInt("globalNoticeFrom", Integer.MAX_VALUE)) {
                GlobalNotify.NotifyInfo notice = new GlobalNotify.NotifyInfo();
                notice.type.set(2);
                notice.para.set(ByteStringMicro.copyFromUtf8(new JSONObject().put("type", "gift").put("roomid", String.valueOf(room))
                        .put("nick", nick(data, call.uin)).put("anchor", nick(data, anchor)).put("gift", gift.optString("name")).put("num", count).toString()));
                ByteArrayOutputStream push = new ByteArrayOutputStream();
                push.write(notice.toByteArray());
                push.write(0);
                sessions.broadcastAll(390, 80, push.toByteArray());
            }
            answer.uin.set(request.uin.get());
            answer.room_id.set(request.room_id.get());
            answer.sub_room_id.set(request.sub_room_id.get());
            answer.store_balance.set(held - count);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x4006_0x10", call -> {
            pbpaygiftsvr.GivePayOverReq request = new pbpaygiftsvr.GivePayOverReq();
            request.mergeFrom(call.body);
            JSONObject gift = data.find("gifts", "id", request.gift_id.get());
            pbpaygiftsvr.BroadcastOverGift over = new pbpaygiftsvr.BroadcastOverGift();
            over.gift_id.set(request.gift_id.get());
            over.gift_type.set(gift == null ? 0 : gift.optInt("type"));
            over.combo_count.set(request.combo_count.get());
            over.gift_num.set(request.gift_set.get() * request.combo_count.get());
            over.userQtName.set(ByteStringMicro.copyFromUtf8(nick(data, call.uin)));
            over.dwUserUin.set(call.uin);
            sessions.broadcast(request.sub_room_id.get() & 0xFFFFFFFFL, 390, 48, broadcast(APP_ID, 5, over.toByteArray()));
            pbpaygiftsvr.GivePayOverRsp answer = new pbpaygiftsvr.GivePayOverRsp();
            answer.uin.set(call.uin);
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x43e_0x2", call -> {
            pbfreegiftsvr.GetFreeGiftReq request = new pbfreegiftsvr.GetFreeGiftReq();
            request.mergeFrom(call.body);
            pbfreegiftsvr.GetFreeGiftRsp answer = new pbfreegiftsvr.GetFreeGiftRsp();
            answer.room_id.set(request.room_id.get());
            answer.sub_room_id.set(request.sub_room_id.get());
            answer.online_time.set(onlineSeconds(data, sessions, call.uin));
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x43e_0x1", call -> {
            pbfreegiftsvr.GiveFreeGiftReq request = new pbfreegiftsvr.GiveFreeGiftReq();
            request.mergeFrom(call.body);
            long room = request.sub_room_id.get() & 0xFFFFFFFFL;
            JSONObject anchor = data.find("anchors", "room", room);
            pbfreegiftsvr.GiveFreeGiftRsp answer = new pbfreegiftsvr.GiveFreeGiftRsp();
            if (anchor == null || anchor.optLong("uin") != request.uin.get()) {
                answer.result.set(NOT_THE_ROOMS_ANCHOR);
            } else if (onlineSeconds(data, sessions, call.uin) < FLOWER_SECONDS) {
                answer.result.set(NO_FLOWER_YET);
            } else {
                sessions.flowersGiven.merge(call.uin, 1, Integer::sum);
                sessions.flowers.merge(anchor.optLong("uin"), 1, Integer::sum);
                ByteArrayOutputStream flower = new ByteArrayOutputStream();
                IOUtils.writeInt(flower, call.uin);
                text(flower, nick(data, call.uin));
                IOUtils.writeInt(flower, anchor.optLong("uin"));
                text(flower, anchor.optString("name"));
                IOUtils.writeInt(flower, room);
                IOUtils.writeInt(flower, room);
                IOUtils.writeInt(flower, 1);
                IOUtils.writeInt(flower, 0);
                sessions.broadcast(room, 390, 48, broadcast(APP_ID, 1, flower.toByteArray()));
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x440_0x1", call -> {
            pbhongbao.GetHongbaoConfigRsp answer = new pbhongbao.GetHongbaoConfigRsp();
            JSONObject config = data.root.optJSONObject("hongbao");
            config = config == null ? new JSONObject() : config;
            answer.introduction.set(config.optString("introduction"));
            for (JSONObject item : data.list(config, "types")) {
                pbhongbao.HongbaoConfigItem type = new pbhongbao.HongbaoConfigItem();
                type.hongbao_type.set(item.optInt("type"));
                type.money.set(item.optInt("money"));
                type.count.set(item.optInt("count"));
                type.style.set(item.optInt("style"));
                answer.items.add(type);
            }
            return answer.toByteArray();
        });

        standIn.wns.forward(PREFIX + "0x440_0x2", call -> {
            pbhongbao.GiveHongbaoGiftReq request = new pbhongbao.GiveHongbaoGiftReq();
            request.mergeFrom(call.body);
            pbhongbao.GiveHongbaoGiftRsp answer = new pbhongbao.GiveHongbaoGiftRsp();
            answer.result.set(request.money.get() > 0 ? HONGBAO_BALANCE_SHORT : 0);
            return answer.toByteArray();
        });
    }

    /** The online time that the user's free flowers are earned by: the data file's, less 600 s a flower given. */
    static int onlineSeconds(Data data, Sessions sessions, long uin) {
        return Math.max(data.user(uin).optInt("onlineSeconds") - FLOWER_SECONDS * sessions.flowersGiven.getOrDefault(uin, 0), 0);
    }

    static String nick(Data data, long uin) {
        JSONObject anchor = data.find("anchors", "uin", uin);
        return anchor != null ? anchor.optString("name") : data.user(uin).optString("nick", String.valueOf(uin));
    }

    /** 390/48: u32 app id, u32 0, then the block with its length before it: u8 type and its content. */
    static byte[] broadcast(int appId, int type, byte[] content) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtils.writeInt(out, appId);
        IOUtils.writeInt(out, 0);
        IOUtils.writeShort(out, content.length + (type >= 4 ? 3 : 1));
        out.write(type);
        if (type >= 4) {
            IOUtils.writeShort(out, content.length);
        }
        out.write(content);
        return out.toByteArray();
    }

    private static void text(ByteArrayOutputStream out, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        IOUtils.writeShort(out, bytes.length);
        out.write(bytes);
    }
}
