/*
 * Handles room membership for the current user: leaving a room, querying online counts, and
 * reading room broadcasts from the ProxyServer connection, while fanning results out to registered
 * RoomEventListener objects. The class is itself the listener list and also registers with the
 * connection, so onPacket routes incoming packets by command and sub-command to one handler per
 * broadcast type. Handlers compare the packet's sub room id with the current session from
 * RoomContext or the room_service registry and update that session in place. The join callbacks in
 * this package report back through notifyGetRoomInfo and notifyJoinRoomResult, which pick a
 * success or failure callback by code.
 */
package com.tencent.hy.module.roomaction;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.ListenerList;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.utils.PacketWriter;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.kernel.tlv.TlvItem;
import com.tencent.hy.module.hummer.Utf16Util;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.room.CallEvent;
import com.tencent.hy.module.room.MyRoomInfo;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSeatItem;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.base.voice.ReceiverHolder;
import com.tencent.qt.framework.util.IOUtils;
import com.tencent.videostate.ProtocolVideoState;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RoomActionService extends ListenerList<RoomEventListener> {
    private final int maxRetryCount;
    /**
     * Window for the online-count throttle in onBroadcastJoinRoom: 5 * 1000 gives 5000 ms.
     */
    private final long timeoutMillis;
    /**
     * Set to null by clear(); exitRoom and queryRoomOnlineCount send through it, so they need to
     * be called before clear().
     */
    private ProxyServer connection;
    
    /**
     * Registers this object as a connection listener so that onPacket receives packets.
     * clear() is the only place that removes it.
     */
    public RoomActionService(ProxyServer connection) {
        maxRetryCount = 10;
        timeoutMillis = 5 * 1000;
        
        this.connection = connection;
        this.connection.addListener(this);
    }
    
    @Override
    public final void clear() {
        // Stops both media receivers even when no room was joined, and removes the video_service
        // registry entry through closeVideo.
        super.clear();
        closeVideo();
        closeVoice();
        connection.removeListener(this);
        connection = null;
    }
    
    private void notifyOnlineCount(int onlineCount) {
        // The iterator is built while holding the items lock, but listeners are called after the
        // lock is released; null entries are skipped. The isEmpty check outside the lock only
        // skips the work when nothing is registered.
        if (items != null && !items.isEmpty()) {
            Iterator iterator;
            synchronized (items) {
                iterator = new ListenerList.ReadOnlyIterator(items.iterator());
            }
            while (iterator.hasNext()) {
                RoomEventListener item = (RoomEventListener) iterator.next();
                if (item != null) {
                    item.onState(onlineCount);
                }
            }
        }
    }

    private void notifyUserChanged() {
        if (items != null && !items.isEmpty()) {
            Iterator iterator;
            synchronized (items) {
                iterator = new ListenerList.ReadOnlyIterator(items.iterator());
            }
            // walks the listeners without calling them
            while (iterator.hasNext()) {
                iterator.next();
            }
        }
    }

    private void notifyRoomChanged() {
        if (items != null && !items.isEmpty()) {
            Iterator iterator;
            synchronized (items) {
                iterator = new ListenerList.ReadOnlyIterator(items.iterator());
            }
            // walks the listeners without calling them
            while (iterator.hasNext()) {
                iterator.next();
            }
        }
    }

    /**
     * Outcome of the join-room info query: code 0 calls onRoomMessage with the session and any
     * other code calls onSystemMessage with the message, so each non-null listener gets exactly
     * one of the two.
     */
    void notifyGetRoomInfo(long requestRoomId, int code, String errMsg, RoomSession room) {
        Logger2.info("RoomActionService", "notiftyGetRoomInfo, requestRoomid:" + requestRoomId
                + " code:" + code + " errMsg:" + errMsg + " room:" + room);
        if (items != null && !items.isEmpty()) {
            Iterator iterator;
            synchronized (items) {
                iterator = new ListenerList.ReadOnlyIterator(items.iterator());
            }
            while (iterator.hasNext()) {
                RoomEventListener item = (RoomEventListener) iterator.next();
                if (item != null) {
                    if (code == 0) {
                        item.onRoomMessage(requestRoomId, room);
                        continue;
                    }
                    item.onSystemMessage(requestRoomId, code, errMsg);
                }
            }
        }
    }

    /**
     * Outcome of the join request, keyed by main room id: code 0 goes to onRoomNotice, and any
     * other code (5001, 5003 or 5005 from the callbacks, or a server result) goes to
     * onSystemNotice.
     */
    void notifyJoinRoomResult(long mainRoomId, int code, String errMsg, RoomSession room) {
        Logger2.info("RoomActionService", "notiftyJoinRoomResult, mainRoomid:" + mainRoomId
                + " code:" + code + " errMsg:" + errMsg + " room:" + room);
        if (items != null && !items.isEmpty()) {
            Iterator iterator;
            synchronized (items) {
                iterator = new ListenerList.ReadOnlyIterator(items.iterator());
            }
            while (iterator.hasNext()) {
                RoomEventListener item = (RoomEventListener) iterator.next();
                if (item != null) {
                    if (code == 0) {
                        item.onRoomNotice(mainRoomId, room);
                        continue;
                    }
                    item.onSystemNotice(mainRoomId, code, errMsg);
                }
            }
        }
    }
    
    public static class EmptyRoomActionListener implements RoomEventListener {
        @Override
        public void onSystemMessage(long roomId, int code, String errMsg) {}
        @Override
        public void onRoomMessage(long roomId, RoomSession room) {}
        @Override
        public void onSystemNotice(long roomId, int code, String errMsg) {}
        @Override
        public void onRoomNotice(long roomId, RoomSession room) {}
        @Override
        public void onState(int index) {}
        public void onFastEnterRoomFailed(long recommendRoomId, int code, String errMsg) {}
        public void onFastEnterRoomList(long recommendRoomId, ArrayList<RecAnchorNode> audienceRoomIDList) {}
    }

    // leaves the current room
    public final boolean exitRoom(boolean isVoice) {
        // Returns true only when the exit packet was sent; no room, a send failure or an
        // IOException all give false. The local room state is reset whenever the packet was built,
        // even if the send itself fails.
        boolean success = false;
        RoomSession room = RoomContext.getInstance().getRoomService();
        RoomContext context ;
        if (room != null) {
            Logger2.info("RoomActionService", "exitRoom() roomid：" + room.state.roomId + " subroomid：" + room.state.subRoomId);
            // Media is stopped only when isVoice is true; otherwise the receivers keep running
            // after the exit.
            if (isVoice) {
                closeVideo();
                closeVoice();
            }
        
            // chatState is read without a null check. The packet carries the sub room id, the
            // user's type and privilege from chatState, and zeros in the other int fields, and is
            // sent as command 0x181 sub-command 3.
            MyRoomInfo info = room.chatState;
            int userType = info.userType;
            int privilege = info.privilege;
            try {
                PacketWriter outStream = new PacketWriter();
        
                outStream.writeLong(room.state.subRoomId);
                outStream.writeInt(0);
                outStream.writeInt(0);
                outStream.writeInt(userType);
                outStream.writeLong(privilege);
                outStream.writeInt(0);
                outStream.writeInt(0);
                success = connection.send(outStream.out.toByteArray(), 0x181, 3);
                context = RoomContext.getInstance();
                long roomId = room.state.roomId;
                long subRoomId = room.state.subRoomId;
                // The session is looked up again so that the reset happens only if the current
                // room is still the one being left; a session for a different room is left in
                // place.
                RoomSession current = RoomContext.getRoomService();
                if (current.state.roomId == roomId && current.state.subRoomId == subRoomId) {
                    context.state = RoomContext.RoomState.STATE_NONE;
                    context.stateTime = 0L;
                    RoomContext.setRoomService(null);
                    ExitRoomEvent event = new ExitRoomEvent();
                    event.roomId = RoomContext.getInstance().getSubRoomId();
                    NotificationCenter.Holder.getInstance().postEvent(event);
                }
                if (success) {
                    new DataReporter.ActionBuilder().setAction("exit_room").putLong("roomid", room.state.roomId)
                        .putLong("sub_room_id", room.state.subRoomId).report();
                }
            } catch (IOException e) {
                // ignored, the result stays false
            }
        } else {
            success = false;
        }
        
        return success;
    }
    /**
     * Stops the video receiver and clears the video_service registry entry; it is called from
     * clear() and from exitRoom when isVoice is true.
     */
    private static void closeVideo() {
        Logger2.info("RoomActionService", "closeVideo() ");
        ReceiverHolder.getInstance().getReceiver().getVideoReceiver().stop();
        ServiceRegistry.getInstance().put("video_service", null);
    }
    
    /**
     * Unlike closeVideo, it leaves the registry unchanged.
     */
    private static void closeVoice() {
        Logger2.info("RoomActionService", "closeVoice() ");
        ReceiverHolder.getInstance().getReceiver().getVoiceReceiver().stop();
    }
    //查询房间人数
    public final boolean queryRoomOnlineCount(long requestRoomId) {
        boolean sent = false;
        PacketWriter outStream = new PacketWriter();
        try {
            // Both ids are cast to int and back to long, which keeps the low 32 bits and
            // sign-extends them: 0x1_0000_0005 becomes 5, and 0xFFFFFFFF becomes -1 before it is
            // written.
            outStream.writeLong((long) (int) connection.sessionId);
            outStream.writeLong((long) (int) requestRoomId);
            outStream.writeLong(0L);
            // The reply arrives later in onPacket as command 0x183 sub-command 0x0b; the return
            // value only says whether the send succeeded.
            sent = connection.send(outStream.out.toByteArray(), 0x183, 0x0b);
        } catch (IOException e) {
            // ignored, the result stays false
        }
        
        return sent;
    }
    @Override
    public final boolean onPacket(Packet packet) {
        boolean isHandled = false;
        switch (packet.command) {
        case 0x183:
            if (packet.subCommand == 0x0b) {
                isHandled = onQueryRoomOnlineCount(packet);
                break;
            }
            // other sub commands fall through to the 0x186 checks
        case 0x186:
            if (packet.subCommand == 0x02) {
                // Sub-commands 0x02 and 0x03 both pass true for bJoinRoom, so both are read with
                // the nickname and the extra long field.
                isHandled = onBroadcastJoinRoom(packet, true);
            } else if (packet.subCommand == 0x03) {
                isHandled = onBroadcastJoinRoom(packet, true);
            } else if (packet.subCommand == 0x0d) {
                isHandled = onBroadcastMemberState(packet);
            } else if (packet.subCommand == 0x06) {
                isHandled = onRoomInfoChange(packet);
            } else if (packet.subCommand == 0x0a) {
                isHandled = onBroadcastRoomConfig(packet);
            } else if (packet.subCommand == 0x4a) {
                isHandled = onBroadcastVideoState(packet);
            }
            break;
        }
        return isHandled;
    }
    
    /**
     * Parses a one-byte result, then a two-byte group count followed by pairs of a four-byte room
     * id and a four-byte online count. Only the pair matching the session's sub room id updates
     * room.index, stamps room.roomId with the current time and notifies listeners.
     */
    private boolean onQueryRoomOnlineCount(Packet packet) {
        PacketReader reader = new PacketReader(packet.body);
        RoomSession room = (RoomSession) ServiceRegistry.getInstance().get("room_service");
        if (room == null) {
            // With no session, it returns false, so onPacket reports the packet as not handled.
            return false;
        }
        long requestRoomId = room.state.subRoomId;
        try {
            int result = reader.stream.read();
            if (0 == result) {
                int groupNum = (int) reader.readNumber(2);
                if (groupNum > 0) {
                    for (int i = 0; i < groupNum; i++) {
                        long roomId = reader.readNumber(4);
                        long onlineCount = reader.readNumber(4);
                        // A value of -1 from either read ends the loop early, so any later pairs
                        // are ignored.
                        if ((roomId != -1) && (onlineCount != -1)) {
                            if (requestRoomId == roomId) {
                                room.index = (int) onlineCount;
                                room.roomId = System.currentTimeMillis();
                                notifyOnlineCount(room.index);
                            }
                        } else {
                            break;
                        }
                    }
                }
            } else {
                // A non-zero result is followed by a text reason, which is only logged; the method
                // still returns true.
                Logger2.info("RoomActionService", "onQueryRoomOnlineCount fail, cause: " + reader.readText());
            }
        } catch (IOException e) {
            // A read error returns false, even if some pairs were already applied.
            return false;
        }
        return true;
    }
    /**
     * Reads a member join broadcast: sub room id, uin, a type byte and privilege, then, when
     * bJoinRoom is true, a nickname and an extra long, then one more byte and an optional blob
     * with gender and online count. A broadcast for another sub room is ignored.
     */
    private boolean onBroadcastJoinRoom(Packet packet, Boolean bJoinRoom) {
        PacketReader reader = new PacketReader(packet.body);
        RoomSession room = (RoomSession) ServiceRegistry.getInstance().get("room_service");
        if (room == null) {
            return false;
        }
        
        try {
            long subRoomId = reader.readNumber(4);

            if (room.state.subRoomId != subRoomId) {
                return false;
            }
            
            MyRoomInfo myInfo = new MyRoomInfo();
            myInfo.uin = reader.readNumber(4);
            myInfo.userType = reader.stream.read();
            myInfo.privilege = (int) reader.readNumber(4);
            if (bJoinRoom) {
                byte[] nickbuff = reader.readBytes();
                if (nickbuff != null)
                    myInfo.nick = new String(nickbuff);
                reader.readLong();
            }
            reader.stream.read();
            
            Logger2.verbose("RoomActionService", "onBroadcastJoinRoomEvent uin privilege(" + myInfo.privilege + ")" + myInfo.uin);
            // Only a broadcast whose uin matches chatState.uin changes the session, by copying the
            // new privilege.
            if (bJoinRoom && (room.chatState != null) && (room.chatState.uin == myInfo.uin)) {
                myInfo.isSelf = true;
                if (room.chatState == null) {
                    room.chatState = myInfo;
                } else {
                    room.chatState.privilege = myInfo.privilege;
                }
                Logger2.verbose("RoomActionService", "onBroadcastJoinRoomEvent room.mMineRoomeInfo.setUserPrivilege(" + myInfo.privilege + ")");
            }
            
            // The trailing blob is optional; when it is absent or empty, the online count stays
            // unchanged.
            byte[] other = reader.readBytes();
            if ((other != null) && (other.length > 0)) {
                PacketReader otherreader = new PacketReader(other);
                myInfo.gender = Gender.valueOf(otherreader.stream.read());
                long onlineCount = otherreader.readLong();
                boolean canUpadte = true;
                // In room model 1, a count within 10 of the stored one is dropped when the last
                // update is more recent than timeoutMillis. Example: stored 100, new 105, last
                // update 3 s ago, so 100 stays.
                if ((room.state.roomModel == 1) && (Math.abs(onlineCount - room.index) < 10)
                    && (Math.abs(System.currentTimeMillis() - room.roomId) < timeoutMillis)) {
                    canUpadte = false;
                }
                if (canUpadte) {
                    room.index = (int) onlineCount;
                    room.roomId = System.currentTimeMillis();
                    notifyOnlineCount(room.index);
                }
            }

            if (bJoinRoom) {
            }
            notifyUserChanged();
        } catch (IOException e) {
            // ignored
        }
        
        // Always false, so onPacket reports these broadcasts as not handled.
        return false;
    }
    
    /**
     * Updates the current user's privilege from a member-state broadcast: sub room id, uin, one
     * skipped byte, then a four-byte privilege that is read only when the uin is the user's own.
     */
    private static boolean onBroadcastMemberState(Packet packet) {
        boolean isShowDialog = false;
        Logger2.verbose("RoomActionService", "onBroadcastMemberState");
        PacketReader reader = new PacketReader(packet.body);
        RoomSession room = RoomContext.getInstance().getRoomService();
        if (room == null) {
            return false;
        }
        
        try {
            long subRoomId = reader.readNumber(4);
            if (room.state.subRoomId != subRoomId) {
                // A broadcast for another sub room returns true here; the same-room path returns
                // isShowDialog, which stays false.
                return true;
            }
            
            long uin = reader.readNumber(4);
            reader.stream.read();
            
            if ((room.chatState != null) && (room.chatState.uin == uin)) {
                int privilege = (int) reader.readNumber(4);
                room.chatState.privilege = privilege;
                Logger2.verbose("RoomActionService", "onBroadcastMemberState room.mMineRoomeInfo.setUserPrivilege(" + privilege + ")");
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        
        return isShowDialog;
    }
    /**
     * Applies a room config broadcast. After skipping 13 header bytes it reads the room id and, if
     * that is the current sub room, a one-byte TLV count followed by that many TLVs. Types 0x1e,
     * 0x24, 0x25 and 0x2b update liveState, and other types are skipped.
     */
    private boolean onBroadcastRoomConfig(Packet packet) {
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(packet.body);
            inputStream.skip(4);
            inputStream.skip(4);
            inputStream.skip(1);
            inputStream.skip(4);
            long roomId = IOUtils.readInt(inputStream, true);
            RoomSession room = RoomContext.getInstance().getRoomService();
            if ((room != null) && (roomId == room.state.subRoomId)) {
                // TLV count
                int count = inputStream.read();
                for (int i = 0; i < count; i++) {
                    TlvItem item = TlvItem.parse(inputStream);
                    // A null item still counts as one of the count entries and is skipped.
                    if (item == null) continue;
                    switch (item.type) {
                    case 0x1e: {
                        int auth = item.asUnsignedByte();
                        // Setting an auth type from a broadcast marks it as no longer the default.
                        room.liveState.defaultAuth = false;
                        room.liveState.authType = auth;
                        break;
                    }
                    case 0x24:
                        room.liveState.forbidAllWordChat = item.asBoolean();
                        break;
                    case 0x25:
                        int frequency = (int) item.asLong();
                        room.liveState.speakInterval = frequency;
                        break;
                    case 0x2b:
                        int delay = (int) item.asLong();
                        room.liveState.speakTimeAfterEnter = delay;
                        break;
                    }
                }
                // Listeners are notified even when no known TLV was present.
                notifyRoomChanged();
            } else { 
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        
        return true;
    }
    /**
     * Collects a room-info change broadcast into a map keyed by field name and posts it as a
     * RoomInfoChange notification. When posted, the map holds RoomId plus one entry per recognised
     * TLV type, each storing the raw TlvItem; unknown types are read and dropped.
     */
    private static boolean onRoomInfoChange(Packet packet) {
        PacketReader reader = new PacketReader(packet.body);
        Map<String, Object> changes = new HashMap<String, Object>();
        try {
            long subRoomId = reader.readLong();
            if (subRoomId != RoomContext.getInstance().getSubRoomId())
                return false;
            // Two longs and a byte between the room id and the TLV count are read only to move
            // past them.
            reader.readLong();
            reader.stream.read();
            reader.readLong();
            changes.put("RoomId", subRoomId);
            int count = reader.stream.read();
            for (int i = 0; i < count; i++) {
                // A TLV type repeated in one broadcast overwrites the earlier map entry, so the
                // last one wins.
                TlvItem tlvItem = reader.readTlv();
                Logger2.info("RoomActionService", "typeId = " + tlvItem.type);
                switch (tlvItem.type) {
                case 0x6A: // ShortId
                    changes.put("ShortId", tlvItem);
                    break;
                case 0x70: // DefaultId
                    changes.put("DefaultId", tlvItem);
                    break;
                case 0x0A: // Flag
                    changes.put("Flag", tlvItem);
                    break;
                case 0x3C: // Interval
                    changes.put("Interval", tlvItem);
                    break;
                case 0x0D: // Name
                    changes.put("Name", tlvItem);
                    break;
                case 0x72: // Logo
                    changes.put("Logo", tlvItem);
                    break;
                case 0x25: // TextFrequency
                    changes.put("TextFrequency", tlvItem);
                    break;
                case 0x24: // TextBan
                    changes.put("TextBan", tlvItem);
                    break;
                case 0x2B: // SpeakDelayTime
                    changes.put("SpeakDelayTime", tlvItem);
                    break;
                case 0x26: // VoiceBan
                    changes.put("VoiceBan", tlvItem);
                    break;
                case 0x6C: // TextLenLimit
                    changes.put("TextLenLimit", tlvItem);
                    break;
                case 0x6D: // CodecAbility
                    changes.put("CodecAbility", tlvItem);
                    break;
                case 0x20: //禁止游客进房、文字、语音tlv
                    changes.put("Tourist_Ban", tlvItem);
                    break;
                case 0x21: //禁止游客文字
                    changes.put("Tourist_TextBan", tlvItem);
                    break;
                case 0x22: //禁止游客语音
                    changes.put("Tourist_VoiceBan", tlvItem);
                    break;
                case 0x8F: //禁止票进房、文字、语音
                    changes.put("Tourist_TicketBan", tlvItem);
                    break;
                default:
                    break;
                }
            }
            NotificationCenter center = NotificationCenter.Holder.getInstance();
            // The notification is posted to the center's handler, so observers run later rather
            // than inside onPacket; the observer list is fetched now, when the task is created.
            center.handler.post(center.new NotifyTask(null, "RoomInfoChange", changes, center.getObservers("RoomInfoChange")));
        } catch (Exception e) {
            // ignored
        }
        return true;
    }
    /**
     * Handles a video-state broadcast carried as a length-prefixed protobuf. It builds a
     * CallEvent, rebuilds the anchor's live info when channel 0 carries playing info, sets that
     * info on the session if the session is still the current one, and posts the event.
     */
    private static boolean onBroadcastVideoState(Packet packet) {
        Logger2.info("RoomActionService", "onBroadcastVideoState");
        ByteArrayInputStream inputStream = new ByteArrayInputStream(packet.body);
        byte[] bin;
        try {
            bin = IOUtils.readWLenData(inputStream, true);
            // An empty or missing payload returns false without posting an event.
            if ((null == bin) || (0 == bin.length)) {
                Logger2.warn("RoomActionService", "pb length is invalid!");
                return false;
            }
            
            ProtocolVideoState.RoomVideoStateBroadcast infoPb = new ProtocolVideoState.RoomVideoStateBroadcast();
            infoPb.mergeFrom(bin);
            long roomId = infoPb.RoomID.get() & 0xFFFFFFFFL;
            long subRoomId = RoomContext.getInstance().getSubRoomId();
            if (roomId != subRoomId) {
                Logger2.info("RoomActionService", "onBroadcastVideoState not curRoom!");
                return false;
            }
            
            CallEvent callEvent = new CallEvent();
            callEvent.operType = infoPb.OperType.get();
            callEvent.liveType = infoPb.LiveType.get();
            RoomInfo curPlayingInfo = null;
            long roomid = RoomContext.getInstance().getRoomId();
            long subRoomid = RoomContext.getInstance().getSubRoomId();
            
            // The do-while(false) lets the missing-playing-info case break out early; in that case
            // operType becomes -2 and playingInfo stays null.
            do {
                if (!infoPb.PlayingInfos.has()) {
                    callEvent.operType = -2;
                    Logger2.warn("RoomActionService", "has none live playing info");
                    break;
                }
                // Only video channel 0 is turned into anchor info; another channel, or an absent
                // channel field, leaves curPlayingInfo null, and null is then passed to setAnchor.
                if (infoPb.VideoChanel.has() && (infoPb.VideoChanel.get() == 0)) {
                    curPlayingInfo = new RoomInfo();
                    curPlayingInfo.startTime = roomid;
                    curPlayingInfo.endTime = subRoomid;
                    ProtocolVideoState.VideoLiveInfo playingPb = infoPb.PlayingInfos.get();
                    curPlayingInfo.anchorUin = playingPb.Uin.get() & 0xFFFFFFFFL;
                    curPlayingInfo.gender = com.tencent.hy.kernel.account.Gender.unknown;
                    curPlayingInfo.timestamp = playingPb.LogoTimeStamp.get() & 0xFFFFFFFFL;
                    byte[] utf16bname = playingPb.Nick.get().toByteArray();
                    Utf16Util.prepare(utf16bname);
                    try {
                        curPlayingInfo.anchorName = new String(utf16bname, "utf-16");
                        Logger2.info("RoomActionService", "anchor uin: %d, name: %s", curPlayingInfo.anchorUin, curPlayingInfo.anchorName);
                    } catch (UnsupportedEncodingException e) {
                        // ignored
                    }
                    curPlayingInfo.nowTime = playingPb.NowTime.get() & 0xFFFFFFFFL;
                    curPlayingInfo.gameId = playingPb.GameID.get();
                    int resListSize = playingPb.VideoResList.size();
                    
                    if (resListSize > 0) {
                        for (int i = 0; i < resListSize; i++) {
                            ProtocolVideoState.VideoResInfo resItem = playingPb.VideoResList.get(i);
                            RoomSeatItem resInfo = new RoomSeatItem();
                            resInfo.videoId = resItem.VideoID.get();
                            resInfo.width = resItem.Width.get();
                            resInfo.height = resItem.Height.get();
                            resInfo.bitrate = resItem.Bitrate.get();
                            curPlayingInfo.addItem(resInfo);
                            Logger2.info("RoomActionService", "video %d: %s", i, resInfo.toString());
                        }
                    }
                } else {
                    Logger2.warn("RoomActionService", "video channel %d not supported!", infoPb.VideoChanel.get());
                }
            } while (false);
            
            RoomSession room = RoomContext.getInstance().getRoomService();
            // The anchor is set only when the session's ids still equal the ids read above from
            // RoomContext; the event is posted either way.
            if ((room.state.roomId == roomid) && (room.state.subRoomId == subRoomid)) {
                room.setAnchor(curPlayingInfo);
            }
            
            callEvent.playingInfo = curPlayingInfo;
            NotificationCenter.Holder.getInstance().postEvent(callEvent);
        } catch (IOException e) {
            Logger2.logException(e);
        }

        return true;
    }
}
