// Stand-in for the login side of the app's servers (see StandIn): the WNS session's service
// commands (wns.login binds the session to the account of its ticket; the push registration is
// followed by the log-upload order that the data file gives the user, as a push tagged
// wns.logupload, until its logs came in, to wns/log here, a wns.reportlog frame; acks,
// reports and logout need only a code), the number range and the ticket exchange, the proxy
// address list (0x4026_0x1, which points at the stand-in's own port) and the proxy's login, hello
// and reconnect. A ticket counts when the sign-in service sealed it for the account it speaks for;
// an account that the data file marks "kicked" is refused with that text as the proxy login's error,
// and a second login of an account kicks off the first (RoomCommands.kickOff).
package com.tencent.hyandod.standin;

import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.pb.ProtocalAccessComm;
import com.tencent.pb.ProtocalDirInterface;
import com.tencent.pbuserinfo.PbUserInfo;
import com.tencent.proxy.ProtocolProxy;
import com.tencent.wns.jce.PUSHAPI.Push;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog;
import com.tencent.wns.session.Session;
import com.tencent.wns.util.JceCodec;

import org.json.JSONObject;

import com.qq.taf.jce.JceInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;

import oicq.wlogin_sdk.request.Ticket;

final class LoginCommands {
    /** Proxy login result of an account that the data file marks "kicked". */
    static final int KICKED = 1002;

    private LoginCommands() {
    }

    static void register(final StandIn standIn) {
        final Sessions sessions = standIn.sessions;
        final Data data = standIn.data;

        standIn.wns.on("wns.login", call -> {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(call.body));
            in.readInt();
            String uid = in.readUTF();
            in.readInt();
            Ticket ticket = Ticket.open(HexUtils.hexStringToBytes(in.readUTF()));
            if (ticket == null) {
                throw new StandIn.Refusal(WnsAccess.BAD_TICKET, "not a ticket of " + uid);
            }
            sessions.loggedIn(Long.parseLong(ticket.account), call.link);
            return new byte[0];
        });
        for (String command : new String[]{"wns.pushack", "wns.logupload", "wns.report", "wns.logout"}) {
            standIn.wns.on(command, call -> new byte[0]);
        }
        standIn.wns.on("wns.pushregister", call -> {
            JSONObject order = data.user(call.uin).optJSONObject("logOrder");
            if (order != null && !sessions.uploadedTasks.contains(order.optString("attachInfo"))) {
                WnsCmdLogUploadReq request = Data.proto(order, new WnsCmdLogUploadReq());
                request.server = standIn.baseUrl() + "/wns/log";
                STMsg msg = new STMsg();
                msg.MsgTag = "wns.logupload";
                msg.Data = JceCodec.encode(request);
                msg.AddTime = System.currentTimeMillis();
                Push push = new Push();
                push.vecMsg = new ArrayList<STMsg>(Collections.singletonList(msg));
                push.ptime = msg.AddTime;
                call.link.push(call.uin, "wns.push", JceCodec.encode(push));
            }
            return new byte[0];
        });
        standIn.http.on("/wns/log", exchange -> {
            WnsCmdReportLog log = new WnsCmdReportLog();
            log.readFrom(new JceInputStream(Session.inflate(Session.read(new DataInputStream(new ByteArrayInputStream(exchange.body))).payload)));
            sessions.uploadedTasks.add(log.attach_info);
            return HttpAccess.Reply.text("text/plain", "ok");
        });

        standIn.wns.on("ilive.uid.account32.auth.MaxQQNumberConfig", call -> {
            PbUserInfo.RspMaxNumberConfig answer = new PbUserInfo.RspMaxNumberConfig();
            answer.max_qq_number.set((int) data.root.optLong("maxQQNumber"));
            answer.update_interval.set(data.root.optInt("maxNumberInterval"));
            return answer.toByteArray();
        });

