/*
 * Checks how ODGift reads a GiftInfo message and how its owned count changes with time. fromWire
 * round-trips each message through bytes before building, so the builder sees what a wire read
 * would. The free-gift test moves Robolectric's shadow clock and passes
 * SystemClock.elapsedRealtime() to ownedCount, so counts depend on time since the build, the
 * stockAge already run and any useStock call.
 */
package com.tencent.od.app.fragment.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.od.common.IODLocalObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ODGiftTest {

    private static ODGift fromWire(GiftInfo info) throws Exception {
        // Serializing and parsing back gives unset fields their protocol defaults, as a real read
        // would.
        GiftInfo read = GiftInfo.parseFrom(MessageNano.toByteArray(info));
        return new ODGift.Builder().fromProtocol(read).build();
    }

    @Test
    public void giftListEntryIsReadFromTheWire() throws Exception {
        GiftInfo info = new GiftInfo();
        info.giftId = 31;
        info.giftName = "玫瑰";
        info.price = 10;
        info.iconUrl = "http://gift/31.png";
        info.categoryId = 2;
        info.purchasable = true;
        info.stockCount = 3;

        ODGift gift = fromWire(info);

        assertEquals(31, gift.id);
        assertEquals("玫瑰", gift.name);
        assertEquals(10, gift.price);
        assertEquals("http://gift/31.png", gift.iconUrl);
        assertEquals(2, gift.categoryId);
        assertTrue(gift.purchasable);
        assertFalse(gift.isFree());
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // With price 10 the gift is not free, and its stock stays at 3 after an hour.
        assertEquals("a bought gift gains no stock over time", 3, gift.ownedCount(android.os.SystemClock.elapsedRealtime()));
    }

    /**
     * No fields are set, so giftId stays 0 after the round trip and the builder throws.
     */
    @Test(expected = IODLocalObject.IllegalArgsException.class)
    public void entryWithoutGiftIdIsRefused() throws Exception {
        fromWire(new GiftInfo());
    }

    @Test
    public void freeGiftGrowsEachPeriodUpToNineAndKeepsItsProgressWhenUsed() throws Exception {
        GiftInfo info = new GiftInfo();
        info.giftId = 9999;
        info.stockCount = 2;
        info.stockAge = 60; // one minute of the current period already run
        ODGift gift = fromWire(info);
        assertTrue(gift.isFree());
        assertEquals(2, gift.ownedCount(android.os.SystemClock.elapsedRealtime()));

        // The asserts imply a three-minute period: the 60 s already run plus 120 s reaches 180 s
        // and adds one gift, 2 to 3.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertEquals(3, gift.ownedCount(android.os.SystemClock.elapsedRealtime()));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        gift.useStock(3); // 3 owned, one minute into the next period
        assertEquals(0, gift.ownedCount(android.os.SystemClock.elapsedRealtime()));
        // Using stock keeps the minute already run, so two more minutes complete the period and
        // give 1, not 0.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        assertEquals(1, gift.ownedCount(android.os.SystemClock.elapsedRealtime()));

        ShadowSystemClock.advanceBy(Duration.ofHours(5));
        // Five hours is far more than the periods needed, so the count stops at FREE_GIFT_MAX.
        assertEquals(ODGift.FREE_GIFT_MAX, gift.ownedCount(android.os.SystemClock.elapsedRealtime()));
    }
}
