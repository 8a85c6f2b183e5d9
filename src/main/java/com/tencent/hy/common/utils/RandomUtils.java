package com.tencent.hy.common.utils;

import java.util.Random;

/** Random numbers for spreading retries and picking among equal choices. */
public final class RandomUtils {

    private static final Random RANDOM = new Random();

    private RandomUtils() {
    }

    /** A number from 0 up to, not including, bound. */
    public static int nextInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    /** An index into a list of this size; 0 for an empty list. */
    public static int randomIndex(int size) {
        return size <= 0 ? 0 : RANDOM.nextInt(size);
    }
}
