/*
 * Draws text laid out by a StaticLayout and centred vertically in the drawable's bounds.
 * updateLayout rebuilds the layout from the text, text size, alignment and width; setTextSize and
 * every bounds change call it. Text colour comes from a ColorStateList and is chosen by the
 * drawable's state.
 */
package com.tencent.hy.module.fansteam;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A drawable of one line of text, laid out to its bounds' width with the given alignment and
 * centred vertically (the fans team badge's name). Call updateLayout after changing text.
 */
final class TextDrawable extends android.graphics.drawable.Drawable {
    final Resources resources;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private ColorStateList textColors;
    private StaticLayout layout;
    /**
     * The empty default lets updateLayout build a layout before any text is set.
     */
    String text = "";
    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

    TextDrawable(Context context) {
        resources = context.getResources();
        paint.density = resources.getDisplayMetrics().density;
    }

    /** Lays the text out again for the current text, size, alignment and bounds. */
    void updateLayout() {
        int width = getBounds().width();
        // With no bounds yet, the width is the measured text rounded up, so text measuring 41.2 px
        // gets width 42 and stays on one line.
        if (width <= 0) {
            width = (int) Math.ceil(paint.measureText(text));
        }
        // Math.max keeps the layout width at zero or above.
        layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 0))
                .setAlignment(alignment).build();
        invalidateSelf();
    }

    void setTextSize(float px) {
        paint.setTextSize(px);
        updateLayout();
    }

    void setTextColor(ColorStateList colors) {
        textColors = colors;
        // The colour for the current state is applied now; later state changes go through
        // onStateChange.
        paint.setColor(colors.getColorForState(getState(), colors.getDefaultColor()));
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        updateLayout();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning false means no redraw is needed: either no colour list is set or the new state
        // maps to the colour already in use.
        if (textColors == null) {
            return false;
        }
        int color = textColors.getColorForState(state, textColors.getDefaultColor());
        if (color == paint.getColor()) {
            return false;
        }
        paint.setColor(color);
        return true;
    }

    @Override
    public boolean isStateful() {
        // Only a stateful colour list makes this drawable respond to state changes.
        return textColors != null && textColors.isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the first updateLayout.
        if (layout == null) {
            return;
        }
        Rect bounds = getBounds();
        canvas.save();
        // Centres vertically: with bounds 100 px tall and a layout 40 px tall, the text starts 30
        // px below the top.
        canvas.translate(bounds.left, bounds.top + (bounds.height() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since only the glyphs are painted.
        return PixelFormat.TRANSLUCENT;
    }
}
