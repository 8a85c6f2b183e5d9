/*
 * Reads single TLVs from byte streams, with the flag choosing big- or little-endian for the
 * length. It also checks that a value shorter than its declared length raises EOFException.
 */
package com.tencent.hy.kernel.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

public class TlvItemTest {

    @Test
    public void readsTypeLengthAndValueInEitherByteOrder() throws Exception {
        // Type 7, length 00 04, value 00 00 01 02: asLong gives 0x0102 = 258, and asShort is
        // expected to give the leading bytes 00 00, which is 0.
        TlvItem big = new TlvItem().readFrom(new ByteArrayInputStream(new byte[]{7, 0, 4, 0, 0, 1, 2}), true);
        assertEquals(7, big.type);
        assertEquals(258, big.asLong());
        assertEquals(0, big.asShort());

        // Little-endian length bytes 02 00 mean 2, so the value is FF 01; asShort is expected to
        // be 0xFF01 = 65281, a non-negative int.
        TlvItem little = new TlvItem().readFrom(new ByteArrayInputStream(new byte[]{9, 2, 0, (byte) 0xff, 1}), false);
        assertArrayEquals(new byte[]{(byte) 0xff, 1}, little.value);
        assertEquals(0xff01, little.asShort());
    }

    @Test(expected = EOFException.class)
    public void aValueShorterThanItsLengthFails() throws Exception {
        // The length says 5 but only two value bytes follow, so the read runs out of input.
        new TlvItem().readFrom(new ByteArrayInputStream(new byte[]{1, 0, 5, 1, 2}), true);
    }
}
