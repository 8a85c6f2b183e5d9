package com.tencent.qt.framework.util;

import android.content.Context;

public final class DeviceManager {
    /**
     * Density-independent pixels to pixels on this screen, rounded to the nearest pixel.
     */
    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
