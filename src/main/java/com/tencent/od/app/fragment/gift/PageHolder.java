package com.tencent.od.app.fragment.gift;

import android.view.View;

import java.util.List;

/**
 * Binds one page of a longer gift list. Page p covers items [p * capacity, (p + 1) * capacity).
 */
abstract public class PageHolder {
    public final View view;

    /**
     * -1 means never bound; updateSelection does nothing until bindPage has run.
     */
    int pageIndex = -1;

    public PageHolder(final View view) {
        this.view = view;
    }

    /**
     * the equivalent of {@link PagerAdapter#destroyItem(ViewGroup, int, Object)}
     */
    public void release() {
    }

    final public void bindPage(final List<ODGift> allData, final int pageIndex, final int selectedIndex) {
        final int pageStart = this.pageIndex = pageIndex;
        final int startIndex = getCapacity() * pageStart;
        // Clamped to the list size so the last page can be partial. With capacity 8 and 20 gifts,
        // page 2 covers [16, 20), and selectedIndex 17 becomes 1 within the page.
        final int endIndex = Math.min(getCapacity() * (pageStart + 1), allData.size());
        final int selectionInPage = (selectedIndex >= startIndex && selectedIndex < endIndex)
                ? selectedIndex - startIndex
                : -1;
        // subList is a view backed by allData, so implementations should copy it rather than keep
        // it.
        bindItems(allData.subList(startIndex, endIndex), selectionInPage);
    }

    final public void updateSelection(final int item) {
        if (pageIndex == -1) return;
        final int startIndex = getCapacity() * pageIndex;
        final int endIndex = getCapacity() * (pageIndex + 1);
        onSelectionChanged((item >= startIndex && item < endIndex)
                ? item - startIndex
                : -1);
    }

    /**
     * return the count of items which this holder could display
     */
    abstract public int getCapacity();

    /**
     * called when initializing the holder
     *
     * @param items         data to display - limited within the capacity
     * @param selectedIndex the index of selected item in this holder - {@code -1} means nothing is selected
     */
    abstract protected void bindItems(final List<ODGift> items, final int selectedIndex);

    /**
     * called when selection has been changed
     *
     * @param selectedIndex the index of selected item in this holder - {@code -1} means nothing is selected
     */
    protected void onSelectionChanged(final int selectedIndex) {
    }
}
