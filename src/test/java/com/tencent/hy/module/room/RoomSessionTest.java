/*
 * Checks that a RoomSession keeps the main and sub room ids it was built with in its state, and
 * that setAnchor clears the recommended anchors only when the anchor's uin changes, with null
 * leaving no anchor and a uin of 0.
 */
package com.tencent.hy.module.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;

import org.junit.Test;

import java.util.ArrayList;

public class RoomSessionTest {

    private static RoomInfo anchor(long uin) {
        RoomInfo info = new RoomInfo();
        info.anchorUin = uin;
        return info;
    }

    @Test
    public void theJoinedRoomsMainAndSubIdsAreKeptWhereTheyAreRead() {
        RoomSession session = new RoomSession(1001L, 2002L);
        assertEquals(1001L, session.state.roomId);
        assertEquals(2002L, session.state.subRoomId);
        assertFalse(session.isExpired());
    }

    @Test
    public void recommendationsAreDroppedOnlyWhenTheAnchorChanges() {
        RoomSession session = new RoomSession(1L, 2L);
        session.recommendAnchors = new ArrayList<RecAnchorNode>();
        // The node is added only after this first setAnchor, so the later count of 1 shows just
        // what the same-uin call kept.
        session.setAnchor(anchor(7L));
        session.recommendAnchors.add(new RecAnchorNode());

        session.setAnchor(anchor(7L));
        assertEquals(1, session.recommendAnchors.size());

        // Uin 8 differs from 7, so the node added above is dropped.
        session.setAnchor(anchor(8L));
        assertTrue(session.recommendAnchors.isEmpty());
        assertEquals(8L, session.getAnchorUin());

        session.setAnchor(null);
        assertFalse(session.hasAnchor);
        assertEquals(0L, session.getAnchorUin());
    }
}
