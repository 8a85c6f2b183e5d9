/*
 * Builds the chat-list row for a free gift from a ChatMessage, using the pay-gift layout. Rows are
 * matched by view type 3: createView reuses a recycled view only when its tag holds that type,
 * otherwise it inflates a new one. It then fills in the sender's nick, the gift wording and the
 * gift icon. Two items are equal when their messages are equal.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.huayang.R;

/**
 * A free gift in the chat list, in the gift row: sender, "送给主播  name xN" and the gift's icon.
 */
public final class FreeGiftMessageItem extends AdapterItem {

    public ChatMessage message;

    public FreeGiftMessageItem() {
        super(3);
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null message equals no other item, and hashCode gives 0 for it, so equals and hashCode
        // agree.
        return o instanceof FreeGiftMessageItem && message != null
                && message.equals(((FreeGiftMessageItem) o).message);
    }

    @Override
    public final int hashCode() {
        return message == null ? 0 : message.hashCode();
    }

    @Override
    public final View createView(Context context, View reView) {
        View view = null;
        if (reView != null) {
            Integer tagType = (Integer) reView.getTag(R.id.tag_item_type);
            // A recycled view of another row type, such as the type-5 chat row, lacks the sender
            // and icon views looked up below, so it is not reused.
            if (tagType != null && tagType.intValue() == viewType) {
                view = reView;
            }
        }
        if (view == null) {
            view = View.inflate(context, R.layout.chat_msg_paygift_item, null);
            view.setTag(R.id.tag_item_type, viewType);
        }
        // With no message the view is returned as it was inflated or recycled, without being
        // filled in.
        if (message != null) {
            TextView sender = (TextView) view.findViewById(R.id.sender);
            TextView giftText = (TextView) view.findViewById(R.id.msg_name_tw);
            ImageView giftIcon = (ImageView) view.findViewById(R.id.paygift_iv);
            sender.setText(message.sender.nick);
            GiftInfo gift = message.gift;
            StringBuilder text = new StringBuilder("  送给主播  ");
            if (gift != null && !TextUtils.isEmpty(gift.name)) {
                // With gift name "玫瑰" and total 3, the text becomes "  送给主播  玫瑰 x3  ". The icon
                // URL comes from the gift's icon name and version, is cached in memory and on
                // disk, and falls back to gift_default if loading fails.
                text.append(gift.name).append(" x").append(message.total).append("  ");
                ImageLoader.getInstance().displayImage(ImageUrlUtils.getGiftIconUrl(gift.iconName, gift.iconVersion),
                        giftIcon, new DisplayImageOptions.Builder().showImageOnFail(R.drawable.gift_default)
                                .cacheInMemory(true).cacheOnDisk(true).build());
            } else {
                // A missing gift or an empty gift name gives "  送给主播  礼物". The icon is set
                // explicitly so a recycled ImageView does not keep the previous row's icon.
                text.append("礼物");
                giftIcon.setImageResource(R.drawable.gift_default);
            }
            giftText.setText(text.toString());
        }
        return view;
    }
}
