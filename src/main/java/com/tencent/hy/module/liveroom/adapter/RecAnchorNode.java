package com.tencent.hy.module.liveroom.adapter;

import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.module.room.RoomSession;

/**
 * A recommended anchor of the change-room drawer: its room, name, cover and audience, and the page
 * of RecAnchorsAdapter that shows it (viewHolder, set when the page is bound).
 */
public final class RecAnchorNode {
    public long roomId;
    public long anchorUin;
    public String anchorName;
    public String picUrl;
    public String title;
    public int onlineNum;
    public boolean online;
    public RecAnchorsAdapter.ViewHolder viewHolder;
    /** The room's session once it has been queried. */
    public RoomSession session;

    /** Shows this anchor's cover on its page, or the no-anchor text when the room has none. */
    public void refreshView() {
        if (viewHolder == null) {
            return;
        }
        boolean hasAnchor = anchorUin != 0;
        viewHolder.detailLayout.setVisibility(hasAnchor ? View.VISIBLE : View.GONE);
        viewHolder.noAnchorText.setVisibility(hasAnchor ? View.GONE : View.VISIBLE);
        viewHolder.coverView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(picUrl, viewHolder.coverView);
        }
    }

    /** The preview video has stopped: the cover shows again in its place. */
    public void onVideoStop() {
        if (viewHolder != null) {
            viewHolder.coverView.setVisibility(View.VISIBLE);
        }
    }
}
