/*
 * Draws a row of dots, one per banner item, with a single shared ImageView showing the selected
 * one. setCount rebuilds the plain dots only when the count changes and resets the selection to 0.
 * setCurrent rebuilds the row so that the selected dot takes the place of the plain dot at the
 * given index. A count of 0 or 1 leaves the row empty.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.huayang.R;
import com.tencent.hy.common.utils.DensityUtils;

public class BannerIndicator2 extends LinearLayout {

    /**
     * Right padding placed after every dot except the last, so the row has no trailing gap.
     */
    private int dotSpacing;

    private int currentIndex = 0;
    private int count = 0;

    private final Context context;
    private View[] dotViews;
    /**
     * One view reused at whichever index is current; its padding is reset each time because it may
     * move to the last slot.
     */
    private ImageView selectedDot;

    public BannerIndicator2(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BannerIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BannerIndicator2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        dotSpacing = DensityUtils.dip2px(getContext(), 6.5f);
        selectedDot = new ImageView(getContext());
        selectedDot.setImageResource(R.drawable.banner_indicator_sel);
    }

    public void setCount(int count) {
        // Setting the same count again keeps the current selection and views unchanged.
        if (this.count != count) {
            this.count = count;
            currentIndex = 0;
            removeAllViews();

            if (this.count > 1) {
                dotViews = new View[this.count];
                for (int i = 0; i < this.count; i++) {
                    ImageView v = new ImageView(getContext());
                    v.setImageResource(R.drawable.banner_indicator_nor);
                    if(i != (this.count - 1))
                        v.setPadding(0, 0, dotSpacing, 0);
                    dotViews[i] = v;
                }

                if (currentIndex >= this.count) {
                    currentIndex = this.count - 1;
                }
                for (int i = 0; i < this.count; i++) {
                    if (i == currentIndex) {
                        if (currentIndex == (this.count - 1))
                            selectedDot.setPadding(0, 0, 0, 0);
                        else
                            selectedDot.setPadding(0, 0, dotSpacing, 0);
                        addView(selectedDot);
                    } else {
                        addView(dotViews[i]);
                    }
                }
            } else {
                dotViews = null;
            }
        }
    }

    public void setCurrent(int current) {
        // Indices outside 0..count-1, such as the -1 that AdsView returns on a mapping error, are
        // ignored.
        if (current >= 0 && current < count) {
            currentIndex = current;
            if (dotViews != null && dotViews.length >= count) {
                // All dots are removed and added again, because the selected view has to move to a
                // new slot in the row.
                removeAllViews();

                if (currentIndex >= count) {
                    currentIndex = count - 1;
                }
                for (int i = 0; i < count; i++) {
                    if (i == currentIndex) {
                        if (currentIndex == (count - 1))
                            selectedDot.setPadding(0, 0, 0, 0);
                        else
                            selectedDot.setPadding(0, 0, dotSpacing, 0);
                        addView(selectedDot);
                    } else {
                        addView(dotViews[i]);
                    }
                }
            }
        }
    }

}
