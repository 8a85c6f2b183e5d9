package com.tencent.hy.module.hummer;

/**
 * A run of plain text in a rich chat message.
 */
public final class TextElement extends HummerElement {
    public final String text;

    public TextElement(String text) {
        super(TYPE_TEXT);
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
