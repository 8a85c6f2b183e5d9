/*
 * Declares an observable, lifecycle-bound view of a dating room's users, listed by stage and
 * refreshed from an ExtraInfo message.
 */
package com.tencent.od.kernel.dating;

import com.tencent.jungle.love.proto.nano.ExtraInfo;
import com.tencent.od.common.ChatLifecycle;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.List;

public interface DatingUserManager extends ChatLifecycle, IODObservable<DatingUserManager.UserObserver> {
   List<IODUser> getUsers(int stage);

   void updateUsers(ExtraInfo info);

   boolean isUserInRoom(long uid);

   /**
    * Subscribers implement only onReadyChanged.
    */
   public abstract static class UserObserver implements IODObservable.Observer {
      public abstract void onReadyChanged(boolean ready);
   }
}
