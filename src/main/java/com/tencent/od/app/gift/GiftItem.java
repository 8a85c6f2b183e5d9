package com.tencent.od.app.gift;

import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.od.common.IODLocalObject;

/**
 * Immutable apart from lockLevel.
 */
public final class GiftItem
{
  public final int count;
  public final String giftUrl;
  public final int giftId;
  public final long senderId;
  public final String senderName;
  public final long receiverId;
  public final String receiverName;
  public final int lockType;
  public int lockLevel;
  public final int kindCode;
  public final int kindLevel;

  /**
   * Argument order differs from field order. It runs senderName, receiverName, giftUrl, count,
   * giftId, senderId, receiverId, lockType, lockLevel, kindCode, kindLevel.
   */
  public GiftItem(String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2, long paramLong1, long paramLong2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    this.senderName = paramString1;
    this.receiverName = paramString2;
    this.giftUrl = paramString3;
    this.count = paramInt1;
    this.giftId = paramInt2;
    this.senderId = paramLong1;
    this.receiverId = paramLong2;
    this.lockType = paramInt3;
    this.lockLevel = paramInt4;
    this.kindCode = paramInt5;
    this.kindLevel = paramInt6;
  }

  @Override
  public final String toString()
  {
    // Lock and kind fields are left out of the text.
    StringBuilder localStringBuilder1 = new StringBuilder().append("ODGiftItem{").append(this.giftId).append(", ").append(this.senderName).append("[").append(this.senderId).append("] -> ").append(this.receiverName).append("[").append(this.receiverId).append("]").append(", count=").append(this.count).append(", giftUrl=").append(this.giftUrl);
    return localStringBuilder1.append('}').toString();
  }

  public static final class GiftItemData extends IODLocalObject
  {
    public int count;
    public long senderId;
    public long receiverId;
    public String giftUrl;
    public int giftId;
    public int lockType;
    public int lockLevel;
    public int kindCode;
    public int kindLevel;
    public String senderName = "";
    public String receiverName = "";

    @Override
    public final IODLocalObject getLocal()
    {
      return this;
    }

    @Override
    public final void applyProtocol(Object paramObject)
      throws IODLocalObject.IllegalArgsException
    {
      // Throws ClassCastException unless paramObject is a GiftInfo.
      GiftInfo localGiftInfo = (GiftInfo)paramObject;
      // Rejected before any field is assigned, so a rejected object keeps its previous values.
      if ((localGiftInfo.senderName == null) || (localGiftInfo.receiverName == null))
        throw new IODLocalObject.IllegalArgsException("sender receiver can not be null !");
      this.senderName = localGiftInfo.senderName;
      this.receiverName = localGiftInfo.receiverName;
      this.count = localGiftInfo.count;
      this.senderId = localGiftInfo.senderId;
      this.receiverId = localGiftInfo.receiverId;
      // Without lockInfo the lock fields and kindLevel keep their previous values, which are 0 on
      // a new object.
      if (localGiftInfo.lockInfo != null)
      {
        this.lockType = localGiftInfo.lockInfo.lockType;
        this.lockLevel = localGiftInfo.lockInfo.lockLevel;
        this.kindLevel = localGiftInfo.lockInfo.kindLevel;
      }
    }
  }
}
