package com.tencent.hy.common.widget.combo.config;

/** From giftNum gifts on, a combo is shown in this style for this time. */
public final class ComboStyle {
    public final int giftNum;
    public final int style;
    public final int time;

    public ComboStyle(int giftNum, int style, int time) {
        this.giftNum = giftNum;
        this.style = style;
        this.time = time;
    }
}
