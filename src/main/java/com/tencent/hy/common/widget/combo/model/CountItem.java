package com.tencent.hy.common.widget.combo.model;

/** One choice in the gift count picker: the count ("其他" for a number the user types) and its words. */
public final class CountItem {
    public final String count;
    public final String description;

    public CountItem(String count, String description) {
        this.count = count;
        this.description = description;
    }
}
