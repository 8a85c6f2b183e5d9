package com.tencent.hy.module.hummer;

/**
 * An emoticon in a rich chat message: resId is its index among the app's emoticons, text what is
 * shown where the icon cannot be.
 */
public final class ImageElement extends HummerElement {
    public final int resId;
    public final String text;

    public ImageElement(int resId, String text) {
        super(TYPE_IMAGE);
        this.resId = resId;
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
