package com.tencent.hy.common.widget.HListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** A view whose children are the items of an adapter; a tap on one reaches the click listener. */
public abstract class AdapterView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    protected OnItemClickListener itemClickListener;

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
}
