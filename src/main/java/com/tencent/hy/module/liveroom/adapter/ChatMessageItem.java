/*
 * Renders one chat message into a single TextView by appending spans in a fixed order: the noble
 * icon, non-highlighted badges, the bold coloured nickname, highlighted badges, two spaces, and
 * then the message's text and image elements. Badge lists come from the badge service registered
 * as "level_info_service", keyed by the sender's uin. The noble icon comes from RoomUserManager.
 * buildBadgeSpan and buildImageSpan turn badges and resource ids into placeholder strings covered
 * by an ImageSpan. A recycled view is reused only when its item-type tag matches viewType.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.hy.MainApplication;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.module.badge.BadgeManager;
import com.tencent.hy.module.badge.BadgeManager.BadgeInfo;
import com.tencent.hy.module.fansteam.BadgeDrawable;
import com.tencent.hy.module.hummer.HummerElement;
import com.tencent.hy.module.hummer.HummerUtils;
import com.tencent.hy.module.hummer.ImageElement;
import com.tencent.hy.module.hummer.TextElement;
import com.tencent.hy.module.room.RoomUserManager;
import com.tencent.hy.module.room.RoomUserManager.RoomUserItem;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.huayang.R;
import com.tencent.qt.framework.util.CollectionUtils;
import com.tencent.qt.framework.util.DeviceManager;

import java.util.List;

/**
 * 聊天/系统消息list中的item
 */
public final class ChatMessageItem extends AdapterItem {
    
    /**
     * The message to render. Item equality depends on it, and when it is null createView leaves
     * the text empty.
     */
    public ChatMessage message;
    
    /** constructor. */
    public ChatMessageItem() {
        // View type 1. createView tags each view it inflates with this value and reuses a recycled
        // view only when that tag matches.
        super(1);
    }

    /**
     * 两个Item的message字段相等视为相同的Item.
     */
    @Override
    public final boolean equals(Object obj) {
        boolean equal = false;
        
        if (obj != null) {
            if (this == obj) {
                equal = true;
            } else if (obj instanceof ChatMessageItem) {
                ChatMessageItem objItem = (ChatMessageItem) obj;
                
                // When either message is null the result stays false, so an item with a null
                // message equals only itself.
                if (objItem.message != null && this.message != null) {
                    equal = objItem.message.equals(message);
                }
            }
        }
        
        return equal;
    }
    
