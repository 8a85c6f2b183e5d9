/*
 * Value object identifying a user in a room by room id, uin and display name. equals compares all
 * three fields and hashCode folds both longs and the name's hash.
 */
package com.tencent.od.app.fragment.gift;

public final class GiftUser {
    final long roomId;
    final long uin;
    final String name;

    public GiftUser(long roomId, long uin, String name) {
        this.roomId = roomId;
        this.uin = uin;
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiftUser giftUser = (GiftUser) o;

        return roomId == giftUser.roomId && uin == giftUser.uin && name.equals(giftUser.name);

    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into an int by XOR of its halves, the same way Long.hashCode does.
        int result = (int) (roomId ^ (roomId >>> 32));
        result = 31 * result + (int) (uin ^ (uin >>> 32));
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "GiftUser{" +
                "roomId=" + roomId +
                ", uin=" + uin +
                ", name='" + name + '\'' +
                '}';
    }
}
