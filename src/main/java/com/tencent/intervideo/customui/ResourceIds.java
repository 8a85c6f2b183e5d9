/*
 * Fixed Android resource ids grouped by kind (views, layouts, drawables, animations, styleables),
 * referenced directly instead of through a generated R class. Each value must equal the id of the
 * matching resource in the package the code runs with. If those resources are rebuilt and get
 * different ids, lookups through these constants return the wrong resource or fail.
 */
package com.tencent.intervideo.customui;

public final class ResourceIds {

    public static final class ViewIds {

        public static final int gift_image = 2131689900;
        public static final int thumb_bg = 2131690242;
        public static final int content_text = 2131690241;
        public static final int thumb_image = 2131689950;

        public static final int view_rich_chat_msg_ImageView_bg = 2131690569;
        public static final int view_rich_chat_msg_Layout_real = 2131690570;
        public static final int view_rich_chat_msg_ImageView_icon = 2131690571;
        public static final int view_rich_chat_msg_TextView_title = 2131690573;
        public static final int view_rich_chat_msg_TextView_content = 2131690574;
        public static final int view_rich_chat_msg_ImageView_textWrap = 2131690572;
    }

    public static final class LayoutIds {

        public static final int lucky_draw_system_notice_view = 2130903241;
        public static final int lucky_draw_user_notice_view = 2130903242;
        public static final int view_rich_chat_msg = 2130903353;
    }

    public static final class DrawableIds {

        public static final int luck_draw_push_bg = 2130838132;
        public static final int luck_draw_push_thumb_bg_system = 2130838133;
        public static final int luck_draw_push_thumb_bg_user = 2130838134;
        public static final int od_default_thumb_male = 2130838330;
        public static final int rich_chat_msg_bg = 2130838567;
    }


    /**
     * Loaded by LuckDrawNoticeController's constructor through AnimationUtils.loadAnimation for
     * showing and hiding notice views.
     */
    public static final class AnimIds {
        public static final int lucky_draw_notice_view_show = 2130968602;
        public static final int lucky_draw_notice_view_hide = 2130968601;
    }

    /**
     * RoundImageView passes this array to obtainStyledAttributes. The index constant below is the
     * position of the padding attribute within the array, so the two must change together.
     */
    public static final class StyleableIds{
        public static final int[] com_tencent_intervideo_customui_RoundImageView = new int[]{
            2130772356
        };

        public static final int com_tencent_intervideo_customui_RoundImageView_LDP_roundPadding = 0;
    }
}
