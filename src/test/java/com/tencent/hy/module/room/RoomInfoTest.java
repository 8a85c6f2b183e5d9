/*
 * Round-trips a RoomInfo through an Android Parcel under Robolectric and checks which seat
 * getBestItem picks: an empty seat is skipped even with the top values, a seat higher in one value
 * but lower in another does not replace the current pick, and a room of only empty seats gives
 * null.
 */
package com.tencent.hy.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomInfoTest {

    /**
     * Sets the three ranking values and the empty flag directly, so each test states the numbers
     * it compares.
     */
    private static RoomSeatItem seat(int videoId, int priority, int score, int rank, boolean empty) {
        RoomSeatItem item = new RoomSeatItem();
        item.videoId = videoId;
        item.priority = priority;
        item.score = score;
        item.rank = rank;
        item.isEmpty = empty;
        return item;
    }

    @Test
    public void anchorAndStreamsCrossAParcelAndTheBestStreamIsPicked() {
        RoomInfo info = new RoomInfo();
        info.anchorUin = 4000000001L;
        info.anchorName = "主播";
        info.addItem(seat(1, 1, 1, 1, false));
        info.addItem(seat(2, 2, 5, 3, false));
        info.addItem(seat(3, 9, 9, 9, true));

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to 0 lets CREATOR read
        // from the first field.
        parcel.setDataPosition(0);
        RoomInfo copy = RoomInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(4000000001L, copy.anchorUin);
        assertEquals("主播", copy.anchorName);
        // The empty stream scores highest but is skipped.
        assertEquals(2, copy.getBestItem().videoId);
    }

    @Test
    public void aStreamHigherInOneValueButLowerInAnotherDoesNotWin() {
        RoomInfo info = new RoomInfo();
        info.addItem(seat(1, 2, 2, 2, false));
        // Seat 2 has the higher priority (3 against 2) but the lower score (1 against 2), so seat
        // 1, added first, stays the pick.
        info.addItem(seat(2, 3, 1, 2, false));
        assertEquals(1, info.getBestItem().videoId);

        RoomInfo none = new RoomInfo();
        none.addItem(seat(1, 1, 1, 1, true));
        assertNull(none.getBestItem());
    }
}