        standIn.wns.on("uid.account32.auth.QQUidInfoForUin", call -> {
            PbUserInfo.UidInfoReq request = new PbUserInfo.UidInfoReq();
            request.mergeFrom(call.body);
            long qq = request.qq_uin.get();
            Ticket st = Ticket.open(HexUtils.hexStringToBytes(request.token.get()));
            PbUserInfo.UidInfoRsp answer = new PbUserInfo.UidInfoRsp();
            if (st == null || !st.account.equals(String.valueOf(qq))) {
                answer.head.uint32_result.set(WnsAccess.BAD_TICKET);
                answer.head.string_err_msg.set("not a ticket of " + qq);
                return answer.toByteArray();
            }
            long uid = data.user(qq).optLong("uid", qq & 0xFFFFFFFFL);
            Ticket newSt = Ticket.issue(String.valueOf(uid));
            answer.head.uint32_result.set(0);
            answer.exchanged_uid.set(true);
            answer.uint32_uid.set((int) uid);
            answer.uint64_tinyid.set(uid);
            answer.string_st.set(HexUtils.bytesToHexString(newSt._sig));
            answer.string_st_key.set(HexUtils.bytesToHexString(newSt._sig_key));
            answer.string_a2.set(HexUtils.bytesToHexString(Ticket.issue(String.valueOf(uid))._sig));
            return answer.toByteArray();
        });

        standIn.wns.forward("huayang.commproxy.noauth.0x4026_0x1", call -> {
            ProtocalDirInterface.GetInterfaceListProto request = new ProtocalDirInterface.GetInterfaceListProto();
            request.mergeFrom(call.body);
            ProtocalDirInterface.GetInterfaceListProto answer = new ProtocalDirInterface.GetInterfaceListProto();
            answer.subcmd.set(request.subcmd.get());
            answer.result.set(0);
            byte[] ip = InetAddress.getLoopbackAddress().getAddress();
            for (int type : request.getInterfaceByTypeReq.inf_type.get()) {
                if (type == 3) {
                    ProtocalAccessComm.InfSvrResult proxy = new ProtocalAccessComm.InfSvrResult();
                    proxy.inf_type.set(type);
                    proxy.inf_port.add(standIn.port());
                    ProtocalAccessComm.InterfaceSvr server = new ProtocalAccessComm.InterfaceSvr();
                    // The client prints the address low byte first.
                    server.ip.set((ip[0] & 0xff) | (ip[1] & 0xff) << 8 | (ip[2] & 0xff) << 16 | (ip[3] & 0xff) << 24);
                    proxy.inf_svr.add(server);
                    answer.getInterfaceByTypeRsp.inf_res.add(proxy);
                }
            }
            return answer.toByteArray();
        });

        standIn.proxy.on(12544, 1, (link, request) -> {
            ProtocolProxy.SLoginRsp answer = new ProtocolProxy.SLoginRsp();
            long uin = -1;
            if (request.body != null) {
                ProtocolProxy.SLoginReq login = new ProtocolProxy.SLoginReq();
                login.mergeFrom(request.body);
                uin = login.uin.get() & 0xFFFFFFFFL;
            }
            JSONObject user = data.user(uin);
            if (link.ticket == null || !link.ticket.account.equals(String.valueOf(uin))) {
                answer.result.set(WnsAccess.BAD_TICKET);
                answer.errMsg.set("登录票据无效");
            } else if (user.has("kicked")) {
                answer.result.set(KICKED);
                answer.errMsg.set(user.optString("kicked"));
            } else {
                RoomCommands.kickOff(sessions, uin, link);
                sessions.loggedIn(uin, link);
                answer.result.set(0);
                answer.nickname.set(user.optString("nick", String.valueOf(uin)));
                answer.score.set(user.optInt("score"));
                answer.sex.set(user.optInt("gender"));
                answer.headlogo.set(ByteStringMicro.copyFromUtf8(standIn.baseUrl() + "/img/head/" + uin));
                answer.headtimestamp.set(user.optInt("headTime"));
            }
            return answer.toByteArray();
        });

        standIn.proxy.on(12545, 4, (link, request) -> {
            ProtocolProxy.SHelloReq hello = new ProtocolProxy.SHelloReq();
            hello.mergeFrom(request.body);
            ProtocolProxy.SHelloRsp answer = new ProtocolProxy.SHelloRsp();
            answer.result.set(link.uin != 0 && link.uin == (hello.uin.get() & 0xFFFFFFFFL) ? 0 : 1);
            return answer.toByteArray();
        });

        standIn.proxy.on(378, 2, (link, request) -> {
            long uin = request.body == null ? -1 : new PacketReader(request.body).readNumber(4);
            boolean verified = link.ticket != null && link.ticket.account.equals(String.valueOf(uin)) && !data.user(uin).has("kicked");
            if (verified) {
                sessions.loggedIn(uin, link);
            }
            return new byte[]{(byte) (verified ? 0 : 1)};
        });
    }
}
