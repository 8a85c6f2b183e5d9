/*
 * ImageView that paints its drawable as a circle inset by roundPadding on every side, and sizes
 * itself from the drawable's aspect ratio when one measured dimension is zero. onDraw rasterizes
 * the drawable, scales it into a square and masks it with a circle. onMeasure derives the missing
 * dimension from the intrinsic size.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    /**
     * Inset in pixels applied on each side of the circle; it stays 0 when the one-argument
     * constructor is used.
     */
    private int roundPadding;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    ResourceIds.StyleableIds.com_tencent_intervideo_customui_RoundImageView);
            if (typedArray != null) {
                roundPadding = typedArray.getDimensionPixelSize(
                        ResourceIds.StyleableIds.com_tencent_intervideo_customui_RoundImageView_LDP_roundPadding, 0);
                typedArray.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so scaleType and image matrix have no effect; only the
        // circle bitmap below is painted.
        Bitmap circleBitmap = null;
        final Drawable drawable = this.getDrawable();
        if ((drawable != null)
                && (this.getWidth() != 0)
                && (this.getHeight() != 0)) {
            try {
                Bitmap bmp = null;
                // Drawables without an intrinsic size report -1 here, so createBitmap throws and
                // the catch below leaves the frame empty.
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();
                // Opaque drawables use RGB_565 to halve memory; anything with transparency keeps
                // ARGB_8888.
                final Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;

                bmp = Bitmap.createBitmap(width, height, config);
                Canvas bitmapCanvas = new Canvas(bmp);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(bitmapCanvas);

                if (bmp == null) {
                    Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
                    bmp = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas defaultCanvas = new Canvas(bmp);
                    Paint rectPaint = new Paint();
                    rectPaint.setColor(Color.WHITE);
                    defaultCanvas.drawRect(rect, rectPaint);
                }

                // A mutable copy is taken with the source bitmap's config.
                Bitmap cpbmp = bmp.copy(bmp.getConfig(), true);

                // Only the width sets the circle size: width 100 with roundPadding 5 gives
                // diameter 90. The height only has to be non-zero.
                int diameter = this.getWidth() - (roundPadding << 1);

                Bitmap bmpScaledImage = null;
                // original bitmap
                if (cpbmp != null) {
                    if (cpbmp != null && diameter > 0 && diameter > 0) {
                        bmpScaledImage = Bitmap.createBitmap(diameter, diameter,
                                cpbmp.getConfig());
                        float srcw = cpbmp.getWidth();
                        float srch = cpbmp.getHeight();

                        Canvas scaledCanvas = new Canvas(bmpScaledImage);
                        // The axes are scaled independently, so the image is stretched to fill the
                        // square. For a 200x100 drawable and diameter 90, sx = 0.45 and sy = 0.9,
                        // and both translations work out to 0.
                        float sx = diameter / srcw;
                        float sy = diameter / srch;
                        Matrix matrix = new Matrix();
                        matrix.postTranslate((diameter - srcw * sx) / 2.f, diameter
                                - srch * sy);
                        matrix.preScale(sx, sy);
                        Paint paint = new Paint();
                        paint.setFilterBitmap(true);

                        scaledCanvas.drawBitmap(cpbmp, matrix, paint);
                    }
                    if (bmpScaledImage != null) {
                        circleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
                        Canvas circleCanvas = new Canvas(circleBitmap);
                        Paint paint = new Paint();
                        Rect rect = new Rect(0, 0, diameter, diameter);

                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        paint.setDither(true);
                        // The opaque circle drawn first acts as the mask; with SRC_IN, only bitmap
                        // pixels that fall inside it are kept.
                        circleCanvas.drawCircle(diameter / 2.0F, diameter / 2.0F,
                                diameter / 2.0F, paint);
                        paint.setXfermode(new PorterDuffXfermode(
                                PorterDuff.Mode.SRC_IN));
                        circleCanvas.drawBitmap(bmpScaledImage, rect, rect, paint);
                    }
                }

                // Drawing at (roundPadding, roundPadding) centres the circle horizontally within
                // the view.
                canvas.drawBitmap(circleBitmap, roundPadding, roundPadding, null);
                canvas.save();
                canvas.restore();

            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec modes are ignored; only the sizes are used.
        try {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                setMeasuredDimension(0, 0);
            } else {
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                if (heightSize == 0 && widthSize == 0) {
                    setMeasuredDimension(widthSize, heightSize);
                } else if (heightSize == 0) {
                    // The height follows the drawable's ratio: width 120 with a 200x100 drawable
                    // gives height 60. A zero intrinsic width throws, and the catch falls back to
                    // the standard measurement.
                    setMeasuredDimension(widthSize, widthSize * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
                } else if (widthSize == 0) {
                    setMeasuredDimension(heightSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), heightSize);
                } else {
                    setMeasuredDimension(widthSize, heightSize);
                }
            }
        } catch (Exception e) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
