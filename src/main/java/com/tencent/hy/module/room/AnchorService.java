/*
 * Sends anchor follow, unfollow, follow-state and online-status requests, and turns their replies
 * into events posted on NotificationCenter. Each request method picks its transport from
 * AppConfig.enableReport: when set, an A2AuthWnsTask carries a protobuf message and its listener
 * parses a protobuf reply; otherwise a hand-packed body goes out on the ProxyServer, or a
 * CsRequest for online status. Raw replies to command 536 return through onPacket, which the
 * constructor hooks up by registering on the connection and clear() unhooks. Both reply routes
 * meet in the same static parse methods, chosen by a boolean flag.
 */
package com.tencent.hy.module.room;

import android.os.SystemClock;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.ResultCallback;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.ListenerList;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.CsRequest;
import com.tencent.hy.kernel.cs.ResponseCallback;
import com.tencent.hy.kernel.cs.SendErrorCallback;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.AnchorListen;
import com.tencent.pb.Protocol_0x221_AnchorStatus;
import com.tencent.pb.Protocol_0x3300_AnchorOnline;
import com.tencent.qt.framework.util.CollectionUtils;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 主播服务
 */
public final class AnchorService extends ListenerList {

    int listenCount = 0;

    /**
     * 我订阅的主播
     */
    List<RoomInfo> listenAnchors;

    /**
     * Shared by every request: its sessionId fills the user field of each request, and its send
     * carries the raw bodies.
     */
    final ProxyServer connection;

    /**
     * Registering here is what lets onPacket see replies to the raw sends, so an instance receives
     * command 536 packets from construction until clear().
     */
    public AnchorService(ProxyServer server) {
        connection = server;
        connection.addListener(this);
    }

    /**
     * Unregisters from the connection after clearing the listener list, so no further packets
     * reach onPacket.
     */
    @Override
    public final void clear() {
        super.clear();
        connection.removeListener(this);
    }

    /**
     * Appends a RoomInfo holding only the uin, creating listenAnchors on first use. A uin already
     * in the list is skipped, so a reply naming uin 7 twice leaves one entry; the linear scan
     * makes a reply of n uins cost O(n²) comparisons.
     */
    private void addAnchor(long anchorUins) {
        if (this.listenAnchors != null) {
            for (RoomInfo anchor : this.listenAnchors) {
                if (anchor.anchorUin == anchorUins) {
                    return;
                }
            }
        } else {
            this.listenAnchors = new ArrayList<RoomInfo>();
        }
        RoomInfo ri = new RoomInfo();
        ri.anchorUin = anchorUins;
        this.listenAnchors.add(ri);
    }

