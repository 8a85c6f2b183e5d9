/*
 * Builds the chat-list row for a red packet sent in the room, using the plain chat-message layout.
 * A recycled view is reused only when it is tagged with view type 5.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.huayang.R;

/**
 * A red packet sent in the room, shown in the chat row as "nick：发了一个红包".
 */
public final class RedPacketMessageItem extends AdapterItem {

    public final ChatMessage message;

    public RedPacketMessageItem(ChatMessage message) {
        super(5);
        this.message = message;
    }

    @Override
    public final View createView(Context context, View reView) {
        View view = null;
        if (reView != null) {
            Integer tagType = (Integer) reView.getTag(R.id.tag_item_type);
            // A recycled view of another type may use a different layout without msg_content_tw,
            // so a new one is inflated instead.
            if (tagType != null && tagType.intValue() == viewType) {
                view = reView;
            }
        }
        if (view == null) {
            view = View.inflate(context, R.layout.listitem_chat_msg, null);
            view.setTag(R.id.tag_item_type, viewType);
        }
        TextView content = (TextView) view.findViewById(R.id.msg_content_tw);
        // The message and its sender must be non-null, because the text is built from
        // message.sender.nick.
        content.setText(message.sender.nick + "：发了一个红包");
        return view;
    }
}
