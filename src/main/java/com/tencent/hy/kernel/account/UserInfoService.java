/*
 * Sends user-profile and account queries and decodes the replies, posting each decoded result
 * through NotificationCenter. The constructor registers the service as a packet listener on the
 * proxy connection, and clear removes it. A batch query goes out in one of two ways. With
 * AppConfig.enableReport set it goes as an A2AuthWnsTask whose response callback calls
 * handleBatchResult directly; otherwise it goes to the proxy as command 379, subcommand 5, and the
 * reply comes back through onPacket. Both paths end in handleBatchResult, which posts a
 * BatchQueryResult and reports timing through DataReporter.
 */
package com.tencent.hy.kernel.account;

import android.os.SystemClock;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.ListenerList;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.kernel.net.NetRequest;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.tlv.TlvItem;
import com.tencent.pb.ProtocalAccount;
import com.tencent.pushsvr.ProtocolPushSvr;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The implements of UserInfoQuery interface. <br/>
 * <b>You can not use the default constructor.
 * </b> <br/>
 * UserInfoService is a listen list. <br/> */
public final class UserInfoService extends ListenerList implements UserInfoQuery {

    /**
     * Must be non-null when passed in, since the constructor calls addListener on it at once.
     */
    ProxyServer connection;

    /** New instance.
     * @param connection Proxy server object. */
    public UserInfoService(ProxyServer connection) {
        this.connection = connection;
        this.connection.addListener(this);
    }
    
    @Override
    public void clear() {
        // Unregisters from the connection first, so no packet reaches the service after its own
        // listeners are cleared.
        connection.removeListener(this);
        super.clear();
    }
    
