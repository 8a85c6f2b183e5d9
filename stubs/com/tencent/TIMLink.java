// Stand-in for the TIM IM SDK's connection to its IM server (closed SDK): one TCP connection,
// opened at login, to the server that the setting hy.debug.server names (the app's servers'
// stand-in plays the IM server). Frames both ways: F2 | int n | n bytes, the bytes as DataOutput:
//   login (1): int sdkAppId, UTF identifier, UTF userSig  ->  (1) int code, UTF message
//   send (2): int seq, message                            ->  (3) int seq, int code, UTF message
//   incoming (4): message
// A message: byte conversation type (TIMConversationType ordinal), UTF peer, UTF sender, int n,
// n elements: byte type (TIMElemType ordinal), then text: UTF; face: int index; custom: UTF desc,
// int n, n bytes. An incoming message's peer is the group, or for C2C the other user.
package com.tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class TIMLink implements TIMManager.Endpoint {
    /** The first byte of every frame. */
    public static final int MARK = 0xF2;
    public static final int LOGIN = 1;
    public static final int SEND = 2;
    public static final int SENT = 3;
    public static final int INCOMING = 4;
    /** The error code of a send or login that the connection's loss cut off. */
    public static final int ERR_NETWORK = 6200;

    /** A login that the server refused, with its code. */
    public static final class Refused extends IOException {
        public final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Socket socket;
    private final DataInputStream in;
    private final AtomicInteger seq = new AtomicInteger();
    private final Map<Integer, TIMValueCallBack<TIMMessage>> waiting = new ConcurrentHashMap<>();
    private final Map<Integer, TIMMessage> sent = new ConcurrentHashMap<>();

    private TIMLink(Socket socket) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
    }

    /** Connects to "host:port" and logs in; then the link reads what the server sends. */
    static TIMLink open(String server, int sdkAppId, String identifier, String userSig) throws IOException {
        int colon = server.lastIndexOf(':');
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 5000);
        TIMLink link = new TIMLink(socket);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(LOGIN);
            out.writeInt(sdkAppId);
            out.writeUTF(identifier);
            out.writeUTF(userSig == null ? "" : userSig);
            link.write(bytes.toByteArray());
            DataInputStream answer = new DataInputStream(new ByteArrayInputStream(readFrame(link.in)));
            answer.readByte();
            int code = answer.readInt();
            if (code != 0) {
                throw new Refused(code, answer.readUTF());
            }
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        Thread reader = new Thread(link::read, "TIMLink");
        reader.setDaemon(true);
        reader.start();
        return link;
    }

    @Override
    public void send(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        int id = seq.incrementAndGet();
        waiting.put(id, callback);
        sent.put(id, msg);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(SEND);
            out.writeInt(id);
            writeMessage(out, msg);
            write(bytes.toByteArray());
        } catch (IOException e) {
            answer(id, ERR_NETWORK, String.valueOf(e.getMessage()));
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private synchronized void write(byte[] body) throws IOException {
        writeFrame(socket.getOutputStream(), body);
    }

    private void read() {
        try {
            while (true) {
                DataInputStream frame = new DataInputStream(new ByteArrayInputStream(readFrame(in)));
                int op = frame.readByte();
                if (op == SENT) {
                    int id = frame.readInt();
                    answer(id, frame.readInt(), frame.readUTF());
                } else if (op == INCOMING) {
                    TIMMessage msg = readMessage(frame);
                    TIMManager.getInstance().receive(msg.conversation.getType(), msg.conversation.getPeer(), msg.sender, msg);
                }
            }
        } catch (IOException e) {
            for (Integer id : waiting.keySet()) {
                answer(id, ERR_NETWORK, "connection lost");
            }
        }
    }

    private void answer(int id, int code, String message) {
        TIMValueCallBack<TIMMessage> callback = waiting.remove(id);
        TIMMessage msg = sent.remove(id);
        if (callback == null) {
            return;
        }
        if (code == 0) {
            TIMManager.onMain(() -> callback.onSuccess(msg));
        } else {
            TIMManager.onMain(() -> callback.onError(code, message));
        }
    }

    public static void writeFrame(OutputStream out, byte[] body) throws IOException {
        DataOutputStream frame = new DataOutputStream(out);
        frame.writeByte(MARK);
        frame.writeInt(body.length);
        frame.write(body);
        frame.flush();
    }

    public static byte[] readFrame(InputStream in) throws IOException {
        DataInputStream frame = new DataInputStream(in);
        if (frame.readUnsignedByte() != MARK) {
            throw new IOException("not an IM frame");
        }
        byte[] body = new byte[frame.readInt()];
        frame.readFully(body);
        return body;
    }

    public static void writeMessage(DataOutputStream out, TIMMessage msg) throws IOException {
        out.writeByte(msg.conversation.getType().ordinal());
        out.writeUTF(msg.conversation.getPeer());
        out.writeUTF(msg.sender == null ? "" : msg.sender);
        out.writeInt((int) msg.getElementCount());
        for (int i = 0; i < msg.getElementCount(); i++) {
            TIMElem elem = msg.getElement(i);
            out.writeByte(elem.getType().ordinal());
            if (elem instanceof TIMTextElem) {
                out.writeUTF(((TIMTextElem) elem).getText());
            } else if (elem instanceof TIMFaceElem) {
                out.writeInt(((TIMFaceElem) elem).getIndex());
            } else {
                TIMCustomElem custom = (TIMCustomElem) elem;
                out.writeUTF(custom.getDesc());
                out.writeInt(custom.getData().length);
                out.write(custom.getData());
            }
        }
    }

    public static TIMMessage readMessage(DataInputStream in) throws IOException {
        TIMMessage msg = new TIMMessage();
        TIMConversationType type = TIMConversationType.values()[in.readByte()];
        msg.conversation = new TIMConversation(type, in.readUTF());
        msg.sender = in.readUTF();
        for (int n = in.readInt(); n > 0; n--) {
            TIMElemType elemType = TIMElemType.values()[in.readByte()];
            if (elemType == TIMElemType.Text) {
                TIMTextElem text = new TIMTextElem();
                text.setText(in.readUTF());
                msg.addElement(text);
            } else if (elemType == TIMElemType.Face) {
                TIMFaceElem face = new TIMFaceElem();
                face.setIndex(in.readInt());
                msg.addElement(face);
            } else {
                TIMCustomElem custom = new TIMCustomElem();
                custom.setDesc(in.readUTF());
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                custom.setData(data);
                msg.addElement(custom);
            }
        }
        return msg;
    }

    /** A message of the conversation (type, peer) from the sender, for the server to hand on. */
    public static TIMMessage message(TIMConversationType type, String peer, String sender, TIMMessage from) {
        TIMMessage msg = new TIMMessage();
        for (int i = 0; i < from.getElementCount(); i++) {
            msg.addElement(from.getElement(i));
        }
        msg.conversation = new TIMConversation(type, peer);
        msg.sender = sender;
        return msg;
    }
}
