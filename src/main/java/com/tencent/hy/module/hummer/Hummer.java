package com.tencent.hy.module.hummer;

import java.util.ArrayList;
import java.util.List;

/**
 * A rich chat message: its text and image (emoticon) elements in order.
 */
public final class Hummer {
    public final List<HummerElement> elements = new ArrayList<HummerElement>();
}
