/*
 * Binds a gift message into the chat_msg_paygift_item row. With no gift info, msg_name_tw shows
 * the nick followed by a fixed sent-gift text. Otherwise the nick goes into the sender view and
 * msg_name_tw shows the gift name and count. The gift icon is loaded through ImageLoader from a
 * URL built from the gift's icon name and version. A recycled view is reused only when its type
 * tag matches.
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
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.huayang.R;

/**
 * 礼物消息
 */
public final class GiftMessageItem extends AdapterItem {
    
    /**
     * The gift message to render. Item equality depends on it.
     */
    public ChatMessage message;
    
    /** constructor. */
    public GiftMessageItem() {
        // View type 4, distinct from the chat item's 1 and the more button's 0, so rows of
        // different kinds are never swapped.
        super(4);
    }

    @Override
    public final boolean equals(Object o) {
        boolean equal = false;
        
        if (o != null) {
            if (this == o) {
                equal = true;
            } else if (o instanceof GiftMessageItem) {
                GiftMessageItem giftMessageItem = (GiftMessageItem) o;
                
                // An item with a null message equals only itself, because the result stays false
                // unless both messages are present.
                if (giftMessageItem.message != null && this.message != null) {
                    equal = giftMessageItem.message.equals(message);
                }
            }
        }
        
        return equal;
    }
    
    @Override
    public final View createView(Context context, View reView) {
        View view = null;
        
        // 判断recycle的View的类型是不是和当前Item的一致，只有一致的情况下才能使用
        if (reView != null) {
            Integer tempViewType = (Integer) reView.getTag(R.id.tag_item_type);
            if (tempViewType != null && tempViewType.intValue() == viewType) {
                view = reView;
            }
        }
        if (view == null) {
            view = View.inflate(context, R.layout.chat_msg_paygift_item, null);
            view.setTag(R.id.tag_item_type, viewType);
        }
        
        if (message != null) {
            CharSequence msgOwnerStr = message.sender.nick;
            GiftInfo giftInfo = message.gift;
            if (giftInfo == null) {
                Logger2.info("tag", "tyctest message!=null gift==null");
                // A null nick becomes an empty string, giving just "：" and the fixed suffix.
                StringBuffer stringBuffer = new StringBuffer(msgOwnerStr != null ? msgOwnerStr : "").append("：").append("送出 礼物 ");
                TextView giftMsgTW = (TextView) view.findViewById(R.id.msg_name_tw);
                giftMsgTW.setText(stringBuffer);
            } else {
                TextView giftMsgTW = (TextView) view.findViewById(R.id.msg_name_tw);
                ImageView gfitImg = (ImageView) view.findViewById(R.id.paygift_iv);
                
                TextView sender = (TextView) view.findViewById(R.id.sender);
                
                // A null or empty nick clears the sender view, so a recycled row does not keep an
                // earlier name.
                if (msgOwnerStr != null && msgOwnerStr.length() > 0) {
                    sender.setText(msgOwnerStr);
                } else {
                    sender.setText("");
                }
                
                // For example, a gift named N with total 3 produces "  送给主播  N x3  ".
                StringBuffer stringBuffer = new StringBuffer("  ").append("送给主播").append("  ");
                if (!TextUtils.isEmpty(giftInfo.name)) {
                    stringBuffer.append(giftInfo.name)
                    .append(" x").append(message.total).append("  ");
                    
                    // The icon URL is built from iconName and iconVersion. A failed load shows
                    // gift_default, and the options are built anew on each bind.
                    String giftUrl = ImageUrlUtils.getGiftIconUrl(giftInfo.iconName, 
                            giftInfo.iconVersion);
                    ImageLoader.getInstance().displayImage(giftUrl, gfitImg, 
                            new DisplayImageOptions.Builder()
                            .showImageOnFail(R.drawable.gift_default)
                            .cacheInMemory(true).cacheOnDisk(true).build());
                   
                } else {
                    // Without a name, the fixed "礼物" text is shown and the default icon replaces
                    // any picture left on a recycled row.
                    stringBuffer.append("礼物");
                    gfitImg.setImageResource(R.drawable.gift_default);
                }
                
                giftMsgTW.setText(stringBuffer.toString());
            }
        }
        
        return view;
    }
}
