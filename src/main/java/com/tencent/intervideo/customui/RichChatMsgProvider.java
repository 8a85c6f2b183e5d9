/*
 * Wraps a decoded RichMessage and converts its string colors, sizes and line counts into values a
 * view can use, falling back to defaults when a field is missing or invalid.
 */
package com.tencent.intervideo.customui;

import android.graphics.Color;
import android.text.TextUtils;
import luckdrawpush.LuckDrawPush.RichMessage;
import luckdrawpush.LuckDrawPush.TextStyle;

public class RichChatMsgProvider extends BaseChatMsgProvider {
    RichMessage msg;

    public RichChatMsgProvider(RichMessage msg) {
        this.msg = msg;
    }

    /**
     * Returns 0, a fully transparent color int, when there is no message, the color string is
     * empty, or Color.parseColor rejects it.
     */
    public final int getTextColor() {
        int color = 0;
        if (msg != null && !TextUtils.isEmpty(msg.textColor)) {
            try {
                color = Color.parseColor(msg.textColor);
            }catch(IllegalArgumentException e){
            }
        }
        return color;
    }

    static int parseColor(TextStyle textStyle){
        if(textStyle != null && !TextUtils.isEmpty(textStyle.color)) {
            try {
                return Color.parseColor(textStyle.color);
            }catch (IllegalArgumentException e){ }
        }
        // Missing, empty or unparseable colors fall back to opaque black.
        return Color.BLACK;
    }

    static float getTextSize(TextStyle textStyle){
        // A style with size 0 or below, or no style at all, gives 14.
        return textStyle != null && !(textStyle.size <= 0) ? textStyle.size : 14;
    }

    static int getMaxLines(TextStyle textStlye){
        // Zero, negative or missing maxLines gives a single line.
        return textStlye != null && textStlye.maxLines > 0 ? textStlye.maxLines : 1;
    }
}
