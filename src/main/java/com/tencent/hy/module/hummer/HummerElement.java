package com.tencent.hy.module.hummer;

/**
 * One element of a rich chat message; type 1 is text, 2 an image (emoticon).
 */
public abstract class HummerElement {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    public final int type;

    protected HummerElement(int type) {
        this.type = type;
    }
}
