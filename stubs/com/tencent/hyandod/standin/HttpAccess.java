// Stand-in for the app's HTTP servers (T3a the od CS CGI, T4 the od login CGI, T5 the other CGIs,
// T6 images and downloads): reads one HTTP/1.1 request per connection (a Content-Length or chunked
// body), hands it to the handler registered for its path, else for the longest registered path
// that ends with "/" and starts it, and writes the answer with "Connection: close". A path that no
// handler takes gets 404; a refused request gets the refusal's code as its status.
package com.tencent.hyandod.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpAccess {

    public interface Handler {
        /** The answer; a refusal's code goes back as status, and any other failure as 400. */
        Reply answer(Exchange exchange) throws Exception;
    }

    public static final class Exchange {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        /** Header names in lower case. */
        public final Map<String, String> headers;
        public final byte[] body;

        Exchange(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String type, String body) {
            return new Reply(200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

    /** A path, or with a trailing "/" every path below it. */
    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    void serve(Socket socket, InputStream in) throws IOException {
        String[] line = readLine(in).split(" ");
        Map<String, String> headers = new LinkedHashMap<String, String>();
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
        }
        if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
            socket.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        }
        String target = line[1];
        int mark = target.indexOf('?');
        String path = mark < 0 ? target : target.substring(0, mark);
        Exchange exchange = new Exchange(line[0], path, query(mark < 0 ? "" : target.substring(mark + 1)), headers, body(in, headers));
        Reply reply;
        Handler handler = find(path);
        try {
            reply = handler == null ? new Reply(404, "text/plain", ("no handler for " + path).getBytes(StandardCharsets.UTF_8))
                    : handler.answer(exchange);
        } catch (Exception e) {
            int status = e instanceof StandIn.Refusal ? ((StandIn.Refusal) e).code : 400;
            reply = new Reply(status, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
        write(socket.getOutputStream(), reply);
    }

    /** The handler that takes the path; null when none does. */
    public Handler find(String path) {
        Handler handler = handlers.get(path);
        for (int slash = path.lastIndexOf('/'); handler == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
            handler = handlers.get(path.substring(0, slash + 1));
        }
        return handler;
    }

    private static void write(OutputStream out, Reply reply) throws IOException {
        // Every status below 400 gets the reason phrase OK and every other gets Error, whereas
        // HTTP servers usually send the phrase that belongs to the code, such as Not Found for
        // 404.
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(reply.status).append(reply.status < 400 ? " OK" : " Error").append("\r\n");
        head.append("Content-Type: ").append(reply.type).append("\r\n");
        head.append("Content-Length: ").append(reply.body.length).append("\r\n");
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(reply.body);
        out.flush();
    }

    private static Map<String, String> query(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Anything after a ';' in a chunk-size line is dropped, and the loop stops at the
            // zero-size chunk without reading the trailer section and its closing empty line,
            // which an HTTP/1.1 server reads before the request is complete.
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return in.readNBytes(length == null ? 0 : Integer.parseInt(length));
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
