/*
 * Chooses skin resources by a skin version derived lazily from the app's versionCode: 1 for codes
 * 52 to 58, otherwise 0. getDefaultHeadRes and getBannerArrowRes each return one drawable id per
 * version. applySkin styles a view named by a scene string, setting colors, images and compound
 * drawables. For version 1 it also cuts scaled pieces of one background image for the main
 * background, toolbar and tabs. Every public method computes the version on first use. Bitmaps
 * built for version 1 can be collected in a list the caller passes.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bugly.crashreport.inner.InnerAPI;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.widget.BitmapDrawableWrapper;
import com.tencent.huayang.R;
import com.tencent.huayang.R;

import java.util.List;

/**
 * 皮肤相关工具类，处理皮肤相关逻辑
 *
 */
public final class SkinUtils {
    /**
     * Integer.MAX_VALUE marks "not computed yet"; initSkinVersion replaces it with 0 or 1.
     */
    private static int mSkinVersion = Integer.MAX_VALUE;

    /**
     * 获取皮肤版本号
     */
    private static void initSkinVersion() {
        // The version is set to 0 first. A failed version lookup yields 0 and so also gives skin
        // 0.
        mSkinVersion = 0;
        int versionCode = AppInfoUtils.getVersionCode(MainApplication.getInstance().getApplicationContext());
        // Both bounds are inclusive: versionCode 55 gives skin 1, while 51 and 59 give 0.
        if (versionCode >= 52 && versionCode <= 58) {
            mSkinVersion = 1;
        }
        Logger2.info("SkinUtil", "initVersion mSkinVersion:" + mSkinVersion);
    }

    /**
     * 获取皮肤版本对应的默认头像资源
     */
    public static int getDefaultHeadRes() {
        if (mSkinVersion == Integer.MAX_VALUE) {
            initSkinVersion();
        }

        int resId = 0;
        // The default branch returns the version-0 resource for any value other than 0 and 1.
        switch (mSkinVersion) {
            case 0:
                resId = R.drawable.self_default_head;
                break;
            case 1:
                resId = R.drawable.annual_party_defaul_avatar;
                break;
            default:
                resId = R.drawable.self_default_head;
                break;
        }

        return resId;
    }

    /**
     * 获取皮肤版本对应的banner button arrow 资源
     */
    public static int getBannerArrowRes() {
        if (mSkinVersion == Integer.MAX_VALUE) {
            initSkinVersion();
        }

        int resId = 0;
        switch (mSkinVersion) {
            case 0:
                resId = R.drawable.banner_sel_arrow;
                break;
            case 1:
                resId = R.drawable.annual_party_arrow;
                break;
            default:
                resId = R.drawable.banner_sel_arrow;
                break;
        }

        return resId;
    }

