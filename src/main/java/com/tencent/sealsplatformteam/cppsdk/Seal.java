/*
 * Java mirror of one native seal, built from a native handle: the constructor copies its id,
 * container name and bounds, and creates a ControlItem for each control handle. SealsJNI stores
 * these objects and later changes their bounds and controls in place. SealsLayout asks each seal
 * for its view and bounds when placing it in a container.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.view.View;

import com.tencent.sealsplatformteam.cppsdk.control.ControlFactory;
import com.tencent.sealsplatformteam.cppsdk.control.ControlItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 对应底层的seal
 */

public final class Seal implements LayoutItem {
    public final int sealId;
    final SealsJNI jni;
    public XYWH bounds;
    public final String container;
    public final Map<Long, ControlItem> controls;
    /**
     * Stays null until createView runs; SealsJNI.updateSeal reads it to reposition the seal and
     * edit its controls.
     */
    SealsLayout layout;

    public Seal(SealsJNI jni, long seal) {
        this.jni = jni;
        sealId = jni.getSealId(seal);
        container = jni.getSealContainer(seal);
        bounds = new XYWH(jni, jni.getSealXYWH(seal));
        long[] controlIDList = jni.getSealControls(seal);
        // Keyed by native control handle; each value is built by ControlFactory with this seal's
        // id.
        this.controls = new HashMap<>(controlIDList.length);
        for (long controlId : controlIDList) {
            ControlItem control = ControlFactory.create(jni, controlId, sealId);
            controls.put(controlId, control);
        }
    }

    @Override
    public final View createView(Context context) {
        // The layout is built once and cached, so later calls, including re-adding the seal to a
        // container, return the same view with its controls already inside, ordered by z through
        // SealsLayout.addItem.
        if (layout == null) {
            layout = new SealsLayout(context);
            for (ControlItem item : controls.values()) {
                layout.addItem(item);
            }
        }
        return layout;
    }

    @Override
    public final XYWH getBounds() {
        return bounds;
    }
}
