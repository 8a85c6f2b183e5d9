/*
 * Builds a fan-team badge as a LayerDrawable that stacks a name plate, a badge background, the
 * digits of a count taken from image resources, and a text label, each placed by layer insets.
 * BadgeBuilder collects every piece as a LayerItem (drawable, size, insets) in drawing order. It
 * then creates the BadgeDrawable and applies the insets by the same index. The background bitmap
 * is loaded once in a static block, and that same instance goes into every badge built.
 * createImageSpan wraps a finished badge so it can sit inline in text.
 */
package com.tencent.hy.module.fansteam;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.qt.framework.util.DeviceManager;

import java.util.ArrayList;
import java.util.Iterator;

public class BadgeDrawable
        extends LayerDrawable
{
    /**
     * Package-private, so code outside this package gets badges through builder().
     */
    BadgeDrawable(final Drawable[] drawables) {
        super(drawables);
    }

    /**
     * Returns a one-character string whose single space is drawn as this badge through an
     * ImageSpan. The bounds are set to the intrinsic size, which LayerDrawable derives from its
     * layers plus their insets, so the span measures and draws the whole badge. verticalAlignment
     * goes straight to ImageSpan, e.g. ImageSpan.ALIGN_BASELINE or ALIGN_BOTTOM.
     */
    public final SpannableString createImageSpan(final int verticalAlignment) {
        final SpannableString string = new SpannableString(" ");
        string.setSpan(new ImageSpan(this, verticalAlignment), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.setBounds(0, 0, this.getIntrinsicWidth(), this.getIntrinsicHeight());
        return string;
    }

    public static BadgeBuilder builder() {
        return new BadgeBuilder();
    }

    /**
     * One layer waiting to be added: its drawable, its size, and the left, top and bottom insets
     * later given to setLayerInset. right is always 0, so every layer reaches the right edge of
     * the badge.
     */
    public static final class LayerItem
    {
        public final Drawable drawable;
        public final int height;
        public final int left;
        public final int right;
        public final int top;
        public final int bottom;
        public final int width;

        public LayerItem(final Drawable drawable, final int width, final int height, final int left, final int top, final int bottom) {
            this.drawable = drawable;
            this.width = width;
            this.height = height;
            this.top = top;
            this.bottom = bottom;
            this.left = left;
            this.right = 0;
        }
    }

    /**
     * Callers set the public text and count fields before build(), or the defaults from the
     * constructor are used. Each build() call makes a new BadgeDrawable, but all of them share the
     * static background drawable.
     */
    public static final class BadgeBuilder
    {
        private static BitmapDrawable badgeBackground;
        public String text;
        public int count;

        static {
            // Runs on first use of BadgeBuilder, so MainApplication must exist by then. LEFT|TOP
            // gravity keeps the bitmap at its own size in the top-left of its layer instead of
            // stretching it to fill, which matters because every layer's bounds run to the badge's
            // right edge.
            BadgeBuilder.badgeBackground = (BitmapDrawable) MainApplication.getInstance().getResources().getDrawable(R.drawable.bkg_fansteam_badge);
            BadgeBuilder.badgeBackground.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        public BadgeBuilder() {
            this.text = "VASH";
            this.count = 99;
        }

        public final BadgeDrawable build() {
            final Resources resources = MainApplication.getInstance().getResources();
            final ArrayList<LayerItem> layers = new ArrayList<LayerItem>();
            final ArrayList<Drawable> digits = new ArrayList<Drawable>();
            final Drawable background = BadgeBuilder.badgeBackground;
            final int backgroundWidth = background.getIntrinsicWidth();
            final int backgroundHeight = background.getIntrinsicHeight();
            background.setBounds(0, 0, backgroundWidth, backgroundHeight);
            // The background sits at offset 0 and sets the reference size. The plate, digits and
            // text are all placed relative to its width and height.
            final LayerItem backgroundItem = new LayerItem(background, backgroundWidth, backgroundHeight, 0, 0, 0);
            final Drawable plate = resources.getDrawable(R.drawable.bkg_badge_fansteam_name);
            assert plate != null;
            final int plateWidth = plate.getIntrinsicWidth();
            final int plateHeight = plate.getIntrinsicHeight();
            plate.setBounds(0, 0, plateWidth, plateHeight);
            // The plate starts at half the background's width and is centred vertically with equal
            // top and bottom insets. For example, a background 40 high and a plate 20 high give
            // insets of 10 and 10. It is added first, so it is layer 0 and is drawn beneath the
            // background.
            layers.add(new LayerItem(plate, plateWidth, plateHeight, backgroundItem.width / 2, (int)((backgroundItem.height - plateHeight) / 2.0f), (int)((backgroundItem.height - plateHeight) / 2.0f)));
            layers.add(backgroundItem);
            // A count of 0 still yields one "0" digit, because the loop only exits after its first
            // pass. A negative count yields no digits and digitsWidth stays 0. For 123 the list ends up 1,
            // 2, 3 and digitsWidth is the sum of their widths.
            int remaining = this.count;
            int digitsWidth = 0;
            final TypedArray digitArray = resources.obtainTypedArray(R.array.badge_fansteam_nums);
            // Collect one digit drawable per decimal digit, most significant first
            while (remaining >= 0) {
                // The typed array is indexed by digit value, so entry i must hold the image for
                // digit i. remaining % 10 is the lowest decimal digit still left.
                final BitmapDrawable digitDrawable = (BitmapDrawable)digitArray.getDrawable(remaining % 10);
                assert digitDrawable != null;
                final int digitWidth = digitDrawable.getIntrinsicWidth();
                digitDrawable.setBounds(0, 0, digitWidth, digitDrawable.getIntrinsicHeight());
                // Same LEFT|TOP gravity as the background, so each digit keeps its natural size
                // inside a layer that stretches to the badge's right edge.
                digitDrawable.setGravity(Gravity.LEFT | Gravity.TOP);
                digitsWidth += digitWidth;
                // Digits come out least significant first, so inserting at index 0 restores
                // reading order.
                digits.add(0, digitDrawable);
                remaining /= 10;
                if (remaining == 0) {
                    break;
                }
            }
            // Every digit drawable has been fetched by now, so the typed array is recycled. It
            // must not be read after this point.
            digitArray.recycle();
            // Digits are centred horizontally on the badge background
            float digitLeft = (backgroundItem.width - digitsWidth) / 2.0f;
            // Example: badge width 40 and two digits 7 wide give digitsWidth = 14. The first digit then
            // sits at left 13 and the second at 20.
            final Iterator<Drawable> iterator = digits.iterator();
            while (iterator.hasNext()) {
                final Drawable digit = iterator.next();
                final Rect bounds = digit.getBounds();
                final int width = bounds.width();
                final int height = bounds.height();
                // Equal top and bottom insets centre the digit vertically on the background.
                final float digitTop = (backgroundItem.height - height) / 2.0f;
                final float digitBottom = (backgroundItem.height - height) / 2.0f;
                layers.add(new LayerItem(digit, width, height, (int)digitLeft, (int)digitTop, (int)digitBottom));
                // Step right by this digit's width so the next digit starts where this one ends.
                digitLeft += bounds.width();
            }
            final TextDrawable badgeText = new TextDrawable(MainApplication.getInstance());
            String text;
            // A null text field gives an empty label rather than a failure.
            if (this.text == null) {
                text = "";
            }
            else {
                text = this.text;
            }
            badgeText.text = text;
            badgeText.updateLayout();
            badgeText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11.0f, badgeText.resources.getDisplayMetrics()));
            badgeText.setTextColor(ColorStateList.valueOf(Color.rgb(101, 49, 11)));
            final Layout.Alignment center = Layout.Alignment.ALIGN_CENTER;
            // updateLayout runs a second time only when the alignment actually changes to centred.
            if (badgeText.alignment != center) {
                badgeText.alignment = center;
                badgeText.updateLayout();
            }
            // layers.get(0) is the name plate, so the text takes the plate's size and vertical
            // insets.
            badgeText.setBounds(0, 0, layers.get(0).width, layers.get(0).height);
            // The text layer starts 13 dp to the right of the plate's left edge, which lies at
            // half the background width. As the last layer, it is drawn above everything else.
            layers.add(new LayerItem(badgeText, layers.get(0).width, layers.get(0).height, (int)(backgroundItem.width / 2.0f + DeviceManager.dip2px(MainApplication.getInstance(), 13.0f)), layers.get(0).top, layers.get(0).bottom));
            final Drawable[] layerArray = new Drawable[layers.size()];
            // A layer's index is its position in layers, so this copy and the inset loop below
            // must walk the list in the same order.
            for (int i = 0; i < layers.size(); ++i) {
                layerArray[i] = layers.get(i).drawable;
            }
            final BadgeDrawable badgeDrawable = new BadgeDrawable(layerArray);
            for (int j = 0; j < layers.size(); ++j) {
                final LayerItem layerItem = layers.get(j);
                badgeDrawable.setLayerInset(j, layerItem.left, layerItem.top, layerItem.right, layerItem.bottom);
            }
            return badgeDrawable;
        }
    }
}
