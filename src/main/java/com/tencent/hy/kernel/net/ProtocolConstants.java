package com.tencent.hy.kernel.net;

/**
 * Frame markers of the proxy protocol: a frame is its length, a head marker, the packet and the
 * tail marker. The three heads have one length.
 */
public final class ProtocolConstants {
    private ProtocolConstants() {
    }

    public static final class Markers {
        /** With a 4-byte timestamp. */
        public static final byte[] HEAD_A = {0x02};
        /** Without a timestamp. */
        public static final byte[] HEAD_B = {0x04};
        /** With an 8-byte timestamp. */
        public static final byte[] HEAD_C = {0x05};
        public static final byte[] TAIL = {0x03};

        private Markers() {
        }
    }
}
