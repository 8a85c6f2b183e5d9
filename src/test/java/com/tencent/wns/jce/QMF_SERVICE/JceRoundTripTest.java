/*
 * Encodes WNS request structs to JCE bytes and decodes them into fresh instances, expecting
 * equality. The cases are a nested struct with a negative byte, a long string with a non-ASCII
 * char plus a byte array, and empty input for a struct with a required field. encode and input
 * both set UTF-8 as the server encoding, so strings are written and read the same way.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import org.junit.Test;

/** The WNS requests the client sends read back equal from their JCE encoding. */
public class JceRoundTripTest {

    private static byte[] encode(com.qq.taf.jce.JceStruct struct) {
        JceOutputStream out = new JceOutputStream();
        // Both sides use UTF-8, so the non-ASCII char in the uid request's code round-trips.
        out.setServerEncoding("UTF-8");
        struct.writeTo(out);
        return out.toByteArray();
    }

    private static JceInputStream input(byte[] data) {
        JceInputStream in = new JceInputStream(data);
        in.setServerEncoding("UTF-8");
        return in;
    }

    @Test
    public void handShakeRequestWithNestedStructReadsBackEqual() {
        // 70000 is beyond the range of a short and -2 is a negative byte, so a narrowed or
        // sign-lost field would not read back equal.
        WnsCmdHandShakeReq sent = new WnsCmdHandShakeReq(70000, new SdkConnMgrInfo((byte) 1, (byte) -2, (byte) 0));
        WnsCmdHandShakeReq read = new WnsCmdHandShakeReq();
        read.readFrom(input(encode(sent)));
        assertEquals(sent, read);
        assertEquals(-2, read.mgr_info.apn_type);
    }

    @Test
    public void uidRequestReadsBackItsCodeAndExtraBytes() {
        // 300 bytes with only the last one set to 7, so a truncated or zero-filled read would
        // differ.
        byte[] extra = new byte[300];
        extra[299] = 7;
        // One non-ASCII char padded with "code" until the length reaches 200: 1 + 4 × 50 gives 201
        // chars.
        StringBuilder code = new StringBuilder("码");
        while (code.length() < 200) {
            code.append("code");
        }
        WnsCmdGetUidByBusiIdReq sent = new WnsCmdGetUidByBusiIdReq(-5, code.toString(), extra);
        WnsCmdGetUidByBusiIdReq read = new WnsCmdGetUidByBusiIdReq();
        read.readFrom(input(encode(sent)));
        assertEquals(code.toString(), read.code);
        assertArrayEquals(extra, read.extra);
        assertEquals(sent, read);
    }

    @Test(expected = IllegalStateException.class)
    public void handShakeRequestWithoutItsRequiredTypeIsRefused() {
        // Empty input holds none of the struct's required fields, so reading is expected to throw
        // IllegalStateException.
        new WnsCmdHandShakeReq().readFrom(input(new byte[0]));
    }
}
