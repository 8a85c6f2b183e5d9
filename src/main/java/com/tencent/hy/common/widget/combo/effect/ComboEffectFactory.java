package com.tencent.hy.common.widget.combo.effect;

import android.content.Context;

import com.tencent.huayang.R;
import com.tencent.hy.common.widget.combo.level.GiftLevelUtil;

/** Picks the effect of a combo step from the level that its value reaches. */
public final class ComboEffectFactory {

    private ComboEffectFactory() {
    }

    /** -1 for no effect, else the index of the combo style the value reaches. */
    public static int getLevel(int value) {
        return GiftLevelUtil.getLevelIndex(value);
    }

    /** The plain effect: the first background, no movie and no decoration. */
    public static ComboEffect createDefault(Context context) {
        ComboEffect effect = new ComboEffect();
        effect.background = R.drawable.b_g_1;
        effect.decoration = -1;
        return effect;
    }
}
