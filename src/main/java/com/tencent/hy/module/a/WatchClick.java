/*
 * Handles a tap on the anchor card's watch control. It starts LiveRoomActivity for roomId, tagged
 * with the entrance anchor_card, and then dismisses the card.
 */
package com.tencent.hy.module.a;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;

/**
 * Enters the anchor's live room from the anchor card and closes the card.
 */
final class WatchClick implements View.OnClickListener {
    final AnchorInfoDialog dialog;
    final long roomId;

    WatchClick(AnchorInfoDialog dialog, long roomId) {
        this.dialog = dialog;
        this.roomId = roomId;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = dialog.getActivity();
        // When the dialog has no activity, nothing is started, but the card is still dismissed
        // below.
        if (activity != null) {
            Intent intent = new Intent(activity, LiveRoomActivity.class);
            Bundle args = new Bundle();
            // The room id is sent as a string under the key roomid, so 12345 becomes "12345".
            args.putString("roomid", String.valueOf(roomId));
            args.putString("entrance", "anchor_card");
            intent.putExtras(args);
            activity.startActivity(intent);
        }
        dialog.dismissAllowingStateLoss();
    }
}
