/*
 * Holds page views parked for reuse, keyed by the position they were scrapped from.
 * RecyclingPagerAdapter fills the piles and asks retrieveFromScrap for a convertView.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.util.SparseArray;
import android.view.View;

/** A <code>RecycleBin</code>, use for recycling Views. */
public final class RecycleBin {
    SparseArray<View>[] scrapViews;
    int viewTypeCount;
    SparseArray<View> currentScrap;
    View[] activeViews = new View[0];
    int[] activeViewTypes = new int[0];

    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // See if we still have a view for this position.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);

                // An exact match for the position is removed and returned first.
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }

            // Return any view, really...
            int index = size - 1;
            View r = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return r;
        }
        return null;
    }
}
