/*
 * Carries one seat stream's description through a Parcel: writeToParcel writes the eight fields in
 * a fixed order, and the private constructor, reached through CREATOR, reads them back in that
 * same order.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video stream that an anchor offers: its video id (the seat part of the CDN URL), size and
 * bitrate, with the priority, score and rank that RoomInfo.getBestItem weighs.
 */
public final class RoomSeatItem implements Parcelable {
    public int videoId;
    public int width;
    public int height;
    public int bitrate;
    public boolean isEmpty;
    public int priority;
    public int score;
    public int rank;

    public static final Parcelable.Creator<RoomSeatItem> CREATOR = new Parcelable.Creator<RoomSeatItem>() {
        @Override
        public RoomSeatItem createFromParcel(Parcel parcel) {
            return new RoomSeatItem(parcel);
        }

        @Override
        public RoomSeatItem[] newArray(int size) {
            return new RoomSeatItem[size];
        }
    };

    public RoomSeatItem() {
    }

    /**
     * The reads must match writeToParcel field for field; reordering a field, or adding one on
     * only one side, shifts every later value.
     */
    private RoomSeatItem(Parcel parcel) {
        videoId = parcel.readInt();
        width = parcel.readInt();
        height = parcel.readInt();
        bitrate = parcel.readInt();
        // isEmpty travels as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isEmpty = parcel.readByte() != 0;
        priority = parcel.readInt();
        score = parcel.readInt();
        rank = parcel.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(videoId);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(bitrate);
        parcel.writeByte((byte) (isEmpty ? 1 : 0));
        parcel.writeInt(priority);
        parcel.writeInt(score);
        parcel.writeInt(rank);
    }

    @Override
    public String toString() {
        // Only the id, size and bitrate are printed; for example, 2, 1280, 720 and 1500 give
        // "videoId:2 1280x720 bitrate:1500".
        return "videoId:" + videoId + " " + width + "x" + height + " bitrate:" + bitrate;
    }
}
