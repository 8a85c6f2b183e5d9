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
     * Must stay 3 so that types 0 to 2 from getItemViewType are valid for view recycling.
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
    public final int getItemViewType(int i) {
        // The returned numbers must match the cases in getView; -1 is the adapter's ignore type,
        // so such rows are never recycled.
        if (((GeneralLayout.ViewLayoutData) this.items.get(i)).viewParamsClass == AdsView.class) {
            return 0;
        }
        if (((GeneralLayout.ViewLayoutData) this.items.get(i)).viewParamsClass == AnchorView.class) {
            return 1;
        }
        return ((GeneralLayout.ViewLayoutData) this.items.get(i)).viewParamsClass == DatingView.class ? 2 : -1;
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View anchorView;
        GeneralLayout.ViewLayoutData viewLayoutData = (GeneralLayout.ViewLayoutData) this.items.get(i);
        // The position is written into the shared data on every bind, so it follows the current
        // list order.
        viewLayoutData.position = i;
        switch (getItemViewType(i)) {
            case 0:
                anchorView = view == null ? new AdsView(this.context) : view;
                break;
            case 1:
                anchorView = view == null ? new AnchorView(this.context) : view;
                ((AnchorView) anchorView).setNeedBottomGap(i == this.items.size() + -1);
                break;
            case 2:
                anchorView = view == null ? new DatingView(this.context) : view;
                break;
            default:
                // An unknown class gets an empty placeholder view when no convertView is given.
                anchorView = view == null ? new View(this.context) : view;
                break;
        }
        // The cast expects all three widget classes to be LayoutViewBinder; the instanceof check covers
        // the placeholder view of the unknown type.
        GeneralLayout.LayoutViewBinder layoutViewBinder = anchorView instanceof GeneralLayout.LayoutViewBinder
                ? (GeneralLayout.LayoutViewBinder) anchorView : null;
        if (layoutViewBinder != null) {
            layoutViewBinder.setViewParams(viewLayoutData);
        }
        return anchorView;
    }
}
