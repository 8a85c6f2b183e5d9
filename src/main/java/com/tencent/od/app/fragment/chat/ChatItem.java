/*
 * Holds one chat row's display data and builds that data from an instant-messaging message.
 * fromMessage maps the conversation type to a row type code and parses the sender id, plus the
 * receiver id for private chats. It then walks the message elements, appending text and turning
 * each known face element into a bracketed tag overlaid with a scaled image span. The remaining
 * fields are plain data that ChatViewHolder.bind reads when the row is drawn.
 */
package com.tencent.od.app.fragment.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMTextElem;
import com.tencent.od.app.fragment.emotion.EmotionMap;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODChatMessage;
import com.tencent.resources.ResourceIds;

public final class ChatItem {
    /**
     * 上麦位置（1-4 显示女生图标，5-8 显示男生图标）
     */
    int stageSeat;
    int nobilityLevel;
    /**
     * 财富榜排名
     */
    int wealthRank;
    int firstExtraCount;
    int secondExtraCount;
    String extraText;
    int extraInt;
    int extraRank;
    long senderUid;
    long receiverUid;
    /**
     * 徽章图片地址
     */
    String[] badgeUrls = new String[0];

    /**
     * 0 : 群聊 1 : 礼物 2 : 系统 3 : 私聊
     */
    public int type;

    public SpannableStringBuilder content;

    public String senderName;

    public String receiverName;
    /**
     * When the gift icon is shown, a nonzero resource id here takes priority over giftIconUrl.
     */
    public int giftIconRes;
    public String giftIconUrl;
    public int giftCount;
    /**
     * 用户是否上麦
     */
    boolean onStage;
    /**
     * 用户是否为平台管理员
     */
    boolean platformManager;
    /**
     * 用户是否是主持
     */
    boolean host;
    /**
     * 用户是否是房主
     */
    boolean roomOwner;
    /**
     * 用户是否为房间管理员
     */
    boolean roomManager;
    /**
     * 用户是否为场控
     */
    boolean situationController;
    /**
     * 是否显示财富榜排名
     */
    boolean showWealthRank;
    boolean nobilityFlag;
    boolean userInfoDirty = true;
    /**
     * 消息中同时含有文字和表情
     */
    boolean hasTextAndEmotion = false;

    /**
     * Returns null for a null message and for Invalid or System conversations;
     * ChatMessageList.addMessages drops those nulls. Any other unlisted conversation type keeps
     * the default type 0, the same as a group.
     */
    public static ChatItem fromMessage(ODChatMessage tm) {
        ChatItem item = null;
        if (tm != null) {
            item = new ChatItem();

            switch (tm.timMessage.getConversation().getType()) {
                case Group:
                    item.type = 0;
                    break;
                case Invalid:
                    return null;
                case C2C:
                    item.type = 3;
                    break;
                case System:
                    return null;
                default:
                    break;
            }

            item.senderName = tm.decodeText();
            try {
                // A sender that is not a decimal number becomes uid 0 and is logged, so the row is
                // still built.
                item.senderUid = Long.parseLong(tm.timMessage.getSender());
            } catch (NumberFormatException e) {
                item.senderUid = 0;
                ODLog.exception("ChatItem", "msg返回UID不正确."
                        + "暂将UID设为0.", e);
            }

            boolean fixed = false;

            SpannableStringBuilder builder = new SpannableStringBuilder();

            if (item.type == 3) {
                item.receiverName = tm.content;
                // Like the sender id, a non-numeric title (the receiver id) becomes 0 and is logged.
                try {
                    item.receiverUid = Long.parseLong(tm.title);
                } catch (NumberFormatException e) {
                    item.receiverUid = 0;
                    ODLog.exception("ChatItem", "msg返回UID不正确."
                            + "暂将UID设为0.", e);
                }
            }

            EmotionMap emojMap = ODServices.getService(EmotionMap.class);

            //遍历消息元素，拼接文字和表情
            final long elemCount = tm.timMessage.getElementCount();
            boolean hasText = false;
            for (int i = 0; i < elemCount; i++) {
                TIMElem elem = tm.timMessage.getElement(i);

                if (elem.getType() == TIMElemType.Text) {
                    builder.append(((TIMTextElem) elem).getText());
                    hasText = true;
                }

                if (elem.getType() == TIMElemType.Face) {

                    int emotionCode = ((TIMFaceElem) elem).getIndex();

                    // Face indexes missing from the emotion map are logged and skipped, so they
                    // add nothing to the text.
                    if (emojMap.idToResource.indexOfKey(emotionCode) >= 0) {

                        String tag = "[" + emotionCode + "]";

                        //找到相对应的id
                        //先添加表情文字
                        builder.append(tag);
                        //再加图片
                        Bitmap emotion = BitmapFactory.decodeResource(emojMap.context.getResources(), emojMap.idToResource.get(emotionCode));
                        Matrix matrix = new Matrix();

                        int width = emotion.getWidth();
                        int dimensionPixelSize = emojMap.context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_emotion_in_chat_item_size);
                        // Both axes use the same factor, so the image width equals the configured
                        // size and the aspect ratio is kept; e.g. a 64 px wide image with a 32 px
                        // target is scaled by 0.5.
                        float scaleWidth = ((float) dimensionPixelSize) / width;
                        matrix.setScale(scaleWidth, scaleWidth);
                        emotion = Bitmap.createBitmap(emotion, 0, 0, emotion.getWidth(), emotion.getHeight(), matrix, false);

                        // The span covers exactly the tag just appended, so the underlying text
                        // holds "[index]" while the view shows the image; e.g. after "hi" plus
                        // "[12]", the span runs from 2 to 6.
                        int lastImageTagIndex = builder.length() - tag.length();
                        builder.setSpan(new ImageSpan(emojMap.context, emotion, ImageSpan.ALIGN_BOTTOM), lastImageTagIndex, builder.length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        fixed = true;
                        
                    } else {
                        ODLog.error("ChatItem", "收到的消息中出现了不认识的表情ID:" + emotionCode);
                    }
                }
            }
            // Set only when the message has at least one text element and at least one recognised
            // face; ChatViewHolder uses it to adjust the row padding.
            if (hasText && fixed) {
                item.hasTextAndEmotion = true;
            }
            item.content = builder;
        }

        return item;
    }
}
