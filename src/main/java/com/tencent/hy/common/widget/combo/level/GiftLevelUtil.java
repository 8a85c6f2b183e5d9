package com.tencent.hy.common.widget.combo.level;

import com.tencent.hy.common.widget.combo.config.ComboStyle;
import com.tencent.hy.module.room.gift.GiftService;

import java.util.List;

/**
 * The level of a gift send: the index of the highest combo style of GiftService.comboStyles
 * (ascending by giftNum) that the send reaches, or -1 below the first style.
 */
public final class GiftLevelUtil {

    private GiftLevelUtil() {
    }

    public static int getLevelIndex(int value) {
        List<ComboStyle> styles = GiftService.getInstance().comboStyles;
        int level = -1;
        for (int i = 0; i < styles.size() && value >= styles.get(i).giftNum; i++) {
            level = i;
        }
        return level;
    }
}
