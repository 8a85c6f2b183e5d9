// Stand-in for Tencent's PB-micro runtime class com.tencent.mobileqq.pb.PBDoubleField.
package com.tencent.mobileqq.pb;

public final class PBDoubleField extends PBPrimitiveField<Double> {
    public PBDoubleField(int tag) {
        super(tag, DOUBLE, 0.0);
    }

    public double get() {
        return value;
    }

    public void set(double v) {
        setValue(v);
    }
}
