/*
 * Contract for SealsLayout children: a view factory plus its placement bounds.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.view.View;

public interface LayoutItem {
    View createView(Context context);
    XYWH getBounds();
}
