/*
 * Frames requests onto a socket and splits the incoming byte stream into decoded packets. send
 * encodes a request, registers its callbacks with the static CsRequestManager, and queues the
 * bytes on SendHandler, which writes them on its looper. ReceiveThread reads the stream into
 * buffer, cuts it into length-prefixed frames, decodes each one, and hands the results to CsTask
 * and the codec. Both directions stop while closed is true, which is its initial value. A write
 * error, read error or end of stream calls listener.stopKeepAlive, and the receive thread closes
 * the driver when it exits.
 */
package com.tencent.hy.kernel.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.CsRequestManager;
import com.tencent.hy.kernel.cs.CsTask;
import com.tencent.qt.framework.util.BitStream;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 通道驱动类
 */
public final class ProtocolDriver {
    /**
     * Shared by every driver; responses found by ReceiveThread are matched against it through
     * CsTask.
     */
    static final CsRequestManager csManager = new CsRequestManager();
    /**
     * Static frame sequence counter shared by all drivers; encode takes and advances it.
     */
    static short sequence = 1;
    public static int endOfStream = -1;
    /**
     * 接收数据的buffer区域
     */
    BitStream buffer = new BitStream();
    /**
     * Writes queued frames, so it must be set before send is called with closed false.
     */
    SendHandler sender;
    /**
     * 输入流
     */
    InputStream inputStream;
    /**
     * 输出流
     */

    OutputStream outputStream;
    /**
     * 消息头
     */

    byte[] header = ProtocolConstants.Markers.HEAD_A;
    /**
     * 数据接收线程
     */
    ReceiveThread receiver;
    Socket socket;
    /**
     * Sizes, writes, reads and dispatches the codec's part of a packet. Without a codec, encode
     * and decode both return null.
     */
    PacketCodec codec;
    /**
     * Told through stopKeepAlive when the connection fails while the driver is still open.
     */
    Disconnectable listener;
    /**
     * 是否关闭
     */
    boolean closed = true;



    /**
     * 发送请求数据
     *
     * @param request 发送请求数据
     * @return 发送结果
     */
    public final boolean send(final NetRequest request) {
        boolean sent = false;
        if (!this.closed) {

            // encode assigns request.seq, so it must run before register, which receives that seq.
            byte[] data = this.encode(request);

            if (data != null) {

                csManager.register((short) request.seq, request.sequence,
                        request.command, request.subCommand, request.responseCallback,
                        request.timeoutCallback, request.request);
                // Once handed to csManager, the callbacks and request body are no longer
                // referenced from the request.
                request.timeoutCallback = null;
                request.responseCallback = null;
                request.request = null;
                // The write happens later on the sender's looper, so a true result means the frame
                // is queued, not written.
                this.sender.sendMessage(this.sender.obtainMessage(
                        1,
                        data));


                sent = true;
            }
        }
        return sent;
    }


