package com.tencent.hy.common.utils;

import android.os.Build;
import android.view.View;

/** What differs between Android versions, and the view state that animations leave behind. */
public final class CompatUtils {

    private CompatUtils() {
    }

    /** A list takes footers after its adapter is set only from Android 4.4 on. */
    public static boolean isFooterSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Puts back the alpha, scale, translation, rotation and pivot that an animation changed. */
    public static void resetView(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
        view.setRotationX(0f);
        view.setRotationY(0f);
        view.setPivotX(view.getMeasuredWidth() / 2f);
        view.setPivotY(view.getMeasuredHeight() / 2f);
    }

    /** The last touch position and which ways the finger moved since the previous sample. */
    public static final class TouchTracker {
        public float lastX;
        public float lastY;
        public boolean movedLeft;
        public boolean movedRight;
        public boolean movedUp;
        public boolean movedDown;

        public void resetDirection() {
            movedLeft = false;
            movedRight = false;
            movedUp = false;
            movedDown = false;
        }
    }
}
