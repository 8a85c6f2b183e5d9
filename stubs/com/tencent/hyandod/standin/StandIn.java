// Stand-in for the app's own servers (none of them can be had here): one plain server on the
// loopback address that speaks the client's wire formats with the project's own message classes.
// Its answers are computed from each request, from the data file beside it (standin.json, Data)
// and from the little state that sessions make (Sessions); it is no rebuilt back end.
// Every connection comes in on one port, and its first bytes tell the transport, as the client
// writes them: a WNS frame (T1, WnsAccess) opens with its 4-byte length (00 00 ..), a report frame
// (T9, ReportAccess) with F1 00, an HTTP request (T3a, T4, T5, T6; HttpAccess) with its method, and
// a proxy frame (T2, ProxyAccess) with its 2-byte length, an IM frame (T8, ImAccess) with F2. The
// transports dispatch to handlers that are registered by WNS command name, by proxy command and
// subcommand, by HTTP path and by od CS command (CsAccess, over HTTP or IM), each family in its own
// file (LoginCommands, HallCommands, WebCommands; the live room's RoomCommands, Streams,
// AnchorCommands, GiftCommands, FansCommands, OperationCommands; the od's OdLoginCommands,
// OdProfileCommands, OdRoomCommands, OdGiftCommands).
package com.tencent.hyandod.standin;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StandIn {

    /** An answer that refuses a request, with the code that the client reads (WNS biz code, HTTP status, result). */
    public static final class Refusal extends Exception {
        public final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final Data data;
    public final Sessions sessions;
    public final WnsAccess wns;
    public final ProxyAccess proxy;
    public final HttpAccess http;
    public final CsAccess cs = new CsAccess();
    private final ImAccess im;
    private final ServerSocket server;
    private final Set<Socket> connections = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());

    private StandIn(Data data) throws IOException {
        this.data = data;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        sessions = new Sessions(data);
        wns = new WnsAccess(sessions);
        proxy = new ProxyAccess(sessions);
        http = new HttpAccess();
        im = new ImAccess(sessions, cs);
        LoginCommands.register(this);
        HallCommands.register(this);
        WebCommands.register(this);
        RoomCommands.register(this);
        Streams.register(this);
        AnchorCommands.register(this);
        GiftCommands.register(this);
        FansCommands.register(this);
        OperationCommands.register(this);
        OdLoginCommands.register(this);
        OdProfileCommands.register(this);
        OdRoomCommands.register(this);
        OdGiftCommands.register(this);
    }

    /** Starts the stand-in on a free loopback port with the data file that ships beside it. */
    public static StandIn start() throws IOException {
        final StandIn standIn = new StandIn(Data.load());
        daemon("standin-accept", new Runnable() {
            @Override
            public void run() {
                standIn.accept();
            }
        });
        return standIn;
    }

    /** "host:port" of the one port that serves every transport. */
    public String address() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** The start of the URLs that the stand-in hands out for what it serves itself (images, downloads). */
    public String baseUrl() {
        return "http://" + address();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Closes the port and every connection on it. */
    public void stop() {
        try {
            server.close();
            for (Socket socket : connections) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                connections.add(socket);
                daemon("standin-connection", new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            PushbackInputStream in = new PushbackInputStream(socket.getInputStream(), 2);
            int first = in.read();
            int second = in.read();
            if (second < 0) {
                socket.close();
                return;
            }
            in.unread(new byte[]{(byte) first, (byte) second});
            if (first == 0 && second == 0) {
                wns.serve(socket, in);
            } else if (first == com.tencent.TIMLink.MARK) {
                im.serve(socket, in);
            } else if (first == 0xF1) {
                ReportAccess.serve(socket, in);
            } else if (Character.isLetter(first)) {
                http.serve(socket, in);
            } else {
                proxy.serve(socket, in);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            connections.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static void daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }
}
