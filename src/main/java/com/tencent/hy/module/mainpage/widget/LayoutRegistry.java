/*
 * Static lookup from a view-type name to the binder class that renders it, filled once when the
 * class loads with the AdsView, AnchorView and DatingView entries.
 */
package com.tencent.hy.module.mainpage.widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LayoutRegistry {
    private static Map<String, List<GeneralLayout.LayoutViewBinder>> layoutsByTag = new HashMap<String, List<GeneralLayout.LayoutViewBinder>>();
    private static HashMap<String, Class<? extends GeneralLayout.LayoutViewBinder>> layoutClassByName = new HashMap<String, Class<? extends GeneralLayout.LayoutViewBinder>>();

    static {
        layoutClassByName.put("AdsView", AdsView.class);
        layoutClassByName.put("AnchorView", AnchorView.class);
        layoutClassByName.put("DatingView", DatingView.class);
    }

    /**
     * An unknown name, or null, returns null, so callers must handle a missing binder class.
     */
    public static Class<? extends GeneralLayout.LayoutViewBinder> getLayoutClass(String viewType) {
        return layoutClassByName.get(viewType);
    }

}
