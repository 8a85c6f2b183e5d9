package com.tencent.hydevteam.common_gift.concept;

/** Something that can be bought, at a unit price. */
public interface Commodity {
    int getPrice();
}
