/*
 * Mutable three-field holder with value equality and a hash built from all three fields.
 */
package com.tencent.od.common.file;

public final class Triple<F, S, T> {
    public F first;
    public S second;
    public T third;

    public Triple(F first, S second, T third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Triple)) {
            return false;
        }
        Triple p;
        try {
            p = (Triple) o;
        } catch (ClassCastException e) {
            return false;
        }
        // None of this triple's fields may be null here, because equals is called on each of them.
        return first.equals(p.first) && second.equals(p.second) && third.equals(p.third);
    }

    @Override
    public final int hashCode() {
        // With field hashes 1, 2 and 3: ((1 + 527) * 31 + 2) * 31 + 3 = 507473.
        return (((first.hashCode() + 527) * 31) + second.hashCode()) * 31 + third.hashCode();
    }
}
