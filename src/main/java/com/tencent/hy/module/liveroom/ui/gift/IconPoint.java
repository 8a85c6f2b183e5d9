package com.tencent.hy.module.liveroom.ui.gift;

/**
 * Where one icon of a drawn gift stroke was placed, in the pad's pixels.
 */
public final class IconPoint {
    public final float x;
    public final float y;

    public IconPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
