/*
 * Scales and shifts ViewPager pages so the centered page is full size and its neighbours shrink
 * toward it, fading them only when fadeEnabled is set. Each page's offset is computed from the
 * view's left edge relative to the pager's scroll and padding, instead of the position argument.
 */
package com.tencent.hy.module.mainpage.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class ScalePageTransformer implements ViewPager.PageTransformer
{
    private boolean fadeEnabled;
    private ViewPager viewPager;

    public ScalePageTransformer(ViewPager viewPager)
    {
        this.fadeEnabled = false;
        this.viewPager = viewPager;    
    }
    @Override
    public final void transformPage(View view, float position)
    {
        int leftPadding = viewPager.getPaddingLeft();
        int rightPadding = viewPager.getPaddingRight();
        int mPageWidth = viewPager.getMeasuredWidth() - leftPadding - rightPadding;
        // Offset in page widths from the padded content start: 0 is centered, -1 is one page left,
        // 1 is one page right.
        float pageWidth = (float)(view.getLeft() - viewPager.getScrollX() - leftPadding) / mPageWidth;
        int width = view.getWidth();
        int height = view.getHeight();

        if (pageWidth < -1F)
        {
            if (fadeEnabled)
            {
                view.setAlpha(0.0F);
            }
        }
        else if (pageWidth <= 1F)
        {
            // The scale falls linearly with distance but is floored at 0.85, so any page 0.15 or
            // more pages away stays at 0.85.
            float maxScale = Math.max(0.85F, 1F - Math.abs(pageWidth));
            float vertMargin = height * (1F - maxScale) / 2F;
            float horzMargin = width * (1F - maxScale) / 2.0F;

            // Left-hand pages move right and right-hand pages move left, pulling the shrunken
            // neighbours toward the center page.
            if (pageWidth < 0.0F)
            {
                view.setTranslationX(horzMargin - vertMargin / 2.0F);
            }
            else
            {
                view.setTranslationX(-horzMargin + vertMargin / 2.0F);
            }

            view.setScaleX(maxScale);
            view.setScaleY(maxScale);
            if (fadeEnabled)
            {
                // Maps the scale range 0.85 to 1.0 onto alpha 0.5 to 1.0. For example, offset 0.1
                // gives scale 0.9 and alpha about 0.67.
                view.setAlpha((maxScale - 0.85F) / 0.14999998F * 0.5F + 0.5F);
            }
        }
        else if (fadeEnabled)
        {
            view.setAlpha(0.0F);
        }
    }
}
