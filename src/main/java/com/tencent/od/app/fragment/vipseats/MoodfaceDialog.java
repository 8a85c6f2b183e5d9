/*
 * onCreate builds the dialog: it looks up EmotionManager through ODServices, inflates a GridView
 * and fills it from the manager's emotions list. The adapter reads that list live instead of
 * copying it. A click goes straight back to the manager's sendEmotion, and the value it returns
 * decides between closing the dialog and showing a toast.
 */
package com.tencent.od.app.fragment.vipseats;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.od.app.fragment.vipseats.emotion.EmotionManager;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ODCore;
import com.tencent.resources.ResourceIds;

import java.util.List;

/**
 * The mood faces that the user on a seat can show: a grid of EmotionManager's emotions. A tap
 * sends that face for the logged-in user and closes the dialog; within the 5 second wait between
 * two faces it says how many seconds are left instead.
 */
public final class MoodfaceDialog extends Dialog {
    public MoodfaceDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The result is used without a null check, so the EmotionManager plugin must be registered
        // before the dialog is shown.
        final EmotionManager manager = ODServices.getPlugin(EmotionManager.class);
        // Held by reference, not copied, so getCount, getView and the click handler all read the
        // manager's list as it is at each call.
        final List<EmotionManager.Emotion> emotions = manager.emotions;
        // The layout's root must be a GridView, because the cast relies on it. It is inflated with
        // no parent and becomes the dialog's whole content.
        GridView grid = (GridView) LayoutInflater.from(getContext()).inflate(ResourceIds.Layout.od_dialog_moodface, null);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emotions.size();
            }

            @Override
            public Object getItem(int position) {
                return emotions.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Item ids are emotion ids, so the id given to onItemClick equals
                // emotions.get(position).id.
                return emotions.get(position).id;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; the icon and name are both reset below, so no stale
                // face carries over.
                View item = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(ResourceIds.Layout.od_moodface_item, parent, false);
                EmotionManager.Emotion emotion = emotions.get(position);
                ((ImageView) item.findViewById(ResourceIds.Id.icon)).setImageResource(emotion.previewRes);
                ((TextView) item.findViewById(ResourceIds.Id.name)).setText(emotion.name);
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmotionManager.Emotion emotion = emotions.get(position);
                // The value returned is the number of seconds still to wait; 0 means the face was
                // sent for the uid from ODCore.
                long wait = manager.sendEmotion(emotion.id, ODCore.getUid(), emotion.name);
                if (wait == 0) {
                    dismiss();
                } else {
                    // For example, a return of 3 shows "3s" and leaves the dialog open, so the
                    // user can tap again later.
                    Toast.makeText(getContext(), wait + "s", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setContentView(grid);
    }
}
