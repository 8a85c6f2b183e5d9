package com.tencent.od.app.fragment.truthgame;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.resources.ResourceIds;

/**
 * The tip the room shows while a truth-game auction has its winners.
 */
public class AuctionSuccessFragment extends Fragment {

    /**
     * The tip is the same in every room.
     */
    public static AuctionSuccessFragment newInstance(long roomId) {
        return new AuctionSuccessFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layout.fragment_truth_game_auction_success_tips, container, false);
    }
}
