/*
 * ListView subclass, usable from XML or code through the three standard constructors. It differs
 * from ListView only in layoutChildren on releases before API 21, where a layout failure is
 * absorbed instead of thrown.
 */
package com.tencent.od.debug;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.od.app.fragment.chat.ChatListAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ODListView extends ListView {
    public ODListView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public ODListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ODListView(Context context) {
        super(context);
    }

    /**
     * API 21以下layoutChildren可能抛出IllegalStateException，
     * 此时清空聊天适配器的数据，并通过反射调用ListView#resetList
     */
    @Override
    protected void layoutChildren() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                super.layoutChildren();
            } catch (IllegalStateException e) {
                ListAdapter adapter = this.getAdapter();

                // Only a ChatListAdapter has its items emptied; any other adapter keeps its data
                // while the list itself is reset.
                if (adapter instanceof ChatListAdapter) {
                    ((ChatListAdapter) adapter).items.clear();
                }

                try {
                    // resetList is private to ListView, so it is looked up on ListView.class and
                    // not on this subclass. Reflection errors are printed and not rethrown, so
                    // layoutChildren returns normally either way.
                    Method melementIsMenContainer = ListView.class.getDeclaredMethod("resetList");
                    melementIsMenContainer.setAccessible(true);
                    melementIsMenContainer.invoke(this);
                }
                catch (java.lang.NoSuchMethodException e1) {
                    e1.printStackTrace();
                }
                catch (InvocationTargetException e1) {
                    e1.printStackTrace();
                }
                catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            super.layoutChildren();
        }
    }
}
