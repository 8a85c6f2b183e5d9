// Stand-in for the od gift side of the app's servers (see StandIn): the gift list (3103, with the
// asker's stock of each free gift: one piece a period up to a most, as odFreeGift says), its
// config (3134), the balance (3104), the charm level (3116, from the glamour a user received in
// the rooms, by odCharmLevels), a send (3101: a free gift takes from the stock, a paid one its
// price from the balance, which starts at zero as no recharge reaches the servers; the gift is
// pushed to the room as 4004 and the scores as 4035) and the end of its combo (3133), and the
// first-charge gift's right (3019; 3110 gives it up). Each listed gift has a picture that the
// stand-in serves (/img/odgift/ID), which the gift views and the lucky-draw notice show.
package com.tencent.hyandod.standin;

import com.tencent.jungle.love.proto.nano.AdoreReq;
import com.tencent.jungle.love.proto.nano.AdoreRsp;
import com.tencent.jungle.love.proto.nano.ComboInfo;
import com.tencent.jungle.love.proto.nano.FirstChargeGiftOperateReq;
import com.tencent.jungle.love.proto.nano.GetBalanceRsp;
import com.tencent.jungle.love.proto.nano.GetFirstChargeGiftRightStatusResp;
import com.tencent.jungle.love.proto.nano.GetGiftListRsp;
import com.tencent.jungle.love.proto.nano.GiftConfig;
import com.tencent.jungle.love.proto.nano.GiftConfigRsp;
import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.jungle.love.proto.nano.GiftMsg;
import com.tencent.jungle.love.proto.nano.GiftPush;
import com.tencent.jungle.love.proto.nano.ScoreListPush;
import com.tencent.jungle.love.proto.nano.ScoreItemProto;
import com.tencent.jungle.love.proto.nano.SendGiftReq;
import com.tencent.jungle.love.proto.nano.SendGiftRsp;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class OdGiftCommands {
    /** Code of a payment beyond the balance (the client's "not enough balance"). */
    static final int NOT_ENOUGH_BALANCE = 33109;
    /** Code of a free gift sent beyond its stock, and of a gift or combo that is not known. */
    static final int NO_STOCK = 33110;

    private OdGiftCommands() {
    }

    /** Takes the price from the user's balance; refused when the balance is short. */
    static void pay(Sessions sessions, long uid, long price) throws StandIn.Refusal {
        synchronized (sessions.od.balances) {
            long balance = sessions.od.balances.getOrDefault(uid, 0L);
            if (balance < price) {
                throw new StandIn.Refusal(NOT_ENOUGH_BALANCE, "not enough balance");
            }
            sessions.od.balances.put(uid, balance - price);
        }
    }

    /** The gift of the data file; null when it names none. */
    private static GiftInfo gift(Data data, int giftId) {
        JSONObject entry = data.find("odGifts", "giftId", giftId);
        return entry == null ? null : Data.proto(entry, new GiftInfo());
    }

    /** The user's stock of a free gift: {pieces, ms when counted}, from the gift's stockCount at first use. */
    private static long[] stock(StandIn standIn, long uid, GiftInfo gift) {
        JSONObject rule = standIn.data.root.optJSONObject("odFreeGift");
        long period = rule.optLong("periodSeconds") * 1000;
        long now = System.currentTimeMillis();
        long[] stock = standIn.sessions.od.stocks.computeIfAbsent(uid + "/" + gift.giftId, key -> new long[]{gift.stockCount, now});
        synchronized (stock) {
            long earned = (now - stock[1]) / period;
            if (stock[0] + earned >= rule.optInt("max")) {
                stock[0] = rule.optInt("max");
                stock[1] = now;
            } else {
                stock[0] += earned;
                stock[1] += earned * period;
            }
        }
        return stock;
    }

    static void register(final StandIn standIn) {
        final Data data = standIn.data;
        final OdSessions od = standIn.sessions.od;

        standIn.cs.on(3103, call -> {
            List<GiftInfo> gifts = new ArrayList<GiftInfo>();
            for (JSONObject entry : data.list("odGifts")) {
                GiftInfo gift = Data.proto(entry, new GiftInfo());
                gift.iconUrl = standIn.baseUrl() + "/img/odgift/" + gift.giftId;
                if (gift.price == 0) {
                    long[] stock = stock(standIn, call.uid, gift);
                    synchronized (stock) {
                        gift.stockCount = (int) stock[0];
                        gift.stockAge = (int) ((System.currentTimeMillis() - stock[1]) / 1000);
                    }
                }
                gifts.add(gift);
            }
            GetGiftListRsp answer = new GetGiftListRsp();
            answer.gifts = gifts.toArray(new GiftInfo[0]);
            answer.totalSize = gifts.size();
            return answer;
        });

        standIn.cs.on(3134, call -> {
            GiftConfigRsp answer = new GiftConfigRsp();
            answer.config = Data.proto(data.root.optJSONObject("odGiftConfig"), new GiftConfig());
            return answer;
        });

        standIn.cs.on(3104, call -> {
            GetBalanceRsp answer = new GetBalanceRsp();
            answer.balance = (int) (long) od.balances.getOrDefault(call.uid, 0L);
            return answer;
        });

        standIn.cs.on(3116, call -> {
            long uid = AdoreReq.parseFrom(call.body).uid;
            long glamour = 0;
            for (OdRoomCommands.Room room : od.rooms.values()) {
                synchronized (room) {
                    glamour += room.scores.containsKey(uid) ? room.scores.get(uid)[1] : 0;
                }
            }
            AdoreRsp answer = new AdoreRsp();
            JSONArray levels = data.root.optJSONArray("odCharmLevels");
            for (int level = 0; levels != null && level < levels.length() && glamour >= levels.optLong(level); level++) {
                answer.adoreLevel = level;
            }
            return answer;
        });

        standIn.cs.on(3101, call -> {
            SendGiftReq request = SendGiftReq.parseFrom(call.body);
            OdRoomCommands.Room room = OdRoomCommands.room(standIn, request.roomId);
            GiftInfo gift = gift(data, request.giftId);
            int count = request.clientInfo == null ? 0 : request.clientInfo.quantity;
            if (room == null || gift == null || count <= 0 || request.sourceUin != call.uid || !room.members().contains(request.destUin)) {
                throw new StandIn.Refusal(NO_STOCK, "no such gift or receiver");
            }
            SendGiftRsp answer = new SendGiftRsp();
            answer.stockInfo = new SendGiftRsp.StockInfo();
            if (gift.price == 0) {
                long[] stock = stock(standIn, call.uid, gift);
                synchronized (stock) {
                    if (stock[0] < count) {
                        throw new StandIn.Refusal(NO_STOCK, "stock not enough");
                    }
                    stock[0] -= count;
                    answer.stockInfo.remaining = (int) stock[0];
                }
                answer.stockInfo.total = data.root.optJSONObject("odFreeGift").optInt("max");
            } else {
                pay(standIn.sessions, call.uid, (long) gift.price * count);
            }
            answer.balance = (int) (long) od.balances.getOrDefault(call.uid, 0L);
            // a free gift counts one point a piece, a paid one its price
            long points = (long) count * Math.max(1, gift.price);
            ScoreListPush scores = new ScoreListPush();
            scores.roomId = room.id;
            synchronized (room) {
                Map<Long, long[]> all = room.scores;
                all.computeIfAbsent(call.uid, uid -> new long[2])[0] += points;
                all.computeIfAbsent(request.destUin, uid -> new long[2])[1] += points;
                scores.updateItems = new ScoreItemProto[]{OdRoomCommands.scoreItem(standIn, call.uid, all.get(call.uid)),
                        OdRoomCommands.scoreItem(standIn, request.destUin, all.get(request.destUin))};
            }
            int hits;
            synchronized (od.combos) {
                hits = od.combos.merge(call.uid + "/" + request.clientInfo.xid, 1, Integer::sum);
            }
            GiftPush push = new GiftPush();
            push.msg = new GiftMsg();
            push.msg.homeUid = room.id;
            push.msg.fromUid = call.uid;
            push.msg.fromName = OdRoomCommands.profile(standIn, call.uid).nickname;
            push.msg.toUid = request.destUin;
            push.msg.toName = OdRoomCommands.profile(standIn, request.destUin).nickname;
            push.msg.giftId = gift.giftId;
            push.msg.giftNum = count;
            push.msg.combo = new ComboInfo();
            push.msg.combo.comboId = request.clientInfo.xid;
            push.msg.combo.giftId = gift.giftId;
            push.msg.combo.groupNum = count;
            push.msg.combo.repeat = 1;
            push.msg.combo.hitCount = hits;
            OdRoomCommands.pushAll(standIn, room, 4004, push);
            OdRoomCommands.pushAll(standIn, room, 4035, scores);
            return answer;
        });

        standIn.cs.on(3133, call -> {
            SendGiftReq request = SendGiftReq.parseFrom(call.body);
            synchronized (od.combos) {
                if (request.clientInfo == null || od.combos.remove(call.uid + "/" + request.clientInfo.xid) == null) {
                    throw new StandIn.Refusal(NO_STOCK, "no such combo");
                }
            }
            SendGiftRsp answer = new SendGiftRsp();
            answer.balance = (int) (long) od.balances.getOrDefault(call.uid, 0L);
            return answer;
        });

        standIn.cs.on(3019, call -> {
            GetFirstChargeGiftRightStatusResp answer = new GetFirstChargeGiftRightStatusResp();
            answer.userLabelDTO = new GetFirstChargeGiftRightStatusResp.UserLabel();
            answer.userLabelDTO.haveRight = !od.firstChargeDeclined.contains(call.uid);
            return answer;
        });

        standIn.cs.on(3110, call -> {
            if (FirstChargeGiftOperateReq.parseFrom(call.body).giveUp) {
                od.firstChargeDeclined.add(call.uid);
            }
            return null;
        });
    }
}
