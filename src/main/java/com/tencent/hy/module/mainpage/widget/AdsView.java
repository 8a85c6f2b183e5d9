/*
 * Shows a paging image banner that loops and moves on by itself every 4 seconds. parseViewLayouts
 * turns homepage ads data into a BannerLayoutData. setViewParams installs that data only when its
 * item URLs differ, resets the adapter and the dot indicator, and starts the timer. With more than
 * one item, the adapter pads the real pages with two copies before and two after. The page-change
 * listener jumps without animation from such a copy to its real page once scrolling stops, so the
 * loop seems endless. mLanternRunnable and the listener share one scheduled task; onLayoutDestroy
 * stops it and recycles cropped bitmaps.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.homepage.homepage;
import com.tencent.huayang.R;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class AdsView extends RelativeLayout implements GeneralLayout.LayoutViewBinder {

    private static final String TAG = "AdsView";

    private FixedSpeedViewPager mViewPager = null;
    private BannerIndicator2 mIndexSelectView;

    // height / width ratio of the banner image

    private static final float IMAGE_SCALE = 0.61333334f;
    /**
     * Slower scroll used for automatic advances; SCROLL_FAST_DURATION_FACTOR is set once the user
     * starts dragging.
     */
    private static final float SCROLL_DURATION_FACTOR = 2.5f;
    private static final float SCROLL_FAST_DURATION_FACTOR = 1.5f;
    /**
     * Number of padding pages on each side of the real pages, and also the offscreen limit, so the
     * neighbours of a wrap point are already built.
     */
    private static final int VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST = 2;
    /**
     * Adapter position of the first real item, because the real pages start after the left padding
     * pages.
     */
    private static final int FIRST_PAGE_POSITION = VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;

    /**
     * Set by onLayoutDestroy so a runnable that is already queued does nothing, and cleared again
     * when new multi-item data arrives.
     */
    private boolean mIsDestroyed = false;

    private BannerLayoutData mLayoutItem = new BannerLayoutData();

    public AdsView(Context context) {
        super(context);
        initLayout();
    }

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public AdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * Must be called when the layout goes away, so the delayed task stops touching the pager and
     * the cropped bitmaps are freed.
     */
    public void onLayoutDestroy() {
        mIsDestroyed = true;
        TaskExecutor.getInstance().cancel(mLanternRunnable);
        if (mAdapter != null) {
            mAdapter.releaseBanners();
        }
    }

    @Override
    public void setViewParams(GeneralLayout.ViewLayoutData data) {
        // Data whose URLs match the current ones is ignored, which keeps the current page and
        // timer running across repeated binds.
        if (data instanceof BannerLayoutData && isDataChange(data)) {
            mLayoutItem = (BannerLayoutData) data;
            mIndexSelectView.setCount(mLayoutItem.items.size());

            // reset pager adapter
            mAdapter.releaseBanners();
            mAdapter.notifyDataSetChanged();

            // reset pager item
            if (mLayoutItem.items.size() > 1) {
                mIndexSelectView.setVisibility(View.VISIBLE);
                // Jumps to the first real page, not to adapter position 0, which is a padding copy
                // of the second-to-last item.
                mViewPager.setCurrentItem(FIRST_PAGE_POSITION, false);
                // Allows the runnable to run again after an earlier onLayoutDestroy.
                mIsDestroyed = false;
                scheduleLanternSwitch();
            } else {
                mIndexSelectView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports a change when the item counts differ or when any current non-null URL differs from
     * the new one at the same index; a null current URL is skipped. Two empty lists count as
     * unchanged. The cast is only reached after setViewParams has checked the type.
     */
    private boolean isDataChange(GeneralLayout.ViewLayoutData data) {
        boolean ret = false;
        if (data != null) {
            BannerLayoutData layoutItem = (BannerLayoutData) data;
            if (mLayoutItem.items.size() != layoutItem.items.size()) {
                ret = true;
            } else {
                for (int i = 0; i < mLayoutItem.items.size(); ++i) {
                    BannerItem b1 = mLayoutItem.items.get(i);
                    BannerItem b2 = layoutItem.items.get(i);
                    if (b1.url == null) {
                        continue;
                    }
                    if (!b1.url.equals(b2.url)) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    private void initLayout() {
        LayoutInflater
                .from(getContext())
                .inflate(R.layout.layout_lantern_view, this);

        mViewPager = (FixedSpeedViewPager) findViewById(R.id.lantern_view_pager);
        mIndexSelectView = (BannerIndicator2) findViewById(R.id.indicator);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST);
        // Sets the pager height once its width is known; see mPagerOnPreDrawListener.
        mViewPager.getViewTreeObserver().addOnPreDrawListener(mPagerOnPreDrawListener);
        mViewPager.addOnPageChangeListener(PAGE_CHANGE_LISTENER);
    }

    private ViewPager.OnPageChangeListener PAGE_CHANGE_LISTENER = new ViewPager.OnPageChangeListener() {

        int lastScrollState = ViewPager.SCROLL_STATE_IDLE;
        
        @Override
        public void onPageSelected(int position) {
            Logger2.verbose(TAG, "onPageSelected position=%d currentItem=%d",
                    position,
                    mViewPager.getCurrentItem());
            // 重置位移指示
            if (mIndexSelectView != null) {
                // Maps the adapter position, which may be a padding page, to the real item index
                // shown by the dots.
                mIndexSelectView.setCurrent(mAdapter.positionToDataIndex(position));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Logger2.verbose(TAG, "onPageScrollStateChanged state=%d currentItem=%d",
                    state,
                    mViewPager.getCurrentItem());

            final int pageItemCount = mLayoutItem.items.size();
            // 页面item个数大于1时才实现自动切换页面
            if (pageItemCount > 1) {
                // Reacts when scrolling stops, or when the user grabs a page that is still
                // settling. In both cases it restarts the 4-second timer and moves off a padding
                // page if needed.
                if (state == ViewPager.SCROLL_STATE_IDLE
                		||(lastScrollState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_DRAGGING)) {
                    // 当页面切换到前后的虚拟页面时，需要重置到对应的实际页面
                    scheduleLanternSwitch();

                    final int cur = mViewPager.getCurrentItem();
                    // Real page for the current position. With 3 items, position 1 maps to item 2,
                    // so preferPage is 4; position 5 maps to item 0, so preferPage is 2.
                    final int preferPage = mAdapter.positionToDataIndex(cur) + FIRST_PAGE_POSITION;
                    if (cur < FIRST_PAGE_POSITION) {
                        // 向正常页面跳转
                        mViewPager.setCurrentItem(preferPage, false);
                    } else if (cur >= pageItemCount + FIRST_PAGE_POSITION) {
                        // The right padding pages are positions count+2 and count+3; anything
                        // beyond them is outside the adapter's range and is only reported.
                        if (cur < pageItemCount + VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST * 2) {
                            // 向正常页面跳转
                            mViewPager.setCurrentItem(preferPage, false);
                        } else {
                            // error, should not execute here.
                            new ReportBuilder()
                                    .setModule(TAG)
                                    .setAction("viewpager_scroll_to_unknown_postion")
                                    .putString("res1", String.valueOf(cur))
                                    .report();
                        }
                    }
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // 停止计划中的任务
                    TaskExecutor.getInstance().cancel(mLanternRunnable);
                    // Cancelling the task keeps an automatic advance from fighting the user's
                    // drag.
                    mViewPager.setScrollDurationFactor(SCROLL_FAST_DURATION_FACTOR);
                }
            	// Updated only when there is more than one item, because single-item banners never
            	// scroll.
            	lastScrollState = state;
            }
        }
    };

    /**
     * Advances one page with animation. The next idle state in PAGE_CHANGE_LISTENER schedules this
     * task again, and that is how the cycle repeats.
     */
    private Runnable mLanternRunnable = new Runnable() {

        @Override
        public void run() {
            if (!mIsDestroyed) {
                // Removes any other queued copy so that only one advance is pending.
                TaskExecutor.getInstance().cancel(this);
                // sliding speed control.
                mViewPager.setScrollDurationFactor(SCROLL_DURATION_FACTOR);
                int index = mViewPager.getCurrentItem();
                // From the last real page this lands on a right padding page, and the listener
                // then wraps back to the matching real page.
                mViewPager.setCurrentItem(index + 1, true);
            }
        }
    };

    private ViewTreeObserver.OnPreDrawListener mPagerOnPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {

        @Override
        public boolean onPreDraw() {
            // Removed at once so the height is set only once.
            mViewPager.getViewTreeObserver().removeOnPreDrawListener(
                    mPagerOnPreDrawListener);
            int width = mViewPager.getMeasuredWidth();
            LayoutParams params = (LayoutParams) mViewPager.getLayoutParams();
            // Example: a measured width of 1080 gives a height of (int)(1080 * 0.61333334) = 662.
            params.height = (int) (width * IMAGE_SCALE);
            mViewPager.setLayoutParams(params);
            // Returning false cancels this draw pass, so the next one uses the new height.
            return false;
        }
    };

    /**
     * Builds one BannerItem per AdsInfo, in order, and increments flags once per banner. cropRules
     * stays 0 when the field is absent. Without ads_view or rpt_ads_info the result has an empty
     * item list.
     */
    public static GeneralLayout.ViewLayoutData parseViewLayouts(homepage.ViewInfo item) {
		BannerLayoutData ret = new BannerLayoutData();
		ret.viewParamsClass = AdsView.class;
        if (item.ads_view.has()) {
            homepage.AdsView ads = item.ads_view.get();
            if (ads.rpt_ads_info.has()) {
                for (homepage.AdsInfo adsInfo : ads.rpt_ads_info.get()) {
                    BannerItem banner = new BannerItem();
                    banner.desc = adsInfo.string_image_desc.get();
                    banner.title = adsInfo.string_image_title.get();
                    banner.url = adsInfo.string_image_url.get();
                    Logger2.info(TAG, banner.url);
                    banner.jumpUrl = adsInfo.string_jump_url.get();
                    if (adsInfo.uint32_crop_rules.has()) {
                        banner.cropRules = adsInfo.uint32_crop_rules.get();
                    }
                    ret.items.add(banner);
                    ret.flags++;
                }
            }
        }
        return ret;
	}
    
    private BannerPagerAdapter mAdapter = new BannerPagerAdapter();
    
    /**
     * Adapter whose page views are all created together into bannerViews and reused by position.
     * Its page count and mapping follow mLayoutItem, so they change as soon as that field is
     * replaced.
     */
    final class BannerPagerAdapter extends PagerAdapter {

        CropImageView[] bannerViews = null;

        /**
         * Padding pages and wrap-around are used only for two or more items.
         */
        final boolean isLooping() {
            return mLayoutItem.items.size() > 1;
        }

        @Override
        public int getCount() {
            // Example: 3 items give 3 + 2 * 2 = 7 pages; 0 or 1 item gives 0 or 1 page.
            int cnt = mLayoutItem.items.size();
            if (isLooping()) {
                // 前后各多2个页面是为了实现循环滚动
                cnt = mLayoutItem.items.size() + 2 * VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;
            }
            return cnt;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.verbose(TAG, "destroyItem position=%d", position);
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // 禁止重用视图
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger2.verbose(TAG, "instantiateItem position=%d", position);

            View view = null;
            // With no items nothing is added and null is returned; getCount is then 0, so this
            // branch is reached only in rare cases.
            if (mLayoutItem.items.size() == 0) {
                // nothing to display.
            } else {
                // Rebuilds lazily when the array was released or its size no longer matches the
                // page count after new data arrived.
                if (bannerViews == null || bannerViews.length != getCount()) {
                    releaseBanners();
                    initItems();
                }
                view = bannerViews[position];
                // The tag records the adapter position of the view.
                view.setTag(Integer.valueOf(position));
                container.addView(view);
            }
            return view;
        }

        private BannerItem getItem(int position) {
            final int index = positionToDataIndex(position);
            return mLayoutItem.items.get(index);
        }

        /**
         * Recycles each view's cropped bitmap and drops the array; the views themselves are left
         * in the pager until the adapter replaces them.
         */
        public void releaseBanners() {
        	if( bannerViews!= null  ){
            	for( CropImageView v : bannerViews ){
                    Logger2.debug(v.TAG, "release");
            		if( v.croppedBitmap!=null && !v.croppedBitmap.isRecycled() ){
            			v.croppedBitmap.recycle();
            		}
            	}
            }

            // Nulling the array is what makes instantiateItem call initItems again.
            bannerViews = null;
        }

        /**
         * Creates a view for every position, padding pages included. Each view gets a placeholder
         * image, the crop ratio and rules, and a click handler that reports the click and opens
         * the item's jumpUrl when it is not empty.
         */
        private void initItems() {
            Logger2.debug(TAG, "initItems");

            final int count = getCount();
            bannerViews = new CropImageView[count];
            final CropImageView[] views = bannerViews;

            DisplayImageOptions options = GeneralLayout.getLayoutBannerImageOptions();

            for (int i = 0; i < count; ++i) {
            	bannerViews[i] = new CropImageView(getContext());

                final BannerItem item = getItem(i);
                final ImageView imageView = bannerViews[i];
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                
                if( bannerViews[i] instanceof CropImageView){
                	((CropImageView)bannerViews[i]).setmImageScale( IMAGE_SCALE );
                	((CropImageView)bannerViews[i]).setmCropRules(item.cropRules);
                }

                imageView.setImageResource(R.drawable.home_banner_default);

                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        new DataReporter.ActionBuilder()
                                .setAction("lantern_banner_click")
                                .report();
                        if (!TextUtils.isEmpty(item.jumpUrl)) {
                            UriRouter.handleUri(item.jumpUrl);
                        }
                    }
                });
            }

            // A single item needs one download. With zero items this method is not reached,
            // because instantiateItem skips it.
            if(!isLooping()) {
                final BannerItem item = getItem(0);
                ImageLoader.getInstance().displayImage(
                        item.url, 
                        bannerViews[0],
                        options);
            } else {
                // load the actual pages; the virtual pages copy the bitmap once it is loaded.
                for(int i = VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST; i < count - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST; ++i) {
                    // Only real positions download their image; padding pages get theirs in
                    // onLoadingComplete.
                    final BannerItem item = getItem(i);
                    final int curIndex = i - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;
                    ImageLoader.getInstance().displayImage(
                            item.url, 
                            bannerViews[i],
                            options,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String uri, View loadingView) {
                                }
                                
                                @Override
                                public void onLoadingFailed(String uri, View loadingView,
                                        FailReason failReason) {
                                }
                                
                                @Override
                                public void onLoadingComplete(String uri, View imageView,
                                        Bitmap loadedImage) {
                                    // The identity check skips callbacks that arrive after the
                                    // array was released or rebuilt, so stale bitmaps never reach
                                    // new views.
                                    if (isLooping() && bannerViews == views) {
                                        for(int i = 0; i < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST; ++i) {
                                            // Example with 3 items: when item 1 loads, position 0
                                            // (left) and position 6 (right) both map to 1 and get
                                            // the same bitmap.
                                            if (positionToDataIndex(i) == curIndex) {
                                                bannerViews[i].setImageBitmap(loadedImage);
                                            }
                                        }
                                        for(int i = count - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST; i < count; ++i) {
                                            if (positionToDataIndex(i) == curIndex) {
                                                bannerViews[i].setImageBitmap(loadedImage);
                                            }
                                        }
                                    }
                                }
                                
                                @Override
                                public void onLoadingCancelled(String uri, View loadingView) {
                                }
                            });

                }
            }
        }

        /**
         * Converts an adapter position to an index into mLayoutItem.items. With 3 items, positions
         * 0 to 6 map to 1, 2, 0, 1, 2, 0, 1. With zero or one item the position is returned as is.
         * A position beyond the padding is reported and gives -1.
         */
        final int positionToDataIndex(final int position) {
            int dataIndex = position;
            final int dataCount = mLayoutItem.items.size();
            // do nothing, only one item.
            if( dataCount > 1 ) {
                // in left virtual pages.
                if (position < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST) {
                    dataIndex = dataCount - (VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST - position);
                }
                // in actual pages.
                else if (position < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST + dataCount) {
                    dataIndex = position - VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST;
                }
                // in right virtual pages.
                else if (position < VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST * 2 + dataCount) {
                    dataIndex = position - (VIRTUAL_PAGE_COUNT_BEFORE_AND_AFTER_ACTUAL_PAGE_LIST + dataCount);
                } else {
                    new ReportBuilder()
                    .setModule(TAG)
                    .setAction("page_position_to_data_index_error")
                    .report();
                    dataIndex = -1;
                }
            }
            return dataIndex;
        }
    }
    
    static final class BannerItem {
        String url;
        String jumpUrl;
        String title;
        String desc;
        int cropRules;
    }
    
    static final class BannerLayoutData extends GeneralLayout.ViewLayoutData {
        List<BannerItem> items;
        
        public BannerLayoutData() {
            items = new ArrayList<BannerItem>();
        }
    }

    /**
     * Restarts the 4-second countdown, so repeated calls never queue more than one advance.
     */
    private void scheduleLanternSwitch(){
        Logger2.verbose(TAG, "scheduleLanternSwitch currentItem=%d",
                mViewPager.getCurrentItem());
        TaskExecutor.getInstance().cancel(mLanternRunnable);
        TaskExecutor.getInstance().postDelayed(mLanternRunnable,
                LANTERN_SWITCH_ELAPSE);
    }

    private static final int LANTERN_SWITCH_ELAPSE = 4000;
}
