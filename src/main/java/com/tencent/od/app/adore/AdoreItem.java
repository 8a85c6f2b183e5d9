/*
 * A plain record of one user in an adore list, filled field by field by AdoreProtocol from the
 * server's AdoreUser.
 */
package com.tencent.od.app.adore;

public final class AdoreItem
{
  public boolean adored;
  public long avatarUrl;
  public long expireTime;
  public String level;
  public String nickname;
  public boolean online;
  public long rank;
  public long score;
  public String signature;
  public long timestamp;
  public long userId;
}
