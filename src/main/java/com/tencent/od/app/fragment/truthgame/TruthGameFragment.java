/*
 * Looks up the room by the id in its arguments once in onCreate, which builds the seat presenter
 * and takes the room's truth-game manager. onCreateView then adds the seats child fragment, the
 * starring-user view and three stage views, and subscribes to the manager. Each play-user change
 * from the manager goes through showPlayUser. showPlayUser gives the user to the starring view and
 * to the one stage whose getStage equals the user's type, and hides the rest. The subscription
 * lasts from onCreateView to onDestroyView.
 */
package com.tencent.od.app.fragment.truthgame;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.od.app.fragment.vipseats.SeatPresenterFactory;
import com.tencent.od.app.fragment.vipseats.VipSeatsFragment;
import com.tencent.od.app.gift.SeatPresenter;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.resources.ResourceIds;

/**
 * The room's content in truth-game mode, in place of the VIP seats: it holds the room's seat
 * presenter, which the room hands its input bar and gift panel while this mode shows. Its view
 * shows the seats, the playing guest (the starring user) and the view of that guest's stage
 * (auction 2, asking 3, answering 4), following the room's TruthGameManager.
 */
public class TruthGameFragment extends Fragment {
    public SeatPresenter seatPresenter;
    private TruthGameManager game;
    private StarringUserView starringUser;
    private StageView[] stages;

    /**
     * Only play-user changes update the view; state and player-list changes are ignored.
     */
    private final TruthGameManager.TruthGameListener gameListener = new TruthGameManager.TruthGameListener() {
        @Override
        public void onPlayUserChanged(TruthActUser playUser) {
            showPlayUser(playUser);
        }

        @Override
        public void onGameStateChanged(int newState) {
        }

        @Override
        public void onPlayUsersChanged(TruthActUser[] users) {
        }
    };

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
        // findRoom can return null. The presenter then gets a null dating room and game stays
        // null, so no observer is added and every stage stays hidden.
        long roomId = getArguments().getLong("ARG_ROOM_ID");
        OdRoom room = KernelFacade.findRoom(roomId);
        seatPresenter = SeatPresenterFactory.create(roomId, room == null ? null : room.getDatingRoom());
        game = room == null ? null : room.getTruthGameInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        long roomId = getArguments().getLong("ARG_ROOM_ID");
        View view = inflater.inflate(ResourceIds.Layout.truth_game_play_view, container, false);
        // After the activity is recreated, the child fragment manager restores the seats fragment
        // itself, so one is added only when the container is empty.
        if (getChildFragmentManager().findFragmentById(ResourceIds.Id.vipSeatContainer) == null) {
            getChildFragmentManager().beginTransaction().add(ResourceIds.Id.vipSeatContainer, VipSeatsFragment.newInstance(roomId)).commit();
        }
        starringUser = new StarringUserView(getActivity());
        starringUser.setRoomId(roomId);
        if (getActivity() instanceof StarringUserView.OnStarringUserClickListener) {
            starringUser.setOnStarringUserClickListener((StarringUserView.OnStarringUserClickListener) getActivity());
        }
        ((ViewGroup) view.findViewById(ResourceIds.Id.truthUserContainer)).addView(starringUser);
        stages = new StageView[]{new AuctionStageView(getActivity()), new AskingStageView(getActivity()), new AnsweringStageView(getActivity())};
        for (StageView stage : stages) {
            stage.roomId = roomId;
            stage.selfUid = ODCore.getUid();
            ((ViewGroup) view.findViewById(ResourceIds.Id.playStageViewContainer)).addView(stage);
        }
        if (game != null) {
            // Added only after the stages exist, because the listener calls showPlayUser, which
            // reads them. It is removed in onDestroyView so a view that is gone is not updated.
            game.getObManager().addObserver(gameListener);
        }
        // The listener reports only later changes, so the current player is shown once here.
        showPlayUser(game == null ? null : game.currentPlayer);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (game != null) {
            game.getObManager().removeObserver(gameListener);
        }
    }

    /** The playing guest on the starring user and on the view of his stage, which alone shows. */
    private void showPlayUser(TruthActUser playUser) {
        starringUser.setPlayUser(playUser);
        for (StageView stage : stages) {
            // For example, a user of type 3 goes to the stage whose getStage is 3, which is shown.
            // The other stages get null and GONE, and a type that no stage has hides them all.
            boolean playing = playUser != null && playUser.type == stage.getStage();
            stage.setPlayUser(playing ? playUser : null);
            stage.setVisibility(playing ? View.VISIBLE : View.GONE);
        }
    }
}
