// Stand-in for the od login side of the app's servers (see StandIn): the od login CGI (T4,
// cgi-bin/love/login: the QQ sign-in's openId and openKey, a ticket's key and its sealed
// signature, give the account; the answer's userId is the account's od uid, which the stand-in
// gives as the QQ number itself, its token a ticket sealed for that uid, which the CS channel and
// the IM login show again; connected tells whether the user is connected to the IM server, and
// the client moves its session onto IM before it enters a room when not), the CS CGI (T3a,
// cgi-bin/love/cs), and the login's CS commands: the first profile of a new user (3004), the uid
// and QQ number mappings (3011, where a number that a user's entry gives as his hy uid maps to his
// account; 3012), the web login's uin and skey (3013; the skey is sealed for the uin as the token
// is, and the web CGIs check it) and the common report (5001). A user is new to od until the data
// file or a 3004 gives an od profile.
package com.tencent.hyandod.standin;

import com.google.protobuf.nano.MessageNano;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.jungle.love.proto.nano.PayloadHolder;
import com.tencent.jungle.love.proto.nano.UinMapping;
import com.tencent.jungle.love.proto.nano.UinSkeyReq;
import com.tencent.jungle.love.proto.nano.UinSkeyRsp;
import com.tencent.jungle.love.proto.nano.UserProfile;

import org.json.JSONObject;

import oicq.wlogin_sdk.request.Ticket;

final class OdLoginCommands {
    /** retcode of a login whose openKey is not the sign-in's ticket for its openId. */
    static final int BAD_TICKET = 1001;

    private OdLoginCommands() {
    }

    /** The QQ account of a sign-in's openId and openKey; null when they are not a ticket and its key. */
    static Long account(String openId, String openKey) {
        Ticket ticket = openKey == null ? null : Ticket.open(HexUtils.hexStringToBytes(openKey));
        return ticket == null || !HexUtils.bytesToHexString(ticket._sig_key).equalsIgnoreCase(openId) ? null : Long.valueOf(ticket.account);
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;

        standIn.http.on("/cgi-bin/love/login", exchange -> {
            Long uin = account(exchange.query.get("authId"), exchange.query.get("authKey"));
            JSONObject answer = new JSONObject();
            if (uin == null || !String.valueOf(exchange.query.get("authAppId")).matches("\\d+")) {
                answer.put("retcode", BAD_TICKET).put("msg", "登录票据无效");
            } else {
                long uid = uin;
                answer.put("retcode", 0).put("msg", "").put("userId", String.valueOf(uid)).put("token", CsAccess.token(uid))
                        .put("accountId", String.valueOf(uin)).put("refreshEnabled", OdProfileCommands.profile(standIn, uid) == null)
                        .put("connected", sessions.od.online(uid));
            }
            return HttpAccess.Reply.text("application/json", answer.toString());
        });

        standIn.http.on("/cgi-bin/love/cs", exchange ->
                new HttpAccess.Reply(200, "application/octet-stream", standIn.cs.serve(exchange.body)));

        standIn.cs.on(3004, call -> {
            PayloadHolder request = MessageNano.mergeFrom(new PayloadHolder(), call.body);
            if (OdProfileCommands.profile(standIn, call.uid) == null && request.payload != null) {
                UserProfile profile = new UserProfile();
                profile.userId = call.uid;
                profile.nickname = request.payload.nickname;
                profile.gender = request.payload.gender;
                profile.birthYear = request.payload.birthYear;
                profile.birthMonth = request.payload.birthMonth;
                profile.birthDay = request.payload.birthDay;
                profile.province = request.payload.province;
                profile.city = request.payload.city;
                sessions.od.profiles.put(call.uid, profile);
            }
            return null;
        });

        standIn.cs.on(3011, call -> {
            UinMapping mapping = UinMapping.parseFrom(call.body);
            // a number that a user's entry gives as his hy uid is his account's
            mapping.id = standIn.data.account(mapping.uin);
            return mapping;
        });

        standIn.cs.on(3012, call -> {
            UinSkeyRsp answer = new UinSkeyRsp();
            answer.uin = UinMapping.parseFrom(call.body).id;
            return answer;
        });

        standIn.cs.on(3013, call -> {
            UinSkeyReq request = UinSkeyReq.parseFrom(call.body);
            Long uin = account(request.accountName, request.deviceNick);
            if (uin == null) {
                throw new StandIn.Refusal(BAD_TICKET, "登录票据无效");
            }
            UinSkeyRsp answer = new UinSkeyRsp();
            answer.uin = uin;
            answer.skey = CsAccess.token(uin);
            return answer;
        });

        standIn.cs.on(5001, call -> null);
    }
}