    /**
     * 关闭端口
     */
    public final void close() {
        // closed is set before the streams close, so the receive loop ends and its error paths
        // skip stopKeepAlive.
        if (!this.closed) {
            this.closed = true;
            try {
                Logger2.verbose("ProtocolDriver", "output socket close()");
                this.inputStream.close();
                this.outputStream.close();
                this.socket.close();
                this.receiver = null;
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }



    /**
     * 编码
     *
     * @return 编码结果
     */
    private byte[] encode(final NetRequest request) {
        byte[] dataBlock = null;
        try {
            if (this.codec != null) {
                // The length field counts 12 fixed bytes, the codec's part, the body and 2 more.
                // On incoming frames the same field is read as the whole frame size, including
                // itself.
                int size = 12 + this.codec.getPacketSize(request);
                if (request.body != null) {
                    size += request.body.length;
                }
                size += 2;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                IOUtils.writeShort(baos, size);
                baos.write(this.header);

                // Fixed type field, which decode reads back into packet.type.
                IOUtils.writeShort(baos, 9602);

                IOUtils.writeShort(baos, request.command);

                // Takes the shared counter and stores the result in request.seq for send to
                // register.
                IOUtils.writeShort(baos, request.seq = sequence++ % 65535);

                IOUtils.writeInt(baos, request.timestamp);

                // If the codec refuses the request, encode returns null and send reports false.
                if (this.codec.writePacket(request, baos)) {

                    if ((request.body != null) && (request.body.length > 0)) {
                        baos.write(request.body);
                    }

                    baos.write(ProtocolConstants.Markers.TAIL);
                    dataBlock = baos.toByteArray();

                }
            }
        } catch (IOException e) {
            Logger2.logException(e);
        }
        return dataBlock;
    }

    /**
     * 解码方法
     *
     * @param data 原始数据
     * @return 解码结果
     */
    public final Packet decode(final byte[] data) {
        // HEAD_A and HEAD_B both set valid; HEAD_B packets carry no timestamp, HEAD_C packets an
        // 8-byte one.
        boolean valid = false;
        boolean big = true;
        Packet packet = Packet.obtain();
        byte[] hd = ProtocolConstants.Markers.HEAD_A;
        byte[] tl = ProtocolConstants.Markers.TAIL;
        byte[] hdc = ProtocolConstants.Markers.HEAD_C;
        valid = IOUtils.startWiths(data, hd);
        if (!valid) {
            valid = IOUtils.startWiths(data, ProtocolConstants.Markers.HEAD_B);
        }

        // big only tells whether a timestamp follows; it is false only for HEAD_B frames.
        if (IOUtils.startWiths(data, ProtocolConstants.Markers.HEAD_B)) {
            big = false;
        }

        if (valid || IOUtils.startWiths(data, hdc)) {
            if (IOUtils.endWiths(data, tl)) {

                // Every head kind is skipped by HEAD_A's length. end is the byte count between
                // head and tail, not an index.
                int start = hd.length;
                int end = data.length - start - tl.length;

                ByteArrayInputStream bais = new ByteArrayInputStream(data,
                        start, end);

                try {
                    // After the head come the 16-bit type, command and seq, then the timestamp if
                    // there is one.
                    packet.type = IOUtils.readShort(bais);
                    packet.command = IOUtils.readShort(bais);
                    packet.seq = IOUtils.readShort(bais);

                    if (big) {
                        if (valid) {
                            packet.timestamp = IOUtils.readInt(bais);
                        } else {
                            // HEAD_C的包时间戳为8字节
                            packet.timestamp = IOUtils.readNumber(bais, 8, true);
                        }
                    }

                    if (this.codec != null) {
                        // The codec reads its own fields, and a false result discards the packet.
                        valid = this.codec.readPacket(packet, bais);
                        if (!valid) {
                            packet = null;
                        } else if (bais.available() > 0) {
                            packet.extra = IOUtils.readBytes(bais, bais
                                    .available());
                        }
                    } else {
                        packet = null;
                    }
                } catch (IOException e) {
                    Logger2.verbose("ProtocolDriver", "unpack error!!!");
                    packet = null;
                }

            } else {
                packet = null;
            }

        } else {
            packet = null;
        }
        return packet;
    }


    /**
     * 数据发送端
     */
    final class SendHandler extends Handler {

        public SendHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1: {
                        byte[] packet = (byte[]) msg.obj;
                        outputStream.write(packet, 0, packet.length);

                        break;
                    }
                }
            } catch (IOException e) {
                Logger2.logException(e);

                if (listener != null) {
                    listener.stopKeepAlive();
                }
            }
        }
    }

    /**
     * 接收处理线程
     */
    final class ReceiveThread extends Thread {


        @Override
        public final void run() {

            // Reads up to 1024 bytes at a time. A frame may span several reads, or one read may
            // hold several frames.
            int size = 1024;
            byte[] temp = new byte[size];
            while (!closed) {
                try {
                    int read = inputStream.read(temp);
                    if (read != endOfStream) {
                        buffer.write(temp, 0, read, true);
                        while (true) {

                            // 前2字节为包长度（含长度本身），数据不足一个完整包时等待后续数据
                            int available = buffer.available() / 8;
                            byte[] packetData;
                            // The buffer counts bits, so available is in bytes. Two bytes or fewer
                            // cannot hold anything past the length field.
                            if (available <= 2) {
                                packetData = null;
                            } else {
                                // Peeks at the length without consuming it, so an incomplete frame
                                // stays in the buffer until the next read.
                                int packetSize = (int) buffer.preReadBits(16);
                                // A length under 2 cannot even cover itself, so the stream is
                                // treated as broken and the catch below ends the loop.
                                if (packetSize < 2) {
                                    throw new IOException("invalid packet length " + packetSize);
                                }
                                if (packetSize > available) {
                                    packetData = null;
                                } else {
                                    // Example: with 30 bytes buffered and a length of 20, the 2
                                    // length bytes are skipped, 18 bytes form the frame, and 10
                                    // remain for the next pass.
                                    buffer.skip(16);
                                    packetData = new byte[packetSize - 2];
                                    buffer.read(packetData);
                                    buffer.compact();
                                }
                            }
                            if (packetData != null) {
                                Packet packet = decode(packetData);
                                if (packet != null) {
                                    CsRequestManager manager = csManager;
                                    short seq = (short) packet.seq;
                                    int command = packet.command;
                                    byte[] payload = packet.body;
                                    // Command 403 is not matched against csManager, but it still
                                    // reaches the codec.
                                    if (command != 403) {
                                        TaskExecutor.getInstance().post(
                                                new CsTask(manager, seq, command, payload));
                                    }
                                    if (codec != null) {
                                        codec.dispatchPacket(packet);
                                    }
                                }

                            } else {
                                break;
                            }
                        }
                    } else {
                        Logger2.info("ProtocolDriver", "ProtocolDriver socket error");
                        // A disconnect is reported only if close did not end the stream.
                        if (!closed) {
                            if (listener != null) {
                                listener.stopKeepAlive();
                            }
                        }
                        break;
                    }
                } catch (IOException e) {
                    Logger2.logException(e);
                    // Only a failure while the driver is open is reported; after close, a stream
                    // error is expected.
                    if (!closed) {
                        if (listener != null) {
                            listener.stopKeepAlive();
                        }
                    }
                    Logger2.logException(e);
                    break;
                }
            }
            // Marks the driver closed so later send calls return false, and releases the socket.
            close();
            Logger2.verbose("ProtocolDriver", "receiver thread done!!!");
        }


    }

}