    @Override
    public int queryUserInfosWithSeq(long uid, long... targets) {
        byte[] unreadCountBody = null;
        // These TLV types are the ones handleBatchResult decodes: 9 level, 200 group card, 1
        // nickname, 4 gender, 128 head picture.
        int[] labels = new int[]{9, 200, 1, 4, 128};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            int result;
            IOUtils.writeInt(stream, uid, true);
            // OutputStream.write keeps only the low 8 bits, so the target count must stay below
            // 256; 256 targets would be written as 0.
            stream.write(targets.length);
            for (int i=0; i<targets.length; ++i) {
                IOUtils.writeInt(stream, targets[i], true);
            }

            stream.write(labels.length);
            for (int i=0; i<labels.length; ++i) {
                stream.write(labels[i]);
            }
            // A trailing zero byte ends the body after the label list.
            stream.write(0);

            unreadCountBody = stream.toByteArray();

            if (AppConfig.enableReport) {
                // One value is both the method's return and the requestId of the result
                // handleBatchResult posts, so callers can match replies to requests.
                final int timestamp = (int) (System.currentTimeMillis() / 1000);
                result = timestamp;
                // Uptime is used for the elapsed time reported on error or success, so wall-clock
                // changes do not affect it.
                final long startTime = SystemClock.uptimeMillis();
                A2AuthWnsTask unreadCountWnsTask = A2AuthWnsTask.obtain();
                unreadCountWnsTask.cmd = "huayang.commproxy.noauth.0x17b_0x5";
                unreadCountWnsTask.errorListener = new ErrorListener() {
                    @Override
                    public void onError(int errCode) {
                        Logger2.error("SimpleUserProfile", "batchQueryUserInfosWithSequence onError :" + errCode);
                        new DataReporter.ActionBuilder()
                                .setAction("0x17b_0x5")
                                .putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                .putString("result", "-1")
                                .putInt("res1", errCode)
                                .report();
                    }
                };
                unreadCountWnsTask.listener = new WnsResponseListener() {
                    @Override
                    public void onResponse(String cmd, byte[] res) {
                        Logger2.info("SimpleUserProfile", "batchQueryUserInfosWithSequence onRecv");
                        handleBatchResult(res, timestamp, startTime);
                    }
                };
                // The task is recycled as soon as send returns, so it must not be touched after
                // this line.
                unreadCountWnsTask.send(unreadCountBody).recycle();
            } else {
                NetRequest param = null;
                ProxyServer conn = this.connection;
                // When not connected, handleLoginRequired is called and param stays null, so the
                // method returns -1.
                if (!conn.connected) {
                    Logger2.verbose("net", "proxy connectable = false");
                    ProxyServer.handleLoginRequired();
                } else {
                    param = new NetRequest();
                    param.command = 379;
                    param.subCommand = 5;
                    param.payload = unreadCountBody;
                    param.sessionId = conn.sessionId;
                    param.type = 1;
                    param.extra = null;
                    // Without a driver nothing is sent, yet param.result is still returned below.
                    if (conn.driver != null) {
                        conn.driver.send(param);
                    }
                }

                result = param == null ? -1 : param.result;
            }
            return result;
        } catch (IOException ignore) { return -1; }
    }

    /** 批量请求用户信息
     * @param uid Your uin.
     * @param targets Uins of the users to query.
     * @return Result. */
    @Override
    public boolean queryUserInfos(long uid, long... targets) {
        byte[] unreadCountBody = null;
        int[] labels = new int[]{9, 200, 1, 4, 128};
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            IOUtils.writeInt(stream, uid, true);
            stream.write(targets.length);
            for (int i=0; i<targets.length; ++i) {
                IOUtils.writeInt(stream, targets[i], true);
            }

            stream.write(labels.length);
            for (int i=0; i<labels.length; ++i) {
                stream.write(labels[i]);
            }
            stream.write(0);

            unreadCountBody = stream.toByteArray();

            if (AppConfig.enableReport) {
                final int timestamp = (int) (System.currentTimeMillis() / 1000);
                final long startTime = SystemClock.uptimeMillis();
                A2AuthWnsTask unreadCountWnsTask = A2AuthWnsTask.obtain();
                unreadCountWnsTask.cmd = "huayang.commproxy.noauth.0x17b_0x5";
                unreadCountWnsTask.errorListener = new ErrorListener() {
                    @Override
                    public void onError(int errCode) {
                        Logger2.error("SimpleUserProfile", "batchQueryUserInfosWithSequence onError :" + errCode);
                        new DataReporter.ActionBuilder().setAction("0x17b_0x5")
                                .putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                                .putString("result", "-1")
                                .putInt("res1", errCode)
                                .report();
                    }
                };
                unreadCountWnsTask.listener = new WnsResponseListener() {
                    @Override
                    public void onResponse(String cmd, byte[] res) {
                        Logger2.info("SimpleUserProfile", "batchQueryUserInfosWithSequence onRecv");
                        handleBatchResult(res, timestamp, startTime);
                    }
                };
                unreadCountWnsTask.send(unreadCountBody).recycle();
            } else {
                return connection.send(unreadCountBody, 379, 5);
            }
            return true;
        } catch (IOException ignore) { return false; }
    }

    /** Asks the proxy for the uin's account (its qtname); onPacket posts the answer as an AccountQueryResult. */
    public boolean queryAccount(long uin) {
        ProtocalAccount.AccountProto request = new ProtocalAccount.AccountProto();
        // Subcommand 2 is the only account subcommand onPacket decodes, which posts the reply as
        // an AccountQueryResult.
        request.subcmd.set(2);
        request.query_uin.set(uin);
        return connection.send(request.toByteArray(), 0x251, 2);
    }

    @Override
    public boolean onPacket(Packet response) {
        // Reads a status byte. Only status 0 is followed by two ints, but an ExtraStatus is posted
        // either way. A truncated body throws IOException, and nothing is posted.
        if (response.command == 0x18e && response.subCommand == 2) {

            ExtraStatus extra = null;
            try {
                ByteArrayInputStream stream = new ByteArrayInputStream(response.body);
                extra = new ExtraStatus();
                extra.status = stream.read();
                if (extra.status == 0) {
                    extra.extraA = IOUtils.readInt(stream);
                    extra.extraB = IOUtils.readInt(stream);
                    NotificationCenter.Dispatcher.getInstance().post(extra);
                } else {
                    NotificationCenter.Dispatcher.getInstance().post(extra);
                }
            } catch (IOException ignore) {}

        } else if (response.command == 0x251) {

            Logger2.info("SimpleUserProfile", "response queryaccountinfo");
            try{
                byte[] res = response.body;
                ProtocalAccount.AccountProto accountRes = new ProtocalAccount.AccountProto();
                accountRes.mergeFrom(res);
                // Only subcommand 2 is decoded. resultCode is set to 0 whenever decoding succeeds,
                // and any parse exception is logged with nothing posted, though the packet still
                // counts as handled.
                switch(accountRes.subcmd.get()) {
                    case 2: {
                        AccountQueryResult query_result = new AccountQueryResult();
                        ProtocalAccount.QueryAccountRes queryAccountRes = accountRes.query_account_res.get();
                        query_result.uin = queryAccountRes.uin.get();
                        ProtocalAccount.IDAccount idAccount = queryAccountRes.id_account.get();
                        query_result.resultCode = 0;
                        query_result.account = idAccount;
                        NotificationCenter.Dispatcher.getInstance().post(query_result);
                        break;
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        } else if (response.command == 0x17b && response.subCommand == 5) {
            // Proxy replies use the packet seq as requestId. startTime is 0 here, so the reported
            // timestr is the whole uptime rather than a round-trip time.
            handleBatchResult(response.body, response.seq, 0);
        } else if(response.command == 0x3203) {
            Logger2.info("SimpleUserProfile", "pushmsg onRecevicePushStatusResult");
            try{
                byte[] res = response.body;
                // Only subcommand 3 is parsed, and only to log it; every 0x3203 packet is still
                // reported as handled.
                if (response.subCommand == 0x3) {
                    ProtocolPushSvr.RetrieveMessageExtResp pstResp = new ProtocolPushSvr.RetrieveMessageExtResp();
                    pstResp.mergeFrom(res);
                    Logger2.info("SimpleUserProfile", "onRecevicePushStatusResult, " + "result=" + pstResp.result.get() + " " +
                            "msgid=" + pstResp.msg_id.get() + " msguin=" + pstResp.user_id.get());
                }
            } catch (Exception e) {
                Logger2.info("SimpleUserProfile", "onRecevicePushStatusResult, " + "parse protocol fail, err=" + e.getMessage());
            }
        } else return false;
        return true;
    }

    /**
     * Reply layout: a result code byte, then only when it is 0 a uin int and a user count byte.
     * Each user is a uin int, a TLV count byte and that many TLVs. The timing report is sent
     * before the result code is checked, so failures are reported too.
     */
    static void handleBatchResult(byte[] res, int seq, long startTime) {
        ByteArrayInputStream input = new ByteArrayInputStream(res);
        BatchQueryResult result = new BatchQueryResult();
        try {
            // An empty reply makes read return -1, which is non-zero, so it is posted as a failed
            // result with no profiles.
            result.resultCode = input.read();
            result.requestId = seq;

            new DataReporter.ActionBuilder().setAction("0x17b_0x5")
                    .putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTime))
                    .putInt("result", 0)
                    .putString("res1", String.valueOf(result.resultCode))
                    .report();
            if (result.resultCode != 0) {
                NotificationCenter.Dispatcher.getInstance().post(result);
            } else {
                result.uin = IOUtils.readInt(input);

                // The count is a single byte, so a reply holds at most 255 users.
                int infoCount = input.read();
                Logger2.info("SimpleUserProfile", "query batch users count = %d", infoCount);

                ArrayList<UserProfile> profiles = new ArrayList<UserProfile>();
                for (int i = 0; i < infoCount; ++i) {
                    UserProfile user = new UserProfile();
                    user.uin = IOUtils.readInt(input);
                    int tlvCount = input.read();
                    for (int index = 0; index < tlvCount; index++) {
                        TlvItem tlv = TlvItem.parse(input);
                        // Empty TLVs are skipped, so the readers below never return their -1
                        // marker here. Unknown types are read and ignored.
                        if (tlv == null || tlv.length() == 0)
                            continue;

                        switch (tlv.type) {
                            case 1: {
                                user.nickname = tlv.toString();
                                break;
                            }
                            case 200: {
                                user.groupCard = tlv.toString();
                                break;
                            }
                            case 9: {
                                user.level = tlv.asLong();
                                break;
                            }
                            case 4 /** 性别 */: {
                                // Gender codes 0 to 2 map by declaration order, for example 1
                                // gives male. An out-of-range byte gives unknown.
                                user.gender = Gender.valueOf(tlv.asUnsignedByte());
                                break;
                            }
                            case 128 /** 头像: its time, then its address */: {
                                // The value is a 4-byte time followed by the picture address.
                                // asLong reads the leading bytes as the time, and the rest decodes
                                // as UTF-8, so a 10-byte value yields a 6-byte address.
                                user.headTimestamp = tlv.asLong();
                                user.headLogoUrl = new String(tlv.value, 4, tlv.length() - 4, "utf-8");
                                break;
                            }
                        }
                    }

                    // Every user is added, even when none of its TLVs matched a known type; unset
                    // fields keep their defaults.
                    profiles.add(user);
                }

                result.profiles = profiles;
                NotificationCenter.Dispatcher.getInstance().post(result);
            }
        } catch (IOException ignore) {}
    }
}