    /**
     * 应用相应view的皮肤资源
     * 
     * @param viewName view对应的使用场景名称，比如main_title,searchbox_iv
     * @param theView 要改变皮肤的view
     * @param bitmapLst 用于保存生成的Bitmap，可为null
     * @param extraParams 场景所需的额外参数
     */
    public static void applySkin(String viewName, View theView, List<Bitmap> bitmapLst, Integer... extraParams) {
        // A null view or empty name returns before the skin version is computed.
        if (null == theView || TextUtils.isEmpty(viewName)) {
            return;
        }

        if (mSkinVersion == Integer.MAX_VALUE) {
            initSkinVersion();
        }

        // Version 0 loads resources through the application context; version 1 uses
        // InnerAPI.context.
        Context ctx = MainApplication.getInstance().getApplicationContext();

        switch (mSkinVersion) {
            case 0: { // default skin
                // Unknown names do nothing. Each name assumes a view type, and a mismatched view
                // makes the cast throw, because version 0 has no try block. tabs_txt and
                // tab_txt_selected read their color from extraParams[0], so callers must pass one
                // value.
                if ("main_bkg".equals(viewName)) {
                    theView.setBackgroundColor(ctx.getResources().getColor(R.color.main_activity_bkg));
                } else if ("main_toolbar_bkg".equals(viewName)) {
                    theView.setBackgroundColor(ctx.getResources().getColor(R.color.main_activity_bkg));
                } else if ("main_tabs_bkg".equals(viewName)) {
                    theView.setBackgroundColor(ctx.getResources().getColor(R.color.main_activity_bkg));
                } else if ("lvheader_bkg".equals(viewName)) {
                    theView.setBackgroundColor(ctx.getResources().getColor(R.color.main_activity_bkg));
                } else if ("lvheader_txt".equals(viewName)) {
                    ((TextView) theView).setTextColor(0xFFFFFFFF);
                } else if ("main_title".equals(viewName)) {
                    ((ImageView) theView).setImageResource(R.drawable.hy_huayang_title);
                } else if ("main_follow".equals(viewName)) {
                    ((ImageView) theView).setImageResource(R.drawable.icon_followed_anchors_normal);
                } else if ("tabs_txt".equals(viewName) || "tab_txt_selected".equals(viewName)) {
                    ((TextView) theView).setTextColor(extraParams[0]);
                } else if ("searchbox_iv".equals(viewName)) {
                    ((ImageView) theView).setImageResource(R.drawable.bkg_search_box);
                } else if ("searchbox_tv".equals(viewName)) {
                    ((TextView) theView).setTextColor(0x66FFFFFF);
                    ((TextView) theView).setCompoundDrawablesWithIntrinsicBounds(
                            ctx.getResources().getDrawable(R.drawable.find), null, null, null);
                } else if ("mainpage_subtitle".equals(viewName)) {
                    ((TextView) theView).setTextColor(0xff000000);
                    ((TextView) theView).setCompoundDrawablesWithIntrinsicBounds(null, null,
                            ctx.getResources().getDrawable(R.drawable.title_more_arrow), null);
                }
            }
                break;
            // Every failure in version 1 is caught below, including a failed decode, a wrong view
            // type or missing extraParams, and the view keeps whatever it already had.
            case 1: { // annual ceremary skin
                int screenWidth =
                        DensityUtils.getScreenWidth(InnerAPI.context);

                try {
                    if ("main_bkg".equals(viewName)) {
                        Bitmap bkg = BitmapFactory.decodeResource(InnerAPI.context.getResources(),
                                R.drawable.annual_party_bkg);
                        int w = bkg.getWidth();

                        Matrix matrix = new Matrix();
                        // The output bitmap is at half resolution. The source is scaled so its
                        // width becomes half the screen width, onto a canvas half the screen in
                        // each dimension, with integer division rounding down. Example: a
                        // 1080×1920 screen and a 720-wide source give a scale of 0.75 and a
                        // 540×960 canvas.
                        float scaleFactor = (float) screenWidth / w / 2f;
                        matrix.postScale(scaleFactor, scaleFactor);

                        int screenHeight =
                                DensityUtils.getScreenHeight(InnerAPI.context);
                        // 向下取
                        int targetHeight = screenHeight / 2;
                        int dstWidth = screenWidth / 2;
                        Bitmap dstBitmap = Bitmap.createBitmap(dstWidth, targetHeight, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(dstBitmap);
                        // The fill color is drawn first, so canvas areas the scaled source does
                        // not reach keep it. RGB_565 has no alpha channel.
                        canvas.drawColor(0xFF110D0A);

                        Paint paint = new Paint();
                        canvas.drawBitmap(bkg, matrix, paint);

                        if (null != bitmapLst) {
                            bitmapLst.add(dstBitmap);
                        }
                        theView.setBackground(new BitmapDrawableWrapper(dstBitmap));
                        // The decoded source is recycled after drawing, because only dstBitmap is
                        // shown and recorded.
                        bkg.recycle();
                    } else if ("main_toolbar_bkg".equals(viewName)) {
                        Bitmap bkg = BitmapFactory.decodeResource(InnerAPI.context.getResources(),
                                R.drawable.annual_party_bkg);
                        int h = bkg.getHeight();
                        int w = bkg.getWidth();

                        // extraParams[0] is the top offset and extraParams[1] the displayed
                        // height, both in screen units, converted into source rows by
                        // w/screenWidth. Example: w 720, screen width 1080, 150 and 300 give
                        // yOffset 100 and a height of 200 rows; after scaling by 1.5 this becomes
                        // 1080×300.
                        int topHeight = extraParams[0];
                        int yOffset = w * topHeight / screenWidth;
                        int displayHeight = extraParams[1];
                        int screenOffset = w * displayHeight / screenWidth;

                        // Cropping happens only when the offset starts inside the source.
                        // Otherwise the view is left as it is and bkg is not recycled. A strip
                        // that runs past the bottom throws, and the outer catch handles it.
                        if (h > yOffset) {
                            Matrix matrix = new Matrix();
                            float scaleFactor = (float) screenWidth / w;
                            matrix.postScale(scaleFactor, scaleFactor);
                            Bitmap dstBitmap = Bitmap.createBitmap(bkg, 0, yOffset, w, screenOffset, matrix, true);
                            bkg.recycle();

                            ((ImageView) theView).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ((ImageView) theView).setImageDrawable(new BitmapDrawableWrapper(dstBitmap));
                            if (null != bitmapLst) {
                                bitmapLst.add(dstBitmap);
                            }
                        }
                    } else if ("main_tabs_bkg".equals(viewName)) {
                        Bitmap bkg = BitmapFactory.decodeResource(InnerAPI.context.getResources(),
                                R.drawable.annual_party_bkg);
                        int h = bkg.getHeight();
                        int w = bkg.getWidth();

                        // The strip starts after both extra heights, converted to source rows, and
                        // is a fixed 39.36 dp tall, converted the same way. Example: extras 150
                        // and 300, w 720 and screen width 1080 give an offset of 300.
                        int screenOffset = (extraParams[1] + extraParams[0]) * w / screenWidth; // y偏移
                        if (h > screenOffset) {
                            Matrix matrix = new Matrix();
                            float scaleFactor = (float) screenWidth / w;
                            matrix.postScale(scaleFactor, scaleFactor);

                            Bitmap dstBitmap = Bitmap.createBitmap(bkg, 0, screenOffset, w, DensityUtils.dpToPx(
                                    InnerAPI.context, 39.36f) * w / screenWidth, matrix, true);
                            bkg.recycle();
                            theView.setBackground(new BitmapDrawableWrapper(dstBitmap));
                            if (null != bitmapLst) {
                                bitmapLst.add(dstBitmap);
                            }
                        }
                    } else if ("lvheader_txt".equals(viewName)) {
                        ((TextView) theView).setTextColor(0x88F1D694);
                    } else if ("main_title".equals(viewName)) {
                        ((ImageView) theView).setImageResource(R.drawable.annual_party_hytitle);
                    } else if ("main_follow".equals(viewName)) {
                        ((ImageView) theView).setImageResource(R.drawable.annual_party_follow);
                    } else if ("tabs_txt".equals(viewName)) {
                        ((TextView) theView).setTextColor(0x88F1D694);
                    } else if ("tab_txt_selected".equals(viewName)) {
                        ((TextView) theView).setTextColor(0xFFF1D694);
                    } else if ("searchbox_iv".equals(viewName)) {
                        ((ImageView) theView).setImageResource(R.drawable.bkg_search_box_annual_ceremary);
                    } else if ("searchbox_tv".equals(viewName)) {
                        ((TextView) theView).setTextColor(0x88F1D694);
                        ((TextView) theView).setCompoundDrawablesWithIntrinsicBounds(
                                InnerAPI.context.getResources().getDrawable(R.drawable.annual_party_find), null,
                                null, null);
                    } else if ("mainpage_subtitle".equals(viewName)) {
                        ((TextView) theView).setTextColor(0xFFD4B778);
                        ((TextView) theView).setCompoundDrawablesWithIntrinsicBounds(
                                InnerAPI.context.getResources().getDrawable(R.drawable.annual_party_subtab_left),
                                null,
                                InnerAPI.context.getResources().getDrawable(R.drawable.annual_party_subtab), null);
                    }
                } catch (Throwable e) {
                    // The error is only printed, not rethrown, so callers never learn that a skin
                    // step failed.
                    e.printStackTrace();
                }
            }
                break;
        }
    }
}
