package com.tencent.wns.util;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.wns.log.WnsLog;

/** Encodes JCE structs to bytes and decodes bytes into a new struct of a class (UTF-8 strings). */
public final class JceCodec {

    private JceCodec() {
    }

    public static byte[] encode(JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        out.setServerEncoding("utf8");
        struct.writeTo(out);
        return out.toByteArray();
    }

    /** Null when the data is missing or does not decode into the class. */
    public static JceStruct decode(Class<? extends JceStruct> type, byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            JceStruct struct = type.newInstance();
            JceInputStream in = new JceInputStream(data);
            in.setServerEncoding("utf8");
            struct.readFrom(in);
            return struct;
        } catch (Exception e) {
            WnsLog.warn("JceUtil2", "decode " + type.getSimpleName() + " failed", e);
            return null;
        }
    }
}
