// Stand-in for the seals SDK's bounds class (part of the SDK's Java layer that is not in the
// tree): a seal's or control's position, size and z order, read from the native handle. One unit
// is one density-independent pixel.
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;

public final class XYWH {
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public final int z;

    public XYWH(SealsJNI jni, long xywh) {
        x = jni.getXYWHX(xywh);
        y = jni.getXYWHY(xywh);
        width = jni.getXYWHW(xywh);
        height = jni.getXYWHH(xywh);
        z = jni.getXYWHZ(xywh);
    }

    public static int unitToPx(Context context, int unit) {
        return Math.round(unit * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToUnit(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
