package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.module.liveroom.adapter.NobilityAdapter;
import com.tencent.hy.module.room.RoomUserManager;

/**
 * The room's side: an entry that opens the side panel with the room's noble users
 * (NobilityAdapter). The entry shows in portrait only; entering a room asks for its users again,
 * and turning to landscape or leaving closes the panel.
 */
final class SideController implements View.OnClickListener {
    private ViewGroup root;
    private TextView entryView;
    private ListView listView;
    private LiveRoomPanel panel;
    private boolean portrait = true;

    SideController(Context context, ViewGroup root, Handler handler, FragmentManager fragmentManager) {
        // The panel is built in code on the room's root; the handler and the fragment manager are
        // not needed by it.
        this.root = root;

        entryView = new TextView(context);
        entryView.setText("\u8d35\u65cf");
        entryView.setTextColor(Color.WHITE);
        entryView.setGravity(Gravity.CENTER);
        entryView.setOnClickListener(this);
        entryView.setVisibility(View.GONE);
        // Below the header bar and beneath the gift panel's container, so that it covers neither.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dipToPx(context, 48);
        root.addView(entryView, root.indexOfChild(root.findViewById(R.id.input_fragment_container_video)), params);

        listView = new ListView(context);
        listView.setBackgroundColor(0xCC000000);
        root.addView(listView, new FrameLayout.LayoutParams(DensityUtils.dipToPx(context, 240), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        listView.setVisibility(View.GONE);
    }

    /** The panel this controller opens; it is the fragment's, so that back can close it. */
    final void setPanel(LiveRoomPanel panel) {
        this.panel = panel;
        panel.bind(listView);
    }

    final void onEnterRoom() {
        closePanel();
        releaseAdapter();
        // A new adapter takes the new room's id and users.
        listView.setAdapter(new NobilityAdapter());
        entryView.setVisibility(portrait ? View.VISIBLE : View.GONE);
    }

    final void setPortrait(boolean portrait) {
        this.portrait = portrait;
        if (!portrait) {
            closePanel();
        }
        entryView.setVisibility(portrait && listView.getAdapter() != null ? View.VISIBLE : View.GONE);
    }

    final void release() {
        closePanel();
        releaseAdapter();
        if (root != null) {
            root.removeView(entryView);
            root.removeView(listView);
            root = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (panel == null || !portrait) {
            return;
        }
        if (panel.isShown) {
            closePanel();
        } else {
            RoomUserManager.getInstance().requestRoomUsers();
            panel.open();
            panel.setShown(true);
        }
    }

    /** The adapter shown so far stops taking the room's user updates. */
    private void releaseAdapter() {
        if (listView.getAdapter() != null) {
            ((NobilityAdapter) listView.getAdapter()).release();
        }
    }

    private void closePanel() {
        if (panel != null && panel.isShown) {
            panel.close();
            panel.setShown(false);
        }
    }
}
