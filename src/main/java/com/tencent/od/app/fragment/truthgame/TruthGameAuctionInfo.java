/*
 * Plain holder for one auction entry, plus a static lookup over an array of auction users.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.jungle.love.proto.nano.TruthActAuctionUser;

public final class TruthGameAuctionInfo
{
  long auctionId;
  String nickname;
  String avatarUrl;
  int price;
  long timestamp;
  String extraInfo;
  String remark;
  int rank;
  boolean finished;
  int state = 1;

  /**
   * Scans users in order and returns the state field of the first entry whose userId matches. A
   * null or empty array, or no match, gives 0.
   */
  public static int getPriceByUserId(TruthActAuctionUser[] users, long userId) {
    if (users == null) {
      return 0;
    }

    if (users.length == 0) {
      return 0;
    }

    for (TruthActAuctionUser user : users) {
      if (userId == user.userId) {
        return user.state;
      }
    }
    return 0;
  }
}
