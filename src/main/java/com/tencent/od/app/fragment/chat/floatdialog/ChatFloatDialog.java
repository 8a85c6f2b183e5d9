package com.tencent.od.app.fragment.chat.floatdialog;

import android.app.Activity;
import android.app.DialogFragment;

/**
 * The chat's floating dialog, which the room looks up by the tag "ODChatFloatDialog": it tells
 * its listener (the room) to refresh once input shows, and the room closes it when the gift
 * panel opens.
 */
public class ChatFloatDialog extends DialogFragment {

    public interface ChatFloatListener {
        void hideInputBar();

        void refresh();
    }

    public ChatFloatListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ChatFloatListener) {
            listener = (ChatFloatListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public void close() {
        dismissAllowingStateLoss();
    }
}