    /**
     * Returns either the recycled reView, when its type tag matches, or a newly inflated
     * listitem_chat_msg, with msg_content_tw rebuilt from the message.
     */
    @Override
    public final View createView(Context context, View reView) {
        View view = null;
        
        // 判断recycle的View的类型是不是和当前Item的一致，只有一致的情况下才能使用
        if (reView != null) {
            Integer tagType = (Integer) reView.getTag(R.id.tag_item_type);
            if (tagType != null && tagType.intValue() == viewType) {
                view = reView;
            }
        }
        if (view == null) {
            view = View.inflate(context, R.layout.listitem_chat_msg, null);
            view.setTag(R.id.tag_item_type, viewType);
        }
        
        TextView msgContentTw = (TextView) view.findViewById(R.id.msg_content_tw);
        
        if (message != null) {
            // Cleared first because every later step appends, so a recycled view would otherwise
            // keep the previous message's spans.
            msgContentTw.setText(null);
            List<BadgeInfo> badges = null;
            
            BadgeManager levelInfoService = (BadgeManager) ServiceRegistry.getInstance().get(
                    "level_info_service");
            // Badges and the noble icon are added only when the badge service is registered and
            // the message has a sender.
            // Otherwise badges stays null and appendBadges adds nothing.
            if (levelInfoService != null && message.sender != null) {
                long uin = message.sender.uin;
                // Null when the service has no entry for this uin. The same list is passed later
                // to appendBadges for the highlighted badges after the nickname.
                badges = levelInfoService.badgeMap.get(uin);
                
                // Collects only non-highlighted badges, which are appended after the noble icon
                // and ahead of the nickname.
                SpannableStringBuilder badgeSpan = new SpannableStringBuilder();
                boolean hasNoble = false;
                if (badges != null) {
                    for (int i = 0; i < badges.size(); i++) {
                        BadgeInfo badge = badges.get(i);
                        
                        // 已有爵位徽章时不再单独显示爵位图标
                        if (badge.type == 8 && !badge.highlighted) {
                            // Only a non-highlighted type 8 badge suppresses the separate noble
                            // icon. A highlighted type 8 badge leaves hasNoble false.
                            hasNoble = true;
                        }
                        
                        // Highlighted badges are skipped here because appendBadges places them
                        // after the nickname.
                        if (!badge.highlighted) {
                            SpannableString span = buildBadgeSpan(badge);
                            if (span != null) {
                                badgeSpan.append(span);
                            }
                        }
                    }
                }
                 
                // The noble icon is appended before badgeSpan, so it comes first on the line. A
                // noble icon of 0 is skipped.
                if (!hasNoble) {
                    RoomUserItem userItem = 
                            RoomUserManager.getInstance().getUserByUin(message.sender.uin);
                    if (userItem != null) {
                        int icon = userItem.getNobleIcon();
                        if (icon != 0) {
                            SpannableString iconSpan = buildImageSpan(
                                    MainApplication.getInstance(), "[爵位]", icon);
                            msgContentTw.append(iconSpan);
                        }
                    }
                }
                
                msgContentTw.append(badgeSpan);
            }
            
            // Falls back to an empty string when there is no sender or its nick is null, so the
            // length check below never sees null.
            CharSequence sendUserNickStr = message.sender == null ? "" : message.sender.nick;
            if (sendUserNickStr == null) {
                sendUserNickStr = "";
            }

            // Keeps allowNums - 1 characters and adds "...". For example, nickMaxLength 5 and a
            // 7-character nick "abcdefg" give substrIndex 4 and the result "abcd...".
            int allowNums = message.nickMaxLength;
            if (sendUserNickStr.length() > allowNums) {
                int substrIndex = allowNums - 1;
                sendUserNickStr = sendUserNickStr.subSequence(0, substrIndex) + "...";
            }
            
            StringBuffer buf = new StringBuffer(sendUserNickStr);
            // A contentColor of 0 counts as unset and selects chat_msg_content. The colour applies
            // to the whole TextView, including text appended later.
            if (message.contentColor != 0) {
                msgContentTw.setTextColor(message.contentColor);
            } else {
                msgContentTw.setTextColor(context.getResources().getColor(
                        R.color.chat_msg_content));
            }
            // The bold style and the nick colour span the whole nickname, including any "..."
            // added by truncation.
            SpannableString spanNick = new SpannableString(buf);
            spanNick.setSpan(new StyleSpan(Typeface.BOLD), 0, buf.length(), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            int nickColor = context.getResources().getColor(
                    R.color.chat_msg_user_name);
            
            // As with contentColor, 0 means unset and keeps the chat_msg_user_name resource
            // colour.
            nickColor = (message.nickColor != 0) ? message.nickColor : nickColor;
            
            spanNick.setSpan(new ForegroundColorSpan(nickColor),
                    0, buf.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgContentTw.append(spanNick); // 名称
            
            // Highlighted badges go right after the nickname and before the two-space gap and the
            // message body. A null list adds nothing.
            appendBadges(msgContentTw, badges);
            
            msgContentTw.append("  ");
            
            if (message.extra != null && !CollectionUtils.isEmpty(message.extra.elements)) {
                
                // Elements are appended in list order. Text elements appear as their string; image
                // elements appear as a space plus their string, covered by an icon when one is
                // found.
                for (HummerElement element : message.extra.elements) {
                    if (element instanceof TextElement) {
                        msgContentTw.append(((TextElement) element).toString());
                    } else if (element instanceof ImageElement) {
                        msgContentTw.append(" ");
                        ImageElement imgElem = (ImageElement) element;
                        // A result of -1 means there is no local icon, so the element's own string
                        // is shown as plain text.
                        int resId = HummerUtils.getIconResId(imgElem.resId);
                        String iconContent = imgElem.toString();
                        SpannableString span = new SpannableString(iconContent);
                        if (resId != -1) {
                            Drawable drawable = context.getResources().getDrawable(resId);
                            if (drawable != null) {
                                // Message icons are drawn as a 20dp square.
                                int width = DeviceManager.dip2px(context, 20);
                                drawable.setBounds(
                                        0, 0, width, width);
                                span.setSpan(new ImageSpan(drawable), 0, iconContent.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        msgContentTw.append(span);
                    }
                }
            }
        } else {
            // With no message the row shows empty text.
            msgContentTw.setText(null);
        }
        
        return view;

    }

    /**
     * 创建徽章图标.
     * 如果徽章图标不为0，则加载本地图标资源，否则加载badge信息中的图标.
     * @param badge 徽章信息.
     */
    private static SpannableString buildBadgeSpan(BadgeInfo badge) {
        SpannableString badgeSpan = null;
        // A non-zero local resource wins and is drawn as a 15dp square. Otherwise the badge type
        // decides what is drawn.
        int badgeIcon = badge.getIconRes();
        if (badgeIcon == 0) {
            // Type 9 badges are drawn by BadgeDrawable from nobilityName and level, and only from
            // level 5 up. Lower levels return null and show nothing.
            if (badge.type == 9) {
                if (badge.level >= 5) {
                    BadgeDrawable.BadgeBuilder builder = BadgeDrawable.builder();
                    builder.text = badge.nobilityName;
                    builder.count = badge.level;
                    badgeSpan = builder.build().createImageSpan(ImageSpan.ALIGN_BASELINE);
                }
            } else if (badge.icon != null) {
                MainApplication app = MainApplication.getInstance();
                Drawable icon = badge.icon;
                badgeSpan = new SpannableString("[勋章]");
                int size = DeviceManager.dip2px(app, 15.0F);
                if (icon != null) {
                    icon.setBounds(0, 0, size, size);
                }
                badgeSpan.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, "[勋章]".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            badgeSpan = buildImageSpan(MainApplication.getInstance(), "[勋章]", badgeIcon);
        }
        
        // May be null. Both callers check for that and skip appending.
        return badgeSpan;
    }
    
    /**
     * 添加徽章图标.
     */
    private static void appendBadges(TextView textView, List<BadgeInfo> badges) {
        // Appends only highlighted badges, in list order, because non-highlighted ones were
        // already placed before the nickname.
        if (badges != null) {
            for (BadgeInfo badge : badges) {
                if (badge.highlighted) {
                    SpannableString span = buildBadgeSpan(badge);
                    if (span != null) {
                        textView.append(span);
                    }
                }
            }
        }
    }
    
    /**
     * 创建ImageSpan.
     */
    private static SpannableString buildImageSpan(Context context, String placeHod, int resId) {
        SpannableString imgSpan = new SpannableString(placeHod);
        Drawable badgeDrawable = context.getResources().getDrawable(resId);
        int badgeW = 0;
        // The "[爵位]" placeholder gets a 60x25dp image; every other placeholder gets a 15dp square.
        // For example, passing "[勋章]" takes the else branch and yields 15x15dp.
        if ("[爵位]".equals(placeHod)) {
            badgeW = 60;
            badgeDrawable.setBounds(0, 0, 
                    DeviceManager.dip2px(context, badgeW), DeviceManager.dip2px(context, 25));
        } else {
            badgeW = 15;
            badgeDrawable.setBounds(0, 0, 
                    DeviceManager.dip2px(context, badgeW), DeviceManager.dip2px(context, badgeW));
        }
        // The span covers the whole placeholder, so the text is replaced by the image, aligned to
        // the text baseline.
        imgSpan.setSpan(new ImageSpan(badgeDrawable, ImageSpan.ALIGN_BASELINE), 0, placeHod.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return imgSpan;
    }
}
