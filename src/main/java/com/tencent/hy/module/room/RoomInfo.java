/*
 * Carries one room's anchor, live-status and seat data between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must list fields in the same order and with the
 * same types. gender, nowTime and gameId are not written, so they come back as defaults after
 * unparceling. getBestItem picks a seat from the items list.
 */
package com.tencent.hy.module.room;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qt.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public final class RoomInfo
	implements Parcelable
{
	public long anchorUin;
	public int rankSize;
	public int pageIndex;
	public long timestamp;
	public String anchorName;
	public String anchorAvatar;
	public long roomUin;
	public int liveType;
	public int status;
	public boolean isLive;
	public int viewerCount;
	public int fansCount;
	public long startTime;
	public long endTime;
	/**
	 * Seat entries; starts empty and is filled by addItem or by readTypedList during unparceling.
	 */
	List<RoomSeatItem> items = new ArrayList<RoomSeatItem>();
	public boolean isLocked = false;
	public int rankLevel;
	public com.tencent.hy.kernel.account.Gender gender;
	public long nowTime;
	public int gameId;

	public static final Parcelable.Creator<RoomInfo> CREATOR = new Parcelable.Creator()
	{	
		//使用这个creator的类需要有一个Parcel参数的构造函数
		//这个createFromParcel方法就是把这个构造函数封装一下
		@Override
		public final RoomInfo createFromParcel(Parcel parcel) 
		{
			return new RoomInfo(parcel);
		}
		
		@Override
		public final RoomInfo[] newArray(int size) 
		{
			return new RoomInfo[size];
		}
	};
	
	//实现此方法时，通常需要在方法实现中就只是 return 0
	@Override
	public final int describeContents() 
	{
		return 0;
	}

	
	
	//实现此方法用于把对象的成员变量写到序列化parcel中
	@Override
	public final void writeToParcel(Parcel parcel, int flags) 
	{
		// Field order here must match the reads in RoomInfo(Parcel) exactly; adding a field means
		// changing both in the same position.
		parcel.writeLong(anchorUin);
		parcel.writeInt(rankSize);
		parcel.writeInt(pageIndex);
		parcel.writeLong(timestamp);
		parcel.writeString(anchorName);
		parcel.writeString(anchorAvatar);
		parcel.writeLong(roomUin);
		parcel.writeInt(liveType);
		parcel.writeInt(status);
		// Booleans travel as a single byte, 1 for true and 0 for false, and are read back as != 0.
		parcel.writeByte((byte) (isLive ? 1 : 0));
		parcel.writeInt(viewerCount);
        parcel.writeInt(fansCount);
		parcel.writeTypedList(items);
		parcel.writeByte((byte) (isLocked ? 1 : 0));
		parcel.writeInt(rankLevel);
		parcel.writeLong(startTime);
        parcel.writeLong(endTime);
}
    private RoomInfo(Parcel parcel)
    {
        anchorUin = parcel.readLong();
        rankSize = parcel.readInt();
        pageIndex = parcel.readInt();
        timestamp = parcel.readLong();
        anchorName = parcel.readString();
        anchorAvatar = parcel.readString();
        roomUin = parcel.readLong();
        liveType = parcel.readInt();
        status = parcel.readInt();
        isLive = parcel.readByte() != 0;
        viewerCount = parcel.readInt();
        fansCount = parcel.readInt();
        // readTypedList fills the list already created by the field initializer, using
        // RoomSeatItem.CREATOR for each element.
        parcel.readTypedList(items, RoomSeatItem.CREATOR);
        isLocked = parcel.readByte() != 0;
        rankLevel = parcel.readInt();
        startTime = parcel.readLong();
        endTime = parcel.readLong();
    }

    public final void addItem(RoomSeatItem item){
        if (items == null) {
            items = new ArrayList<RoomSeatItem>();
        }
        items.add(item);
    }
    
    /**
     * Returns the last non-empty seat whose priority, score and rank are all at least those of the
     * current best, starting from 0. For example, A(2,10,1) then B(3,5,2) keeps A, because B's
     * score is lower. Returns null for an empty list, when all seats are empty, or when no seat
     * meets all three thresholds.
     */
    public final RoomSeatItem getBestItem() {
        if (!CollectionUtils.isEmpty(items)){
    		int priority = 0;
    		int score = 0;
    		int level = 0;
    		RoomSeatItem res = null;
    		for(int i = 0; i < items.size(); i++){
    			RoomSeatItem item = items.get(i);
    			if (item.isEmpty == false){
    				if (priority <= item.priority && score <= item.score && level <= item.rank){
    					priority = item.priority;
    					score = item.score;
    					level = item.rank;
    					res = item;
    				}
    			}
    		}
    		return res;
        }
        return null;
    }

    /**
     * Creates an empty instance whose fields are set directly; items starts as an empty list.
     */
    public RoomInfo() {
        
    }
}
