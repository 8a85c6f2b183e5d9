/*
 * Static helpers that turn image files and drawables into Android bitmaps. decodeSampledBitmap
 * reads only the image bounds through getImageSize, picks a power-of-two sample size from them,
 * then decodes the file downscaled. loadRotatedBitmap builds on it and applies the EXIF
 * orientation with a matrix. File-open failures and out-of-memory errors are printed and become a
 * null result rather than being thrown.
 */
package com.tencent.od.app.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils2 {

    public static String unknownPrefix = "unknown_";

    /**
     * Decode bitmap from filePath
     *
     * @param filePath  the file path of image
     * @param reqWidth  requested width of decoded bitmap
     * @param reqHeight requested height of decoded bitmap
     * @return decoded bitmap
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        // An empty path or a non-positive requested size yields null without opening the file.
        if (TextUtils.isEmpty(filePath) || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }

        // Bounds-only pass: no pixel memory is allocated, so the sample size can be chosen before
        // the real decode.
        Point point = getImageSize(filePath);
        if (point == null) {
            return null;
        }

        // calculate inSampleSize
        int width = point.x;
        int height = point.y;
        int inSampleSize = 1;

        // Doubles the sample size while the image, halved once more, still covers the request in
        // both dimensions, so the result stays at least as large as requested. Example: 4000x3000
        // with request 1000x750 goes from 1 to 2 (2000>=1000, 1500>=750), then to 4 (1000>=1000,
        // 750>=750), then stops because 500<1000; decoding at 4 gives about 1000x750.
        while ((width / inSampleSize / 2 >= reqWidth && height / inSampleSize / 2 >= reqHeight)
                && inSampleSize <= Math.pow(2, 5)) { // stop doubling once the sample size exceeds 32
            inSampleSize = inSampleSize << 1;
        }

        // decode bitmap with inSampleSize
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;

        InputStream stream = null;
        Bitmap bitmap = null;
        try {
            stream = new FileInputStream(filePath);
            // decodeStream returns null when the data cannot be decoded; that null is passed to
            // the caller, as is the null left after a caught exception.
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * Load image file and rotate it by EXIF attribute
     *
     * @param filePath  the file path of image
     * @param reqWidth  requested width of decoded bitmap
     * @param reqHeight requested height of decoded bitmap
     * @return rotated bitmap
     */
    public static Bitmap loadRotatedBitmap(String filePath, int reqWidth, int reqHeight) {
        if (TextUtils.isEmpty(filePath) || reqWidth <= 0 || reqHeight <= 0) {
            return null;
        }

        try {
            Bitmap bitmap = decodeSampledBitmap(filePath, reqWidth, reqHeight);

            if (bitmap == null) {
                return null;
            }

            // Orientation is read from the file, not from the sampled bitmap. A missing tag
            // defaults to ORIENTATION_NORMAL, and a value with no case here, such as transpose or
            // transverse, leaves the image unchanged.
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            int degree = 0;
            int scaleX = 1;
            int scaleY = 1;

            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL:
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    scaleX = -1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    scaleY = -1;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }

            // Rotation is applied first and the mirror scale after it; a flip is a scale of -1 on
            // one axis with no rotation. The final true enables filtering for the transform.
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            matrix.postScale(scaleX, scaleY);
            return Bitmap.createBitmap(
                    bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get width and height of image
     *
     * @param filePath image file path
     * @return width and height of the image, or null if the file cannot be read
     */
    public static Point getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds the decoder only fills outWidth and outHeight and returns no
        // bitmap. If the file opens but cannot be decoded, both are set to -1 and a Point with
        // those values is still returned.
        options.inJustDecodeBounds = true;

        InputStream stream = null;
        Point point = null;
        try {
            stream = new FileInputStream(filePath);
            BitmapFactory.decodeStream(stream, null, options);
            point = new Point();
            point.x = options.outWidth;
            point.y = options.outHeight;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return point;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Needs positive intrinsic dimensions, because Bitmap.createBitmap rejects a zero or
        // negative size, and drawables without an intrinsic size report -1. Opaque drawables get
        // RGB_565, with no alpha and two bytes per pixel; the others get ARGB_8888 to keep
        // transparency.
        Bitmap bitmap = Bitmap.createBitmap(
                width, height, drawable.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into its old bounds instead of
        // filling the bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
