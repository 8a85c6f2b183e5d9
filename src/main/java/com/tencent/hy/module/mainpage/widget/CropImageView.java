/*
 * Crops each bitmap passed to setImageBitmap so that its height-to-width ratio matches imageScale,
 * then shows the cropped copy instead of the original. cropRules decides where the crop window
 * sits: top, center, bottom, left or right. cropBitmap clamps the window, builds the new bitmap,
 * and recycles the bitmap it made the previous time. Call both setters before setting a bitmap,
 * because a bitmap already on screen is not re-cropped when they change.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BitmapDrawableWrapper;

public class CropImageView extends ImageView {
    /**
     * Bitmap made by the last successful crop; this view recycles it when a newer crop replaces
     * it.
     */
    Bitmap croppedBitmap;
    String TAG = CropImageView.class.getSimpleName();
    /**
     * Chooses the branch in setImageBitmap; 0, and any value outside 1 to 4, falls to the default
     * centered crop.
     */
    private int cropRules = 0;
    /**
     * Target height divided by width; 0.5 means the shown image is half as tall as it is wide.
     */
    private float imageScale = 0.5F;


    public CropImageView(Context context) {
        super(context);
    }

    public void setmCropRules(int crop){
        cropRules = crop;
    }

    public void setmImageScale(float scale){
        imageScale = scale;
    }



    @Override
    public void setImageBitmap(Bitmap bitmap){ //切图
        // A null or recycled bitmap is ignored, so the view keeps whatever it showed before.
        if (bitmap != null && !bitmap.isRecycled()) {
            int bwidth = bitmap.getWidth();
            int bheight = bitmap.getHeight();
            float imageratio = (float)bheight/bwidth;
            // Within 0.01 of the target, the bitmap is shown uncropped; for example, 1000x503
            // gives 0.503 and passes straight through.
            if (Math.abs(imageScale-imageratio)<0.01){
                super.setImageBitmap(bitmap);
                return;
            }
            switch (cropRules) {
                case 1:
                    // The image is taller than the target, so keep the full width and cut the
                    // height to width*imageScale. For 400x400 at 0.5 that is 400x200, centered
                    // with y=(400-200)/2=100.
                    if (imageratio > imageScale) {
                        int w = bwidth;
                        int h = (int) (bwidth * imageScale);
                        int y = (int) (bheight - bwidth * imageScale) / 2;
                        int x = 0;
                        cropBitmap(bitmap, x, y, w, h);
                    } else {
                        // The image is wider than the target, so keep the full height and cut the
                        // width to height/imageScale, anchored at the left edge. For 800x200 at
                        // 0.5 that is 400x200 at x=0.
                        int w = (int) (bheight / imageScale);
                        int h = bheight;
                        int y = 0;
                        int x = 0;
                        cropBitmap(bitmap, x, y, w, h);
                    }
                    return;
                case 2:
                    if (imageratio > imageScale) {
                        int w = bwidth;
                        int h = (int) (bwidth * imageScale);
                        int y = (int) (bheight - bwidth * imageScale) / 2;
                        int x = 0;
                        cropBitmap(bitmap, x, y, w, h);
                    } else {
                        int w = (int) (bheight / imageScale);
                        int h = bheight;
                        int y = 0;
                        int x = (int) (bwidth - bheight / imageScale);
                        cropBitmap(bitmap, x, y, w, h);
                    }
                    return;
                case 3:
                    // Rule 3 keeps the top strip (y=0) when the image is too tall, and centers
                    // horizontally when it is too wide.
                    if (imageratio > imageScale) {
                        int w = bwidth;
                        int h = (int) (bwidth * imageScale);
                        int y = 0;
                        int x = 0;
                        cropBitmap(bitmap, x, y, w, h);
                    } else {
                        int w = (int) (bheight / imageScale);
                        int h = bheight;
                        int y = 0;
                        int x = (int) (bwidth - bheight / imageScale) / 2;
                        cropBitmap(bitmap, x, y, w, h);
                    }
                    return;
                case 4:
                    if (imageratio > imageScale) {
                        int w = bwidth;
                        int h = (int) (bwidth * imageScale);
                        // This line does not halve the offset, so rule 4 keeps the bottom strip:
                        // for 400x400 at 0.5, y=400-200=200.
                        int y = (int) (bheight - bwidth * imageScale);
                        int x = 0;
                        cropBitmap(bitmap, x, y, w, h);
                    } else {
                        int w = (int) (bheight / imageScale);
                        int h = bheight;
                        int y = 0;
                        int x = (int) (bwidth - bheight / imageScale) / 2;
                        cropBitmap(bitmap, x, y, w, h);
                    }
                    return;
                default:
                    // The full bitmap is shown first, then replaced by the centered crop; if the
                    // crop fails, the uncropped image stays visible.
                    super.setImageBitmap(bitmap);
                    if (imageratio > imageScale) {
                        int w = bwidth;
                        int h = (int) (bwidth * imageScale);
                        int y = (int) (bheight - bwidth * imageScale) / 2;
                        int x = 0;
                        cropBitmap(bitmap, x, y, w, h);
                    } else {
                        int w = (int) (bheight / imageScale);
                        int h = bheight;
                        int y = 0;
                        int x = (int) (bwidth - bheight / imageScale) / 2;
                        cropBitmap(bitmap, x, y, w, h);
                    }
                    return;
            }
        }
    }

    /**
     * Clamps the origin to at least 0 and the width and height to the bitmap's size; any failure
     * from createBitmap is caught below and only logged.
     */
    private void cropBitmap(Bitmap bitmap, int x, int y, int w, int h){
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (bitmap.getWidth() < w) {
            w = bitmap.getWidth();
        }
        if (bitmap.getHeight() < h) {
            h = bitmap.getHeight();
        }
        try {
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
            // The new drawable is installed before the previous crop is recycled, so the view
            // never draws a recycled bitmap.
            super.setImageDrawable(new BitmapDrawableWrapper(scaledBitmap));
            if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                croppedBitmap.recycle();
            }
            croppedBitmap = scaledBitmap;
        } catch (OutOfMemoryError e) {
            Logger2.error(TAG, "setImageBitmap, OOM.");
            System.gc();
        } catch (Throwable e) {
            Logger2.error(TAG, "setImageBitmap, throwable:" + e.toString());
        }
    }
}
