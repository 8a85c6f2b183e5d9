package com.tencent.hy.module.hummer;

/**
 * Turns the text the user typed into a rich chat message. Chat text travels as plain UTF-8 (see
 * ChatterService), so a message is one text element.
 */
public final class HummerCodec {
    private HummerCodec() {
    }

    public static Hummer decode(String text) {
        Hummer hummer = new Hummer();
        if (text != null && text.length() > 0) {
            hummer.elements.add(new TextElement(text));
        }
        return hummer;
    }
}
