package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.thread.TaskExecutor;

import java.util.LinkedList;

/**
 * The live room's chat list: chat, gift and red-packet rows in arrival order, each drawing itself.
 * Registered for the badge updates of the room's users, it redraws its rows on the main thread.
 */
public final class ChatAdapter extends BaseAdapter implements NotificationObserver<Object> {
    private final Context context;
    public final LinkedList<AdapterItem> items = new LinkedList<AdapterItem>();

    public ChatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onEvent(Object event) {
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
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
