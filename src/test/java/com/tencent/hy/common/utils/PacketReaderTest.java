/*
 * Reads a big-endian body laid out as a room push: a four-byte number, a one-byte TLV count, then
 * TLVs made of a one-byte type, a two-byte length and the value. It then checks that reads past
 * the end give -1 or null.
 */
package com.tencent.hy.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.hy.kernel.tlv.TlvItem;

import org.junit.Test;

public class PacketReaderTest {

    @Test
    public void readsNumbersThenTlvsAsARoomPushLaysThemOut() throws Exception {
        byte[] body = {
                0x00, 0x01, (byte) 0xE2, 0x40,      // sub room id 123456
                0x02,                                // two TLVs
                0x0D, 0x00, 0x02, 'h', 'y',          // name "hy"
                0x3C, 0x00, 0x02, 0x01, 0x2C,        // interval 300
        };
        PacketReader reader = new PacketReader(body);
        // The bytes 00 01 E2 40 are 0x0001E240, which is 123456.
        assertEquals(123456L, reader.readLong());
        assertEquals(2, reader.stream.read());
        TlvItem name = reader.readTlv();
        assertEquals(0x0D, name.type);
        assertEquals("hy", name.toString());
        TlvItem interval = reader.readTlv();
        assertEquals(0x3C, interval.type);
        // The value bytes 01 2C are 0x012C, which is 300.
        assertEquals(300, interval.asShort());
        // Every byte has been consumed, so a four-byte read yields -1 instead of throwing.
        assertEquals(-1L, reader.readNumber(4));
    }

    @Test
    public void aBlockIsReadAfterItsLengthAndNullOnceTheBodyEnds() throws Exception {
        // The two-byte length 0x0003 is followed by the three characters of "abc"; after them the
        // body is empty, so the next read gives null.
        PacketReader reader = new PacketReader(new byte[] {0x00, 0x03, 'a', 'b', 'c'});
        assertEquals("abc", reader.readString());
        assertNull(reader.readString());
    }
}
