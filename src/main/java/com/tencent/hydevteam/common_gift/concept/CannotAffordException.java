package com.tencent.hydevteam.common_gift.concept;

/** Thrown when an order costs more than the balance that is left after the payments in flight. */
public class CannotAffordException extends Exception {
}
