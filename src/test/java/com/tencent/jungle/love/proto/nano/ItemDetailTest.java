/*
 * Encodes an ItemDetail with edge values (an all-ones 32-bit kind, a negative time, an amount past
 * 32 bits), then checks that the byte count equals getSerializedSize. It also checks that every
 * field reads back unchanged after merging into a fresh instance.
 */
package com.tencent.jungle.love.proto.nano;

import static org.junit.Assert.assertEquals;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class ItemDetailTest {
    @Test
    public void roundTripsThroughMessageNano() throws Exception {
        ItemDetail detail = new ItemDetail();
        detail.kind = 0xFFFFFFFF; // uint32: 5 bytes on the wire, as computeSerializedSize counts it
        detail.level = 7;
        detail.time = -2L;
        detail.label = "rose";
        detail.amount = 1L << 40;

        byte[] data = MessageNano.toByteArray(detail);
        assertEquals(detail.getSerializedSize(), data.length);

        ItemDetail back = MessageNano.mergeFrom(new ItemDetail(), data, 0, data.length);
        assertEquals(0xFFFFFFFF, back.kind);
        assertEquals(7, back.level);
        assertEquals(-2L, back.time);
        assertEquals("rose", back.label);
        assertEquals(1L << 40, back.amount);
        // note was never set, so it reads back as the empty default rather than null.
        assertEquals("", back.note);
    }
}
