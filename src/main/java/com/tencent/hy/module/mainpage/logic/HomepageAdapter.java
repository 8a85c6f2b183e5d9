/*
 * Feeds a list with home page rows. Each GeneralLayout.ViewLayoutData in items is mapped by its
 * viewParamsClass to an ads, anchor or dating widget. getView reuses the convertView the list
 * passes back for that type, then hands the data to the widget through LayoutViewBinder.
 * getItemViewType alone decides the type and getView switches on its result, so adding a widget
 * class means changing both methods and viewTypeCount.
 */
package com.tencent.hy.module.mainpage.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.hy.module.mainpage.widget.AdsView;
import com.tencent.hy.module.mainpage.widget.AnchorView;
import com.tencent.hy.module.mainpage.widget.DatingView;
import com.tencent.hy.module.mainpage.widget.GeneralLayout;

import java.util.ArrayList;

public final class HomepageAdapter extends BaseAdapter {
    private final int typeUnknown = -1;
    private final int typeAds = 0;
    private final int typeAnchor = 1;
    private final int typeDating = 2;
    public Context context;
    public ArrayList<GeneralLayout.ViewLayoutData> items = new ArrayList<GeneralLayout.ViewLayoutData>();
    /**
     * Must stay at least 3 so that the type values 0, 1 and 2 fall inside the count the list uses
     * for its recycle pools.
     */
    public int viewTypeCount = 3;

    public HomepageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final int getViewTypeCount() {
        return this.viewTypeCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // Classes are compared by identity, so a subclass of one of these widgets falls through to
        // typeUnknown.
        if (this.items.get(position).viewParamsClass == AdsView.class) {
            return typeAds;
        }
        if (this.items.get(position).viewParamsClass == AnchorView.class) {
            return typeAnchor;
        }
        return this.items.get(position).viewParamsClass == DatingView.class ? typeDating : typeUnknown;
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is only the index, so an item's id changes whenever items is changed before it.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView;
        GeneralLayout.ViewLayoutData viewLayoutData = this.items.get(position);
        // The row index is written onto the data object before binding, so the bound widget can
        // read which row it is.
        viewLayoutData.position = position;
        switch (getItemViewType(position)) {
            case typeAds:
                rowView = convertView == null ? new AdsView(this.context) : convertView;
                break;
            case typeAnchor:
                rowView = convertView == null ? new AnchorView(this.context) : convertView;
                ((AnchorView) rowView).setNeedBottomGap(position == this.items.size() - 1);
                break;
            case typeDating:
                rowView = convertView == null ? new DatingView(this.context) : convertView;
                break;
            default:
                // An unknown class gets an empty placeholder view when no convertView is given.
                rowView = convertView == null ? new View(this.context) : convertView;
                break;
        }
        // The cast expects all three widget classes to be LayoutViewBinder; the instanceof check covers
        // the placeholder view of the unknown type.
        GeneralLayout.LayoutViewBinder layoutViewBinder = rowView instanceof GeneralLayout.LayoutViewBinder
                ? (GeneralLayout.LayoutViewBinder) rowView : null;
        if (layoutViewBinder != null) {
            layoutViewBinder.setViewParams(viewLayoutData);
        }
        return rowView;
    }
}
