package com.tencent.od.kernel.dating;

/** The rooms that the app holds, found by room id (first id) or by show number (second id). A room looked up and not held yet is created and starts listening. */
public interface RoomManager {
    OdRoom getRoomByFirstId(long roomId);

    OdRoom getRoomBySecondId(long showNo);

    /** Re-keys the entry of this room by its current ids and drops other entries with its room id. */
    void updateRoom(OdRoom room);
}
