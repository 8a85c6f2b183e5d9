/*
 * Shows a confirmation dialog for mobile data that offers video or audio-only playback, with each
 * button wired to a listener the caller supplies.
 */
package com.tencent.hy.module.liveroom.ui;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.hy.common.widget.BaseDialogFragment;

/**
 * 3G情况下的确认提示框
 */
public final class ThreeGConfirmDialogFragment extends BaseDialogFragment {
    
    private View.OnClickListener watchVideoListener;
    private View.OnClickListener listenAudioListener;
        
    /**
     * Must be called before the view is created, because onCreateView reads both fields once; a
     * null listener leaves that button without an action.
     */
    public void setClickListeners(View.OnClickListener watchVideo, View.OnClickListener listenAudio){
        watchVideoListener = watchVideo;
        listenAudioListener = listenAudio;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_3g_confirm, container, false);
        root.findViewById(R.id.watch_video).setOnClickListener(watchVideoListener);
        root.findViewById(R.id.listen_audio).setOnClickListener(listenAudioListener);
        
        // Colour 0 is fully transparent, so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return root;
    }

}
