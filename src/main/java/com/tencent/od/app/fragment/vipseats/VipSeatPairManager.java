/*
 * Tracks, for each seat in a dating room, the seat held by the user whose id arrives with a
 * seat-user change. It tells PairListener observers when such a link appears, vanishes or is
 * answered from the other side. Links live in linkedSeats and change only in onSeatUserChanged,
 * while getLinkedSeat reads them. A link from A to B counts as paired when A's user id equals B's
 * lover id.
 */
package com.tencent.od.app.fragment.vipseats;

import android.util.Pair;

import com.tencent.od.app.UserUtils;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.Seat;

import java.util.HashMap;
import java.util.Map;

public final class VipSeatPairManager extends BaseSeatAdapter implements PairObservable {
   /**
    * Key is the seat whose user changed, and the value is the seat found for the user id that came
    * with that change. The entry is removed when that user has no seat.
    */
   private Map<Seat, Seat> linkedSeats;
   private final IODObservable.ObManager<PairListener> observers;

   public VipSeatPairManager(DatingRoom room) {
      super(room);
      this.linkedSeats = new HashMap<>();
      this.observers = new IODObservable.ObManager<>();
   }

   @Override
   public final Pair<Seat, Boolean> getLinkedSeat(Seat seat) {
      Pair pair;
      if(seat == null) {
         pair = null;
      } else {
         Seat linkedSeat = this.linkedSeats.get(seat);
         if(linkedSeat == null) {
            pair = null;
         } else {
            // The paired flag is recomputed on each call, so it follows the seats' current users
            // rather than their state at the last change.
            pair = new Pair<>(linkedSeat, Boolean.valueOf(isSeatPaired(seat, linkedSeat)));
         }
      }

      return pair;
   }

   @Override
   public final IODObservable.ObManager<PairListener> getObManager() {
      return this.observers;
   }

   @Override
   protected final void onSeatUserChanged(Seat seat, long userId) {
      super.onSeatUserChanged(seat, userId);
      if(seat != null) {
         Seat targetSeat = UserUtils.findItemByUserId(this.room, userId);
         // The target user has no seat, so the link is dropped. If the old target linked back to
         // this seat, that seat is told first that the pair is gone, and then this seat is told it
         // has no link.
         if(targetSeat == null && this.linkedSeats.containsKey(seat)) {
            Seat removedSeat = this.linkedSeats.remove(seat);
            if(removedSeat != null && seat.isSameSeat(this.linkedSeats.get(removedSeat))) {
               this.notifySeatChanged(removedSeat, seat, false);
            }
            this.notifySeatChanged(seat, null, false);
         } else {
            Seat previousSeat = this.linkedSeats.get(seat);
            // This acts only when the target seat differs from the stored one. E.g. with {B→A}, a
            // change on A naming B's user stores A→B and finds B linking back. It then reports (B,
            // A, true), followed by (A, B, paired).
            if((targetSeat != null || previousSeat != null) && (targetSeat == null || !targetSeat.isSameSeat(previousSeat))) {
               this.linkedSeats.put(seat, targetSeat);
               Seat previousLink = this.linkedSeats.get(previousSeat);
               if(previousSeat != null && seat.isSameSeat(previousLink)) {
                  this.notifySeatChanged(previousSeat, seat, false);
               }

               Seat targetLink = this.linkedSeats.get(targetSeat);
               if(targetSeat != null && seat.isSameSeat(targetLink)) {
                  this.notifySeatChanged(targetSeat, seat, true);
               }

               this.notifySeatChanged(seat, targetSeat, isSeatPaired(seat, targetSeat));
            }

         }
      }
   }

   @Override
   public final boolean destroy() {
      if(this.getObManager() != null) {
         this.getObManager().clear();
      }

      return super.destroy();
   }

   private void notifySeatChanged(Seat seat, Seat linkedSeat, boolean paired) {
      for(PairListener listener : this.observers.getObservers()) {
         if(listener != null) {
            listener.onSeatPairChanged(seat, linkedSeat, paired);
         }
      }

   }

   private static boolean isSeatPaired(Seat seat, Seat otherSeat) {
      boolean paired;
      // False whenever either seat or either seat's user is missing.
      if(seat != null && otherSeat != null && seat.getUser() != null && otherSeat.getUser() != null) {
         paired = seat.getUser().isSameId(Long.valueOf(otherSeat.getLoverId()));
      } else {
         paired = false;
      }

      return paired;
   }
}
