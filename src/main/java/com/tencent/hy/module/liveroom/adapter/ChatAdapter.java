package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;

/**
 * The live room's chat list: chat, gift and red-packet rows in arrival order, each drawing itself.
 */
public final class ChatAdapter extends BaseAdapter {
    private final Context context;
    public final LinkedList<AdapterItem> items = new LinkedList<AdapterItem>();

    public ChatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AdapterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return items.get(position).createView(context, convertView);
    }
}
