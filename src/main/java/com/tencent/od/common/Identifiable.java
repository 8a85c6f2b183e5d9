package com.tencent.od.common;

/**
 * Something that has an id (a user's uid, a seat's number).
 */
public interface Identifiable<T> {
    T getId();
}
