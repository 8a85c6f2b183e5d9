package com.tencent.hydevteam.common_gift.concept;

/** The buyer's current balance, as the cashier judges affordability against it. */
public interface Balance {
    int getValue();
}
