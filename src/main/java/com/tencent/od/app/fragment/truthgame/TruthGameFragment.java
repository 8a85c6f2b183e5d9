package com.tencent.od.app.fragment.truthgame;

import android.app.Fragment;
import android.os.Bundle;

import com.tencent.od.app.fragment.vipseats.SeatPresenterFactory;
import com.tencent.od.app.gift.SeatPresenter;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;

/**
 * The room's content in truth-game mode, in place of the VIP seats: it holds the room's seat
 * presenter, which the room hands its input bar and gift panel while this mode shows.
 */
public class TruthGameFragment extends Fragment {
    public SeatPresenter seatPresenter;

    public static TruthGameFragment newInstance(long roomId) {
        Bundle args = new Bundle();
        args.putLong("ARG_ROOM_ID", roomId);
        TruthGameFragment fragment = new TruthGameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long roomId = getArguments().getLong("ARG_ROOM_ID");
        OdRoom room = KernelFacade.findRoom(roomId);
        seatPresenter = SeatPresenterFactory.create(roomId, room == null ? null : room.getDatingRoom());
    }
}
