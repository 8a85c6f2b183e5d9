/*
 * Shared plumbing for home-page blocks. Server view descriptions enter through appendLayout, which
 * calls parseViewLayouts. That method finds the class registered for the view type string and
 * invokes its static parseViewLayouts(homepage.ViewInfo) by reflection. Each resulting
 * ViewLayoutData names the LayoutViewBinder class that later receives it through setViewParams.
 * The class also keeps three lazily built image option sets shared by all callers, plus small
 * click-listener types and helpers.
 */
package com.tencent.hy.module.mainpage.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.huayang.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class GeneralLayout {
    /**
     * All three option sets start null, are built on the first call to their getter, and are then
     * shared by every block.
     */
    private static  DisplayImageOptions mImageOptions=null; //公用
    private static  DisplayImageOptions mIconOptions=null; //公用
    private static  DisplayImageOptions mBannerOptions=null; //公用

    public static abstract class ViewLayoutData {
        /**
         * Each parse method sets this to its own view class; for example, DatingView sets
         * DatingView.class.
         */
        public Class<? extends LayoutViewBinder> viewParamsClass;
        public int order;//排序
        public int flags = 0;
        /** The block's index in the list that shows it now. */
        public int position;
        /** How many items of the tab the block stands for; a tab's next page starts after them. */
        public int height = 1;
    }

    /**
     * Implemented by block views. Every block arrives typed as the base class, so a binder must
     * check the runtime type itself, as DatingView does with instanceof.
     */
    public static interface LayoutViewBinder {
        public abstract void setViewParams(ViewLayoutData data);
    }

    /**
     * 通过反射调用对应布局类的静态parseViewLayouts方法
     *
     * @param groupLayout 服务器下发的视图信息
     * @return 解析结果，失败时为null
     */
    public static ViewLayoutData parseViewLayouts(homepage.ViewInfo groupLayout) {
        // An unregistered type gives a null class, which is only logged, and the method returns
        // null.
        Class<?> layoutClass = LayoutRegistry.getLayoutClass(groupLayout.string_view_type.get());
        if (layoutClass == null) {
            Logger2.info(TAG, "unknown layout:" + groupLayout.string_view_type.get());
        } else {
            try {
                // getMethod sees only public methods, and the parameter must be exactly
                // homepage.ViewInfo. A private or differently typed parse method therefore ends in
                // NoSuchMethodException.
                Method parseViewLayouts = layoutClass.getMethod("parseViewLayouts", homepage.ViewInfo.class);
                parseViewLayouts.setAccessible(true);
                // The null receiver works only because the method is static. The cast is
                // unguarded: a parse method that returns another type throws ClassCastException
                // out of here.
                ViewLayoutData data = (ViewLayoutData) parseViewLayouts.invoke(null, groupLayout);
                return data;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Logger2.info(TAG, "please implements parseViewLayouts method!!! def:public static ViewLayoutData parseViewLayouts(pbhomepage.ViewLayout viewLayout)");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Logger2.info(TAG, "please implements parseViewLayouts method!!! def:public static ViewLayoutData parseViewLayouts(pbhomepage.ViewLayout viewLayout)");
            } catch (InvocationTargetException e) {
                // InvocationTargetException wraps whatever the parse method itself threw. Its
                // cause is printed as well, and the caller again gets null.
                e.printStackTrace();
                if (e.getTargetException() != null) {
                    e.getTargetException().printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Appends at most one block. A null parse result is dropped, so the list holds only successful
     * parses, in call order.
     */
    public static void appendLayout(homepage.ViewInfo info, List<ViewLayoutData> list) {
        ViewLayoutData viewLayoutData = parseViewLayouts(info);
        if (viewLayoutData != null) {
            list.add(viewLayoutData);
        }
    }

    private static final String TAG = GeneralLayout.class.getSimpleName();

    /**
     * Stores only the report key. LayoutClickCallback declares no methods, so this type and its
     * subclass carry data and nothing more.
     */
    public static class ClickReportListener implements LayoutClickCallback {
        protected String reportKey;

        public ClickReportListener(String reportKey) {
            this.reportKey = reportKey;
        }
    }

    public static final class MappedClickReportListener extends ClickReportListener {
        /**
         * Keeps the caller's map reference as given, so later changes to that map are visible
         * here.
         */
        protected Map<String, String> paramMap;

        public MappedClickReportListener(String reportKey, Map<String, String> paramMap) {
            super(reportKey);
            this.paramMap = paramMap;
        }
    }

    /**
     * 目标界面跳转的监听回调
     */
    public static interface LayoutClickCallback {

    }

    /**
     * Each call returns a new listener; nothing is cached.
     */
    public static ClickReportListener getClickReportListener(String reportKey) {
        return new ClickReportListener(reportKey);
    }

    public static ClickReportListener getMappedClickReportListener(String reportKey, Map<String, String> paramMap) {
        return new MappedClickReportListener(reportKey, paramMap);
    }

    /**
     * 默认加载图片的样式
     */
    public static DisplayImageOptions getLayoutImageOptions() {
        // Default set: the launcher icon is the placeholder for loading, an empty URL and failure.
        // It also uses a 200 ms fade-in, a 1 ms load delay, and ignores EXIF orientation.
        if (mImageOptions == null) {
            mImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .delayBeforeLoading(1)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
        }
        return mImageOptions;
    }

    /**
     * 图标加载图片的样式
     */
    public static DisplayImageOptions getLayoutIconImageOptions() {
        // Same settings as the default set, only listed in a different order, so icons and default
        // images load alike but use separate cached instances.
        if (mIconOptions == null) {
            mIconOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .delayBeforeLoading(1)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
        }
        return mIconOptions;
    }

    /**
     * Banner图片展示的样式
     */
    public static DisplayImageOptions getLayoutBannerImageOptions() {
        // Differs from the other two only in its placeholder, the banner default drawable.
        if (mBannerOptions == null) {
            mBannerOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.home_banner_default)
                    .showImageForEmptyUri(R.drawable.home_banner_default)
                    .showImageOnFail(R.drawable.home_banner_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .delayBeforeLoading(1)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
        }
        return mBannerOptions;
    }

    /**
     * 为Item设置点击监听
     *
     * @param view     被点击的视图，可以传递null
     * @param jumpUrl  目标界面的地址
     * @param reportId 上报点击的点位
     * @param viewId   view_id
     * @param callback 跳转到目标界面的回调，可以传递null
     */
    public static void bindLayoutItemClickJump(final View view, final String jumpUrl, final String reportId, final int viewId, final LayoutClickCallback callback) {

        // A null view is accepted and nothing is bound. Otherwise, any earlier click listener on
        // the view is replaced.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext();
                }
            });
        }
    }

    /**
     * Passes null for both the report id and the callback.
     */
    public static void bindLayoutItemClickJump(View view, String jumpUrl, int viewId) {
        bindLayoutItemClickJump(view, jumpUrl, null, viewId, null);
    }

    /**
     * Passes null for the report id only.
     */
    public static void bindLayoutItemClickJump(View view, String jumpUrl, int viewId, LayoutClickCallback callback) {
        bindLayoutItemClickJump(view, jumpUrl, null, viewId, callback);
    }
}
