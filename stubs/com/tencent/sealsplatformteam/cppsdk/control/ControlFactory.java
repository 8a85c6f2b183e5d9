// Stand-in for the seals SDK's control factory (part of the SDK's Java layer that is not in the
// tree): makes the control for a native control handle.
package com.tencent.sealsplatformteam.cppsdk.control;

import com.tencent.sealsplatformteam.cppsdk.SealsJNI;

public final class ControlFactory {
    public static ControlItem create(SealsJNI jni, long controlId, int sealId) {
        return new ControlItem(jni, controlId, sealId);
    }
}
