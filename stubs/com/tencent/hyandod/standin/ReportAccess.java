// Stand-in for the report collectors (T9): HuayangReporter and ReportClient write frames
// "F1 00 | u32 n | n bytes of a report message" and read nothing back; each frame is taken and
// logged, until the client closes the connection.
package com.tencent.hyandod.standin;

import android.util.Log;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class ReportAccess {

    private ReportAccess() {
    }

    static void serve(Socket socket, InputStream in) throws IOException {
        DataInputStream frames = new DataInputStream(in);
        try {
            while (true) {
                if (frames.readUnsignedShort() != 0xF100) {
                    throw new IOException("not a report frame");
                }
                byte[] report = new byte[frames.readInt()];
                frames.readFully(report);
                Log.i("StandIn", "report of " + report.length + " bytes from " + socket.getRemoteSocketAddress());
            }
        } catch (EOFException end) {
            // the client sent all it had
        }
    }
}
