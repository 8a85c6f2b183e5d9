/*
 * Watches seat-user changes in a dating room and tells SeatAdapterListener observers when the
 * current user's own seat goes from one occupied seat to another. seatRoomIds remembers, per
 * changed seat, the user id last accepted for it. The seat that id maps to now is then compared
 * with the seat the new id maps to.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.UserUtils;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.Seat;

import java.util.HashMap;
import java.util.Map;

public final class VipSeatSessionAdapter extends BaseSeatAdapter implements SeatAdapterObservable {
   /**
    * Holds the user id passed with the last accepted change, not a seat or room. An entry goes
    * when the new id maps to no seat.
    */
   private Map<Seat, Long> seatRoomIds;
   private final IODObservable.ObManager<SeatAdapterListener> observers;

   public VipSeatSessionAdapter(DatingRoom room) {
      super(room);
      this.seatRoomIds = new HashMap<>();
      this.observers = new IODObservable.ObManager<>();
   }

   @Override
   public final boolean start() {
      return super.start();
   }

   @Override
   public final boolean destroy() {
      if(this.getObManager() != null) {
         this.getObManager().clear();
      }

      return super.destroy();
   }

   @Override
   public final IODObservable.ObManager<SeatAdapterListener> getObManager() {
      return this.observers;
   }

   @Override
   protected final void onSeatUserChanged(Seat seat, long userId) {
      super.onSeatUserChanged(seat, userId);
      if(seat != null && this.room != null) {
         Seat newSeat = UserUtils.findItemByUserId(this.room, userId);
         DatingRoom currentRoom = this.room;
         Seat oldSeat;
         if(seat != null && currentRoom != null) {
            if(this.seatRoomIds.containsKey(seat) && this.seatRoomIds.get(seat) != null) {
               oldSeat = UserUtils.findItemByUserId(currentRoom, this.seatRoomIds.get(seat).longValue());
            } else {
               oldSeat = null;
            }
         } else {
            oldSeat = null;
         }

         // Nothing happens when neither id maps to a seat, or when both map to seats with the same
         // id. The map is only updated once past this check.
         if(newSeat != null || oldSeat != null) {
            if(newSeat == null || oldSeat == null || !newSeat.matchesId(oldSeat.getId())) {
               // Listeners hear (new, old) only when the changed seat is the current user's own
               // seat. Other seats only update the map.
               if(UserUtils.hasItemForCurrentUser(this.room) && seat.isSameSeat(UserUtils.findItemForCurrentUser(this.room))) {
                  for(SeatAdapterListener listener : this.observers.getObservers()) {
                     listener.onSeatChanged(newSeat, oldSeat);
                  }
               }

               if(newSeat == null) {
                  if(this.seatRoomIds.containsKey(seat)) {
                     this.seatRoomIds.remove(seat);
                  }
               } else {
                  this.seatRoomIds.put(seat, Long.valueOf(userId));
               }

               for(Object observer : this.observers.getObservers()) {
               }
            }

         }
      }
   }
}