    /**
     * 订阅符
     *
     * @param anchorUin This channel's owner.
     * @return true 成功 ，false 失败
     */
    public final boolean subscribeAnchor(long anchorUin) {
        // Returns false only when the raw send fails or building the packet throws. On the WNS
        // path it stays true, and the outcome comes later as a SubscribeResultEvent.
        boolean sendOk = true;
        try {
            // The protobuf request is built on both paths but only sent on the WNS path; the raw
            // path packs its own body below.
            AnchorListen.UserListenReq req = new AnchorListen.UserListenReq();
            req.user_uin.set(this.connection.sessionId);
            req.anchor_uin.set(anchorUin);
            if (AppConfig.enableReport) {
                // Uptime is taken before sending so the reply and error handlers can report the
                // elapsed milliseconds as timestr.
                final long startTimeMillis = SystemClock.uptimeMillis();
                A2AuthWnsTask task = A2AuthWnsTask.obtain();
                task.cmd = "huayang.commproxy.noauth.0x218_0x31";
                // A WNS failure is only logged and reported with result -1 and the error code; no
                // SubscribeResultEvent is posted, so event subscribers hear nothing of it.
                task.errorListener = new ErrorListener() {
                    @Override
                    public void onError(int errorCode) {
                        Logger2.error("AnchorService", "subscribeAnchor onError :" + errorCode);
                        new DataReporter.ActionBuilder().setAction("subscribe").putInt("result", -1).putString("res1", String.valueOf(errorCode)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTimeMillis)).report();
                    }
                };
                task.listener = new WnsResponseListener() {
                    @Override
                    public void onResponse(String cmd, byte[] result) {
                        Logger2.info("AnchorService", "subscribeAnchor onRecv");
                        // true makes onSubscribeResult parse a UserListenRsp; the raw path passes
                        // false instead.
                        onSubscribeResult(result, startTimeMillis, true);
                    }
                };
                task.sendMessage(req).recycle();
            } else {
                // Raw body: sessionId, then anchorUin, each written by IOUtils.writeInt with flag
                // true, then one zero byte.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                IOUtils.writeInt(baos, connection.sessionId, true);
                IOUtils.writeInt(baos, anchorUin, true);
                baos.write(0);
                byte[] result = baos.toByteArray();
                // Command 536, sub-command 1; onPacket matches the same pair on the reply and
                // routes it to onSubscribeResult.
                sendOk = connection.send(result, 536, 1);
                if (sendOk) {
                    // The "subscribe_start" report is sent only on the raw path and only after a
                    // successful send.
                    new DataReporter.ActionBuilder().setAction("subscribe").putInt("result", 0).putString("res1", "subscribe_start").report();
                }
            }
        } catch (IOException e) {
            Logger2.logException(e);
            sendOk = false;
        }
        return sendOk;
    }

    /**
     * 取消订阅符
     *
     * @param anchorUin This channel's owner.
     * @return true 成功 ，false 失败
     */
    public final boolean unsubscribeAnchor(long anchorUin) {
        // Same return rule as subscribeAnchor: false only when the raw send fails or packing
        // throws.
        boolean sendOk = true;
        try {
            AnchorListen.UserUnListenReq req = new AnchorListen.UserUnListenReq();
            req.user_uin.set(this.connection.sessionId);
            req.anchor_uin.set(anchorUin);
            if (AppConfig.enableReport) {
                final long startTimeMillis = SystemClock.uptimeMillis();
                A2AuthWnsTask task = A2AuthWnsTask.obtain();
                task.cmd = "huayang.commproxy.noauth.0x218_0x32";
                // As in subscribeAnchor, failure is logged and reported but posts no event.
                task.errorListener = new ErrorListener() {
                    @Override
                    public void onError(int errorCode) {
                        Logger2.error("AnchorService", "unsubscribeAnchor onError :" + errorCode);
                        new DataReporter.ActionBuilder().setAction("unsubscribe").putInt("result", -1).putString("res1", String.valueOf(errorCode)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTimeMillis)).report();
                    }
                };
                task.listener = new WnsResponseListener() {
                    @Override
                    public void onResponse(String cmd, byte[] result) {
                        Logger2.info("AnchorService", "unsubscribeAnchor onRecv");
                        // Parsed as UserUnListenRsp because the flag is true.
                        onUnsubscribeResult(result, startTimeMillis, true);
                    }
                };
                task.sendMessage(req).recycle();
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                IOUtils.writeInt(baos, connection.sessionId, true);
                IOUtils.writeInt(baos, anchorUin, true);
                baos.write(0);
                byte[] result = baos.toByteArray();
                // Sub-command 2 is what onPacket routes to onUnsubscribeResult.
                sendOk = connection.send(result, 536, 2);
                if (sendOk) {
                    new DataReporter.ActionBuilder().setAction("unsubscribe").putInt("result", 0).putString("res1", "unsubscribe_start").report();
                }
            }
        } catch (IOException e) {
            Logger2.logException(e);
            sendOk = false;
        }
        return sendOk;
    }

    /**
     * 查询是否订阅过该主播
     */
    public final boolean queryAnchorSubscribed(long anchorUin, long roomId) {
        // True unless the raw send fails or packing throws; the answer arrives later as an
        // AnchorSubscribeStateEvent.
        boolean sendOk = true;
        try {
            AnchorListen.UserQueryListenNumReq req = new AnchorListen.UserQueryListenNumReq();
            req.user_uin.set(this.connection.sessionId);
            req.anchor_uin.set(anchorUin);
            // The protobuf field takes an int, so room ids above Integer.MAX_VALUE wrap:
            // 3000000000 becomes -1294967296. The raw path writes the full long instead.
            req.room_id.set((int) roomId);
            if (AppConfig.enableReport) {
                final long startTimeMillis = SystemClock.uptimeMillis();
                A2AuthWnsTask task = A2AuthWnsTask.obtain();
                task.cmd = "huayang.commproxy.noauth.0x218_0x33";
                task.errorListener = new ErrorListener() {
                    @Override
                    public void onError(int errorCode) {
                        Logger2.error("AnchorService", "queryAnchorSubscribed onError :" + errorCode);
                        new DataReporter.ActionBuilder().setAction("0x218_0x33").putInt("result", -1).putString("res1", String.valueOf(errorCode)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTimeMillis)).report();
                    }
                };
                task.listener = new WnsResponseListener() {
                    @Override
                    public void onResponse(String cmd, byte[] result) {
                        Logger2.info("AnchorService", "queryAnchorSubscribed onRecv");
                        // The reply and error handlers report under action "0x218_0x33", not the
                        // "subscribe" action used above.
                        onQueryAnchorSubscribed(result, startTimeMillis, true);
                    }
                };
                task.sendMessage(req).recycle();
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                IOUtils.writeInt(baos, connection.sessionId, true);
                IOUtils.writeInt(baos, anchorUin, true);
                IOUtils.writeInt(baos, roomId, true);
                baos.write(0);
                byte[] result = baos.toByteArray();
                // Sub-command 48 maps back to onQueryAnchorSubscribed in onPacket; unlike
                // subscribe, no start report is sent here.
                sendOk = connection.send(result, 536, 48);
            }
        } catch (IOException e) {
            Logger2.logException(e);
            sendOk = false;
        }
        return sendOk;
    }

    /**
     * 通过主播uin获取主播的在线状态
     */
    public final boolean getOnlineAnchors(List<Integer> uinList, final ResultCallback listener) {
        // Stays false when CollectionUtils.isEmpty reports the list empty, and nothing is sent;
        // otherwise true once the request is set up, with the outcome going to listener.
        boolean sendOk = false;
        if (!CollectionUtils.isEmpty(uinList)) {
            sendOk = true;
            if (AppConfig.enableReport) {
                Protocol_0x221_AnchorStatus.GetAnchorStatusReq req = new Protocol_0x221_AnchorStatus.GetAnchorStatusReq();
                List<Long> longUinList = new ArrayList<>();
                Iterator<Integer> iterator = uinList.iterator();
                while (iterator.hasNext()) {
                    // Plain widening, with no unsigned masking: an int uin of -1 is sent as -1L.
                    longUinList.add(Long.valueOf(iterator.next()));
                }
                req.uin_list.set(longUinList);
                req.type.set(0);
                A2AuthWnsTask task = A2AuthWnsTask.obtain();
                task.cmd = "huayang.commproxy.noauth.0x221_0x8";
                // The WNS error code is dropped; the listener always receives -1.
                task.errorListener = new ErrorListener() {
                    @Override
                    public void onError(int errorCode) {
                        if (listener != null) {
                            listener.onError(-1);
                        }
                    }
                };
                task.listener = new WnsResponseListener() {
                    @Override
                    public void onResponse(String cmd, byte[] result) {
                        // parseOnlineAnchors also posts the event itself. If parsing fails it
                        // returns null, and the listener still gets onResult(0, null).
                        OnlineAnchorsEvent data = parseOnlineAnchors(result, true);
                        if (listener != null) {
                            listener.onResult(0, data);
                        }
                    }
                };
                task.sendMessage(req).recycle();
            } else {
                Protocol_0x3300_AnchorOnline.GetOnlineAnchorReq req = new Protocol_0x3300_AnchorOnline.GetOnlineAnchorReq();
                // sessionId is narrowed to an int for this protocol's uin field.
                req.uin.set((int) this.connection.sessionId);
                req.uinList.addAll(uinList);
                byte[] body = req.toByteArray();

                CsRequest request = new CsRequest(0x3300, 1);
                request.responseCallback = new ResponseCallback() {
                    @Override
                    public void onResponse(byte[] body) {
                        OnlineAnchorsEvent data = parseOnlineAnchors(body, false);
                        if (listener != null) {
                            listener.onResult(0, data);
                        }
                    }
                };
                request.errorCallback = new SendErrorCallback() {
                    @Override
                    public void onError(String message) {
                        // The error message is dropped; the listener always receives -1, as on the
                        // WNS path.
                        if (listener != null) {
                            listener.onError(-1);
                        }
                    }
                };
                request.withPayload(body);
            }
        }
        return sendOk;
    }

    /**
     * Claims every command 536 packet whose sub-command is 1, 2, 48 or 4 by returning true; any
     * other packet returns false.
     */
    @Override
    public final boolean onPacket(Packet pkt) {
        boolean processed = false;
        if (pkt.command == 536) {
            processed = true;
            // Raw replies pass a start tick of 0, so the timestr they report is the current uptime
            // rather than a round-trip time.
            if (pkt.subCommand == 1) {
                onSubscribeResult(pkt.body, 0, false);
            } else if (pkt.subCommand == 2) {
                onUnsubscribeResult(pkt.body, 0, false);
            } else if (pkt.subCommand == 48) {
                onQueryAnchorSubscribed(pkt.body, 0, false);
            } else if (pkt.subCommand == 4) {
                // Sub-command 4 is a list of anchors the user follows; it replaces listenAnchors
                // rather than merging into it.
                byte[] body = pkt.body;
                // Cleared before parsing, so if the body is short and reading throws partway,
                // listenAnchors keeps only the uins read so far.
                if (this.listenAnchors != null) {
                    this.listenAnchors.clear();
                }
                MineAnchorsEvent result = new MineAnchorsEvent();
                try {
                    ByteArrayInputStream buffer = new ByteArrayInputStream(body);
                    // Body layout: ret, one skipped int, total count, list size, then that many
                    // anchor uins.
                    int ret = (int) IOUtils.readInt(buffer, true);
                    IOUtils.readInt(buffer, true);
                    int totalCount = (int) IOUtils.readInt(buffer, true);
                    int size = (int) IOUtils.readInt(buffer, true);
                    // Anchors are read only for ret 0 and a positive size; otherwise
                    // result.anchors is left unset.
                    if ((ret == 0) && (size > 0)) {
                        int i = 0;
                        for (; i < size; i++) {
                            // addAnchor drops repeated uins, so listenAnchors can end up shorter
                            // than size while result.count still reports size.
                            long anchorUin = IOUtils.readInt(buffer, true);
                            addAnchor(anchorUin);
                        }
                        // The event gets its own list, so a later clear of listenAnchors does not
                        // empty it; the RoomInfo objects themselves are shared.
                        result.anchors = new ArrayList<>(this.listenAnchors);
                    }


                    Logger2.info("AnchorService", "onQueryMineAnchors result= %d, total= %d", Integer.valueOf(ret), Integer.valueOf(totalCount));

                    result.result = ret;
                    // timestr here is the bare uptime, as no start time is known for this reply.
                    new DataReporter.ActionBuilder().setAction("0x218_0x34").putInt("result", 0).putString("res1", String.valueOf(ret)).putString("timestr", String.valueOf(SystemClock.uptimeMillis())).report();
                    if (ret == 0) {
                        result.total = totalCount;
                        result.count = size;
                    }
                    // Posted for any ret, with total and count set only for ret 0; an IOException
                    // while reading posts nothing.
                    NotificationCenter.getInstance().post(result);
                } catch (IOException ignored) {
                }
            } else {
                processed = false;
            }
        }
        return processed;
    }

    /**
     * Parses either reply format and both posts and returns the event. When the body is not valid
     * protobuf it posts nothing and returns null.
     */
    static OnlineAnchorsEvent parseOnlineAnchors(byte[] body, boolean useAS) {
        HashMap<Long, RoomInfo> data = new HashMap<>();
        OnlineAnchorsEvent result = null;
        try {
            int code = parseAnchors(body, data, useAS);
            result = new OnlineAnchorsEvent();
            result.result = code;
            result.anchors = data;
            NotificationCenter.getInstance().post(result);
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Fills data keyed by anchor uin, so a repeated uin keeps only its last entry, and returns the
     * reply's result code; entries are added only when that code is 0.
     */
    private static int parseAnchors(byte[] body, Map<Long, RoomInfo> data, boolean useAS) throws InvalidProtocolBufferMicroException {
        int code = -1;
        if (useAS) {
            Protocol_0x221_AnchorStatus.GetAnchorStatusRsp rsp = new Protocol_0x221_AnchorStatus.GetAnchorStatusRsp();
            rsp.mergeFrom(body);
            code = rsp.result.get();
            if (code == 0) {
                final int size = rsp.info_list.size();
                Logger2.info("AnchorService", "online anchors count = %d", size);
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Protocol_0x221_AnchorStatus.AnchorStatusInfo info = rsp.info_list.get(i);
                        RoomInfo roomInfo = new RoomInfo();
                        roomInfo.anchorUin = info.uin.get();
                        // startTime and endTime carry the main and sub room ids here, as the log
                        // line below shows.
                        roomInfo.startTime = info.room_id.get();
                        roomInfo.endTime = info.subroom_id.get();
                        // Any nonzero status sets isLocked.
                        roomInfo.isLocked = info.status.get() != 0;
                        data.put(roomInfo.anchorUin, roomInfo);
                        Logger2.info("AnchorService", "anchor uin = %d, main = %d, sub = %d", roomInfo.anchorUin, roomInfo.startTime, roomInfo.endTime);
                    }
                }
            }
        } else {
            Protocol_0x3300_AnchorOnline.GetOnlineAnchorRsp rsp = new Protocol_0x3300_AnchorOnline.GetOnlineAnchorRsp();
            rsp.mergeFrom(body);
            code = rsp.result.get();
            if (code == 0) {
                final int size = rsp.anchorList.size();
                Logger2.info("AnchorService", "online anchors count = %d", size);
                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        Protocol_0x3300_AnchorOnline.AnchorInfo info = rsp.anchorList.get(i);
                        RoomInfo roomInfo = new RoomInfo();
                        // The 0x3300 reply holds 32-bit values, masked to unsigned: an int of -1
                        // becomes 4294967295.
                        roomInfo.anchorUin = info.uin.get() & 0xFFFFFFFFL;
                        roomInfo.startTime = info.mainRoomId.get() & 0xFFFFFFFFL;
                        roomInfo.endTime = info.subRoomId.get() & 0xFFFFFFFFL;
                        // isLocked is set true for every anchor this format returns.
                        roomInfo.isLocked = true;
                        data.put(roomInfo.anchorUin, roomInfo);
                        Logger2.info("AnchorService", "anchor uin = %d, main = %d, sub = %d", roomInfo.anchorUin, roomInfo.startTime, roomInfo.endTime);
                    }
                }
            }
        }
        return code;
    }

    /**
     * Posts an AnchorSubscribeStateEvent with the reply's result; anchorUin, followCount and
     * subscribed are filled only when the result is 0. Nothing is posted if reading throws an
     * IOException.
     */
    static void onQueryAnchorSubscribed(byte[] body, long startTickMs, boolean isProtos) {
        AnchorSubscribeStateEvent message = new AnchorSubscribeStateEvent();
        try {
            int result = 0;
            long anchorUin = 0;
            int num = 0;
            boolean flag = false;
            if (isProtos) {
                AnchorListen.UserQueryListenNumRsp rsp = new AnchorListen.UserQueryListenNumRsp();
                rsp.mergeFrom(body);
                result = rsp.result.get();
                anchorUin = rsp.anchor_uin.get();
                num = rsp.num.get();
                flag = rsp.flag.get() != 0;
            } else {
                // Raw layout: result, anchorUin and follow count as ints, then one flag byte.
                ByteArrayInputStream buffer = new ByteArrayInputStream(body);
                result = (int) IOUtils.readInt(buffer, true);
                anchorUin = IOUtils.readInt(buffer, true);
                num = (int) IOUtils.readInt(buffer, true);
                // read() returns -1 at the end of the stream, which is not 0, so a body missing
                // its flag byte reads as subscribed.
                flag = buffer.read() != 0;
            }
            Logger2.info("AnchorService", "onQueryAnchorSubscriber result= %d", Integer.valueOf(result));
            message.result = result;
            new DataReporter.ActionBuilder().setAction("0x218_0x33").putInt("result", 0).putString("res1", String.valueOf(result)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTickMs)).report();
            if (result == 0) {
                message.anchorUin = anchorUin;
                message.followCount = num;
                message.subscribed = flag;
            }
            NotificationCenter.getInstance().post(message);
        } catch (IOException ignored) {
        }
    }

    /**
     * Posts a SubscribeResultEvent with followed true. followCount is set only when result is 0, and
     * nothing is posted if reading throws.
     */
    static void onSubscribeResult(byte[] body, long startTickMs, boolean isProtos) {
        SubscribeResultEvent message = new SubscribeResultEvent();
        message.followed = true;
        try {
            int result = 0;
            int num = 0;
            if (isProtos) {
                AnchorListen.UserListenRsp rsp = new AnchorListen.UserListenRsp();
                rsp.mergeFrom(body);
                result = rsp.result.get();
                num = rsp.listener_num.get();
            } else {
                // Raw layout: result, then the listener count.
                ByteArrayInputStream buffer = new ByteArrayInputStream(body);
                result = (int) IOUtils.readInt(buffer, true);
                num = (int) IOUtils.readInt(buffer, true);
            }
            Logger2.info("AnchorService", "onSubscribeResult result= %d", Integer.valueOf(result));
            message.result = result;
            // On the raw path startTickMs is 0, so timestr is the bare uptime.
            new DataReporter.ActionBuilder().setAction("subscribe").putInt("result", 0).putString("res1", String.valueOf(result)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTickMs)).report();
            if (result == 0) {
                message.followCount = num;
            }
            NotificationCenter.getInstance().post(message);
        } catch (IOException ignored) {
        }
    }

    /**
     * Mirrors onSubscribeResult with followed false.
     */
    static void onUnsubscribeResult(byte[] body, long startTickMs, boolean isProtos) {
        SubscribeResultEvent message = new SubscribeResultEvent();
        message.followed = false;
        try {
            int result = 0;
            int num = 0;
            if (isProtos) {
                AnchorListen.UserUnListenRsp rsp = new AnchorListen.UserUnListenRsp();
                rsp.mergeFrom(body);
                result = rsp.result.get();
                num = rsp.listener_num.get();
            } else {
                // Same two-int raw layout as the subscribe reply.
                ByteArrayInputStream buffer = new ByteArrayInputStream(body);
                result = (int) IOUtils.readInt(buffer, true);
                num = (int) IOUtils.readInt(buffer, true);
            }
            Logger2.info("AnchorService", "onUnsubscribeResult result= %d", Integer.valueOf(result));
            message.result = result;
            new DataReporter.ActionBuilder().setAction("unsubscribe").putInt("result", 0).putString("res1", String.valueOf(result)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startTickMs)).report();
            // followCount stays unset unless result is 0.
            if (result == 0) {
                message.followCount = num;
            }
            NotificationCenter.getInstance().post(message);
        } catch (IOException ignored) {
        }
    }

}
