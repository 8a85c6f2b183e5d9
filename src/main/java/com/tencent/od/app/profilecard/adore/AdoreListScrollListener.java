/*
 * Pages the adore list: when the last row is fully visible and the fragment reports more data, it
 * requests the next page and sends the result to the fragment's shared loadCallback. It reads and
 * sets the fragment's requesting flag, so paging and the first load never overlap.
 */
package com.tencent.od.app.profilecard.adore;

import android.view.View;
import android.widget.AbsListView;

import com.tencent.od.app.adore.AdoreManager;
import com.tencent.od.common.ODServices;

final class AdoreListScrollListener
        implements AbsListView.OnScrollListener
{
    final AdoreListFragment fragment;

    AdoreListScrollListener(AdoreListFragment adoreListFragment)
    {
        fragment = adoreListFragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState)
    {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int itemAmount, int totalCount)
    {
        if (fragment.requesting) {
            return;
        }
        if (totalCount <= 0) {
            return;
        }
        // Passes only when the last adapter row is among the visible children.
        if (firstVisibleItem + itemAmount < totalCount) {
            return;
        }
        View lastChild = view.getChildAt(itemAmount - 1);
        // The last visible child must end within the list's height, so a partly shown last row
        // does not yet trigger a load.
        boolean reachBottom = lastChild.getBottom() <= view.getHeight();
        if (!reachBottom) {
            return;
        }
        if (!fragment.hasMore) {
            return;
        }
        // Load the next page starting after the items already in the adapter
        AdoreManager adoreManager = ODServices.getPlugin(AdoreManager.class);
        // Set before the request so that later scroll events return early until loadCallback
        // clears it; for example, with 20 rows loaded the next request starts at offset 20.
        fragment.requesting = true;
        if (fragment.isAdoreMe) {
            adoreManager.getAdoredMe(fragment.adapter.getDataCount(), fragment.loadCallback);
        }
        else {
            adoreManager.getMyAdored(fragment.adapter.getDataCount(), fragment.loadCallback);
        }
    }
}
