package com.tencent.od.app.profilecard.customview.WheelView;

public interface OnWheelChangedListener {
    /**
     * The wheel's current item changed, by the user or by setCurrentItem.
     */
    void onChanged(WheelView wheel);
}
