package com.tencent.hy.module.room.chat;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.Gender;
import com.tencent.hy.kernel.net.NetListener;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.hummer.Hummer;
import com.tencent.hy.module.hummer.TextElement;
import com.tencent.hy.module.room.ChatListener;
import com.tencent.hy.module.room.ChatterListener;
import com.tencent.hy.module.room.MyRoomInfo;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Takes the text chat of the room the user is in from the proxy connection and tells the chat
 * listeners (the chat list) and the chatter listeners (who chats) of each message. A room text
 * broadcast is command 0x185, sub command 0x01, laid out as the room broadcasts of
 * RoomActionService are: sub-room id (4 bytes), sender uin (4), user type (1), privilege (4),
 * gender (1), nick (length-prefixed), channel (1), then the text (length-prefixed, UTF-8).
 */
public final class ChatterService implements NetListener {
    static final int COMMAND_ROOM_TEXT = 0x185;
    static final int SUBCOMMAND_ROOM_TEXT = 0x01;

    private ProxyServer connection;
    private final List<ChatListener> chatListeners = new CopyOnWriteArrayList<ChatListener>();
    private final List<ChatterListener> chatterListeners = new CopyOnWriteArrayList<ChatterListener>();

    public ChatterService(ProxyServer connection) {
        this.connection = connection;
        connection.addListener(this);
    }

    public void addChatListener(ChatListener listener) {
        if (listener != null && !chatListeners.contains(listener)) {
            chatListeners.add(listener);
        }
    }

    public void removeChatListener(ChatListener listener) {
        chatListeners.remove(listener);
    }

    public void addChatterListener(ChatterListener listener) {
        if (listener != null && !chatterListeners.contains(listener)) {
            chatterListeners.add(listener);
        }
    }

    public void removeChatterListener(ChatterListener listener) {
        chatterListeners.remove(listener);
    }

    /** Forgets the listeners and leaves the connection. */
    public void clear() {
        chatListeners.clear();
        chatterListeners.clear();
        if (connection != null) {
            connection.removeListener(this);
            connection = null;
        }
    }

    /**
     * Sends text to the room the user is in, in the layout of the room text broadcast, with the
     * user's own entry of the room as sender on channel 0; the server broadcasts it to the room's
     * users, the sender included. False without a room or a connection.
     */
    public boolean send(String text) {
        RoomSession room = RoomContext.getRoomService();
        if (connection == null || room == null) {
            return false;
        }
        MyRoomInfo self = room.chatState;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.writeInt(out, room.state.subRoomId);
            IOUtils.writeInt(out, self.uin);
            out.write(self.userType);
            IOUtils.writeInt(out, self.privilege);
            out.write(self.gender.ordinal());
            byte[] nick = (self.nick == null ? "" : self.nick).getBytes("UTF-8");
            IOUtils.writeShort(out, nick.length);
            out.write(nick);
            out.write(0);
            byte[] bytes = text.getBytes("UTF-8");
            IOUtils.writeShort(out, bytes.length);
            out.write(bytes);
            return connection.send(out.toByteArray(), COMMAND_ROOM_TEXT, SUBCOMMAND_ROOM_TEXT);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean onPacket(Packet packet) {
        if (packet.command != COMMAND_ROOM_TEXT || packet.subCommand != SUBCOMMAND_ROOM_TEXT) {
            return false;
        }
        ChatEvent event;
        try {
            event = parse(packet.body);
        } catch (IOException e) {
            Logger2.warn("ChatterService", "room text does not parse: " + e);
            return true;
        }
        // Text for another sub-room than the current one is dropped.
        if (event != null) {
            for (ChatListener listener : chatListeners) {
                listener.onChatEvent(event);
            }
            for (ChatterListener listener : chatterListeners) {
                listener.onChatterChanged(event);
            }
        }
        return true;
    }

    static ChatEvent parse(byte[] body) throws IOException {
        PacketReader reader = new PacketReader(body);
        long subRoomId = reader.readNumber(4);
        if (subRoomId != RoomContext.getSubRoomId()) {
            return null;
        }
        MyRoomInfo sender = new MyRoomInfo();
        sender.uin = reader.readNumber(4);
        sender.userType = (int) reader.readNumber(1);
        sender.privilege = (int) reader.readNumber(4);
        sender.gender = Gender.valueOf((int) reader.readNumber(1));
        byte[] nick = reader.readBytes();
        sender.nick = nick == null ? "" : new String(nick, "UTF-8");
        sender.isSelf = sender.uin == AccountManager.getInstance().getUin();
        int channel = (int) reader.readNumber(1);
        byte[] text = reader.readBytes();

        ChatMessage message = new ChatMessage();
        message.type = ChatMessage.Type.text;
        message.sender = sender;
        message.extra = new Hummer();
        message.extra.elements.add(new TextElement(text == null ? "" : new String(text, "UTF-8")));

        ChatEvent event = new ChatEvent();
        event.eventType = 4097;
        event.channel = channel;
        event.data = message;
        return event;
    }
}
