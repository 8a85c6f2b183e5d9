/*
 * launch passes the room id as the ROOM_ID extra. onCreate looks the room up through KernelFacade
 * and subscribes to its DatingUserManager. Each ready change reruns showGuests on the UI thread,
 * which rebuilds guests from scratch and tells the adapter to redraw every row. The observer is
 * removed in onDestroy, so updates stop once the screen is gone.
 */
package com.tencent.od.app.fragment.wait;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.od.app.UserUtils;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.DatingUserManager;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 候场嘉宾: the guests waiting for a seat in a room, women then men, as the room's waiting list
 * (od 2003, push 4002) holds them. The list follows each update while the screen is open.
 */
public class WaitingListActivity extends TitleBarActivity {
    private long roomId;
    /**
     * Null when the room was not found; onDestroy and showGuests both check for that.
     */
    private DatingUserManager waitingList;
    /**
     * Changed only by showGuests, which runs on the UI thread from onCreate and from the
     * runOnUiThread hop.
     */
    private final List<IODUser> guests = new ArrayList<IODUser>();
    private final RecyclerView.Adapter<GuestHolder> adapter = new RecyclerView.Adapter<GuestHolder>() {
        @Override
        public GuestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GuestHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.list_item_waiting, parent, false));
        }

        @Override
        public void onBindViewHolder(GuestHolder holder, int position) {
            // Positions index guests directly; the list changes only in showGuests, which notifies
            // the adapter afterwards.
            IODUser guest = guests.get(position);
            holder.name.setText(guest.getNickname());
            // The url is built from the avatar url with the arguments "qtar_pic" and 80. The
            // user-based default image fills both of the remaining drawable arguments.
            ImageLoaderHelper.displayImage(UserUtils.buildThumbUrl(guest.getAvatarUrl(), "qtar_pic", 80), holder.thumb,
                    UserUtils.getThumbForUser(holder.thumb.getContext(), guest), UserUtils.getThumbForUser(holder.thumb.getContext(), guest));
        }

        @Override
        public int getItemCount() {
            return guests.size();
        }
    };
    // Held here: the room's observer list keeps observers weakly.
    private final DatingUserManager.UserObserver waitingObserver = new DatingUserManager.UserObserver() {
        @Override
        public void onReadyChanged(boolean ready) {
            // The ready flag is ignored, and any change triggers a full reload. Posting to the UI
            // thread keeps guests and the adapter changed only there, whatever thread reports the
            // change.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showGuests();
                }
            });
        }
    };

    public static void launch(Activity activity, long roomId) {
        Intent intent = new Intent(activity, WaitingListActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 when the extra is missing; findRoom then decides whether any list is shown.
        roomId = getIntent().getLongExtra("ROOM_ID", 0L);
        setContentView(ResourceIds.Layout.activity_waiting_list);
        setTitleTop("候场嘉宾");
        showTitleTop();
        RecyclerView list = (RecyclerView) findViewById(ResourceIds.Id.waitingListRecycleView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // If no room is found, no observer is registered and the list stays empty.
        OdRoom room = KernelFacade.findRoom(roomId);
        if (room != null) {
            waitingList = room.getUserManager();
            waitingList.getObManager().addObserver(waitingObserver);
        }
        // Called once directly, so the current list shows without waiting for the first update.
        showGuests();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (waitingList != null) {
            waitingList.getObManager().removeObserver(waitingObserver);
        }
    }

    final void showGuests() {
        // Cleared first, so a reload never duplicates guests.
        guests.clear();
        if (waitingList != null) {
            // The order of these two calls sets the order on screen; swapping them swaps the
            // groups.
            guests.addAll(waitingList.getUsers(2));
            guests.addAll(waitingList.getUsers(1));
        }
        // Redraws every row with no diffing, so each update costs a full rebind.
        adapter.notifyDataSetChanged();
    }

    /**
     * Caches the two row views so onBindViewHolder does not repeat findViewById.
     */
    static final class GuestHolder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView name;

        GuestHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(ResourceIds.Id.thumb_image);
            name = (TextView) itemView.findViewById(ResourceIds.Id.nickname);
        }
    }
}
