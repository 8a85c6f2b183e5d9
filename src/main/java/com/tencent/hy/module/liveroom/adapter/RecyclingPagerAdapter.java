/*
 * Adds view recycling to PagerAdapter. destroyItem removes a page from the container and parks it
 * in the RecycleBin under its position. instantiateItem takes a scrapped view, same position
 * first, passes it to the subclass's getView as convertView, and adds the result to the container.
 * The page view itself is the key object, so isViewFromObject is an identity test.
 * notifyDataSetChanged moves active views into scrap and trims each pile before notifying the
 * pager.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A {@link PagerAdapter} whose views are built just like theirs ListView Counterparts
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final RecycleBin recycleBin;

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    private RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // There is one view type, so currentScrap and scrapViews[0] are the same pile, and every
        // branch below ends up using it.
        recycleBin.viewTypeCount = 1;

        SparseArray<View>[] scrapViews;
        final int ViewTypeCount = 1;
        scrapViews = new SparseArray[ViewTypeCount];
        for (int i = 0; i < ViewTypeCount; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        recycleBin.currentScrap = scrapViews[0];
        recycleBin.scrapViews = scrapViews;
    }

    @Override
    public void notifyDataSetChanged() {
        RecycleBin recycler = recycleBin;

        // 将活动中的View移入废弃列表
        View[] activeViews = recycler.activeViews;
        int[] activeViewTypes = recycler.activeViewTypes;
        boolean multipleScraps = recycler.viewTypeCount > 1;
        SparseArray<View> scrapViews = recycler.currentScrap;
        // Each active view moves into scrap, keyed by its index, and its slot is emptied. A
        // negative type empties the slot without scrapping the view.
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activeViewTypes[i];
                activeViews[i] = null;
                activeViewTypes[i] = -1;
                if (whichScrap >= 0) {
                    if (multipleScraps) {
                        scrapViews = recycler.scrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim);
                    // setAccessibilityDelegate exists from API 14, hence the check. Clearing it
                    // stops a parked view from keeping its old delegate.
                    if (Build.VERSION.SDK_INT >= 14) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }

        // 废弃列表中的View数量不超过活动View的数量
        int maxViews = recycler.activeViews.length;
        int viewTypeCount = recycler.viewTypeCount;
        SparseArray<View>[] allScraps = recycler.scrapViews;
        for (int i = 0; i < viewTypeCount; i++) {
            SparseArray<View> scrapPile = allScraps[i];
            int size = scrapPile.size();
            // Removes entries from the highest key down. With 5 scraps and maxViews 2, extras is 3
            // and indices 4, 3 and 2 go. When maxViews is at least the size, nothing is removed.
            int extras = size - maxViews;
            int index = size - 1;
            for (int j = 0; j < extras; j++) {
                scrapPile.remove(scrapPile.keyAt(index));
                index--;
            }
        }

        // Called after the scrap piles are settled, so any pages the pager rebuilds draw from the
        // trimmed piles.
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        RecycleBin recycler = recycleBin;
        View view = getView(position, recycler.viewTypeCount == 1
                ? RecycleBin.retrieveFromScrap(recycler.currentScrap, position)
                : recycler.scrapViews.length > 0
                ? RecycleBin.retrieveFromScrap(
                        recycler.scrapViews[0], position)
                : null);
        // The same view is returned as the pager's key object, which isViewFromObject relies on.
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        container.removeView(view);

        RecycleBin recycler = recycleBin;
        if (recycler.viewTypeCount == 1) {
            // A later page destroyed at the same position replaces the earlier entry under that
            // key.
            recycler.currentScrap.put(position, view);
        } else {
            recycler.scrapViews[0].put(position, view);
        }

        if (Build.VERSION.SDK_INT >= 14) {
            view.setAccessibilityDelegate(null);
        }
    }

    /**
     * Get a View for displaying the data at the specified position in the data set.
     * @param position Position of the item whose data we want within the adapter's data set.
     * @param convertView The old view to reuse, if possible.  It will have 
     *            likely been returned from a previous call to getView, held 
     *            by {@link RecycleBin}  
     */
    public abstract View getView(int position, View convertView);

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
