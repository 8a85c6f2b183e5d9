/*
 * Image view that paints its drawable as a circle. onDraw turns the drawable into a bitmap and
 * stretches it into a square whose side is the view width minus twice the roundPadding attribute.
 * It then masks the square with a circle and draws it offset by that padding. onMeasure sizes the
 * view from the drawable's aspect ratio when one measured dimension is zero. The padding field is
 * set only from XML attributes, so the one-argument constructor leaves it at 0.
 */
package com.tencent.od.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.od.app.dialog.BitmapUtils2;
import com.tencent.resources.ResourceIds;

public class RoundImageView extends ImageView {

    private int padding;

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

    /**
     * A null attribute set leaves padding at 0; the TypedArray is recycled as soon as the single
     * dimension is read, as the styled-attribute API requires.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, ResourceIds.Styleable.RoundImageView);
        if (ta != null) {
            padding = ta.getDimensionPixelSize(ResourceIds.Styleable.RoundImageView_roundPadding, 0);
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable drawable = getDrawable();

            if (drawable == null) {
                setMeasuredDimension(0, 0);
            } else {
                int _Width = View.MeasureSpec.getSize(widthMeasureSpec);
                int _Height = View.MeasureSpec.getSize(heightMeasureSpec);
                // A zero spec size on one side is derived from the other through the drawable's
                // intrinsic ratio: width 200 with a 100x50 drawable gives height 200 * 50 / 100 =
                // 100. When both sizes are nonzero they are used as given.
                if (_Height == 0 && _Width == 0) {
                    setMeasuredDimension(_Width, _Height);
                } else if (_Height == 0) {
                    setMeasuredDimension(_Width, _Width * drawable.getIntrinsicHeight()
                            / drawable.getIntrinsicWidth());
                } else if (_Width == 0) {
                    setMeasuredDimension(_Height * drawable.getIntrinsicWidth()
                            / drawable.getIntrinsicHeight(), _Height);
                } else {
                    setMeasuredDimension(_Width, _Height);
                }
            }
        } catch (Exception e) {
            // An intrinsic side of 0 makes the integer division above throw ArithmeticException;
            // any such failure falls back to ImageView's own measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();

        if (drawable == null || 0 == getWidth() || 0 == getHeight()) {
            return;
        }
        try {
            Bitmap scaledBitmap = null;
            Bitmap output = null;
            // When the drawable can't be converted, a white bitmap of the view's size stands in,
            // so a white circle is still drawn.
            Bitmap b = BitmapUtils2.drawableToBitmap(drawable);
            if (b == null) {
                Rect rect = new Rect(0, 0, getWidth(), getHeight());
                b = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(b);

                Paint pp = new Paint();
                pp.setColor(Color.WHITE);
                canvas2.drawRect(rect, pp);
            }

            final Bitmap bmp = b.copy(b.getConfig(), true);

            int leftTop = padding * 2;
            // Only the width sets the square: width 100 and padding 5 give size 90, drawn at (5,
            // 5); the view height does not affect the circle.
            int length = getWidth() - leftTop;
            if (bmp != null) {
                int size = length;
                if (bmp != null && size > 0 && size > 0) {
                    scaledBitmap = Bitmap.createBitmap(size, size, bmp.getConfig());
                    // The two ratios scale each axis on its own, so the bitmap fills the whole
                    // square and its aspect ratio is not kept: 200x100 into 90 uses 0.45 and 0.9.
                    // The translation below then works out to (0, 0), since width * ratioX and
                    // height * ratioY both equal size.
                    float ratioX = size / (float) bmp.getWidth();
                    float ratioY = size / (float) bmp.getHeight();
                    float middleX = size / 2.0f;
                    Canvas canvas2 = new Canvas(scaledBitmap);

                    Matrix scaleMatrix = new Matrix();
                    scaleMatrix.postTranslate(middleX - bmp.getWidth() * ratioX / 2, size - bmp.getHeight() * ratioY);
                    scaleMatrix.preScale(ratioX, ratioY);

                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    canvas2.drawBitmap(bmp, scaleMatrix, paint);
                }

                if (scaledBitmap != null) {
                    // ARGB_8888 gives the output an alpha channel, so the corners outside the
                    // circle stay transparent.
                    output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    Canvas canvas3 = new Canvas(output);

                    final Paint paint = new Paint();

                    // make a rectangle in the size of the bitmap
                    final Rect rect = new Rect(0, 0, size, size);

                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);

                    // draw a circle with anti aliasing turned on
                    canvas3.drawCircle(size / 2.0f, size / 2.0f, size / 2.0f, paint);

                    // make the rect-paint work like an AND operator.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    // paint the goal bitmap onto our canvas using the rules
                    // defined above.
                    canvas3.drawBitmap(scaledBitmap, rect, rect, paint);
                }
            }

            canvas.drawBitmap(output, padding, padding, null);
            canvas.save();
            canvas.restore();
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            // Several bitmaps are allocated on every draw, so running out of memory costs only
            // this frame instead of crashing.
            e.printStackTrace();
        }

    }

}
