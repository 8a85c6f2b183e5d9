/*
 * Describes a gift sent from one user to another. GiftItem is a record fixed at construction apart
 * from lockLevel, and GiftItemData is a mutable counterpart filled from a server GiftInfo through
 * applyProtocol. toString prints the gift id, both parties, the count and the URL.
 */
package com.tencent.od.app.gift;

import com.tencent.jungle.love.proto.nano.GiftInfo;
import com.tencent.od.common.IODLocalObject;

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
  /**
   * This is the only non-final field, so the lock level can change after construction while every
   * other field stays fixed.
   */
  public int lockLevel;
  public final int kindCode;
  public final int kindLevel;

  public GiftItem(String senderName, String receiverName, String giftUrl, int count, int giftId, long senderId, long receiverId, int lockType, int lockLevel, int kindCode, int kindLevel)
  {
    this.senderName = senderName;
    this.receiverName = receiverName;
    this.giftUrl = giftUrl;
    this.count = count;
    this.giftId = giftId;
    this.senderId = senderId;
    this.receiverId = receiverId;
    this.lockType = lockType;
    this.lockLevel = lockLevel;
    this.kindCode = kindCode;
    this.kindLevel = kindLevel;
  }

  @Override
  public final String toString()
  {
    // E.g. gift 7 from A[1] to B[2] with count 3 and URL u prints ODGiftItem{7, A[1] -> B[2],
    // count=3, giftUrl=u}. The lock and kind fields are left out.
    StringBuilder builder = new StringBuilder().append("ODGiftItem{").append(this.giftId).append(", ").append(this.senderName).append("[").append(this.senderId).append("] -> ").append(this.receiverName).append("[").append(this.receiverId).append("]").append(", count=").append(this.count).append(", giftUrl=").append(this.giftUrl);
    return builder.append('}').toString();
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
    /**
     * The names start as empty strings, and applyProtocol assigns only non-null names.
     */
    public String senderName = "";
    public String receiverName = "";

    @Override
    public final IODLocalObject getLocal()
    {
      // Returns this same instance, not a copy.
      return this;
    }

    @Override
    public final void applyProtocol(Object protocol)
      throws IODLocalObject.IllegalArgsException
    {
      // Throws ClassCastException unless protocol is a GiftInfo.
      GiftInfo info = (GiftInfo)protocol;
      // The check runs before any field is written, so a rejected GiftInfo leaves this object
      // unchanged.
      if ((info.senderName == null) || (info.receiverName == null))
        throw new IODLocalObject.IllegalArgsException("sender receiver can not be null !");
      this.senderName = info.senderName;
      this.receiverName = info.receiverName;
      this.count = info.count;
      this.senderId = info.senderId;
      this.receiverId = info.receiverId;
      // Without lockInfo, the lock type, lock level and kind level keep their earlier values,
      // which are 0 on a new object.
      if (info.lockInfo != null)
      {
        this.lockType = info.lockInfo.lockType;
        this.lockLevel = info.lockInfo.lockLevel;
        this.kindLevel = info.lockInfo.kindLevel;
      }
    }
  }
}
