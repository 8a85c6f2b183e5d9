package com.tencent.odtooldemo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The debug screen's tool panel: shows the channel id and switches between the test server and
 * the production one. Field useTestServer is true while the test server is chosen; the listener's
 * onTestServerChosen() is told when it is chosen, onProductionServerChosen() when production is.
 */
public class ODToolView extends LinearLayout {
    public boolean useTestServer;
    private final TextView channelView;
    private OnConfigurationChangedListener listener;

    public ODToolView(Context context) {
        this(context, null);
    }

    public ODToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        channelView = new TextView(context);
        CheckBox serverBox = new CheckBox(context);
        serverBox.setText("使用测试服务器");
        serverBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                useTestServer = checked;
                if (listener != null) {
                    if (checked) {
                        listener.onTestServerChosen();
                    } else {
                        listener.onProductionServerChosen();
                    }
                }
            }
        });
        addView(channelView);
        addView(serverBox);
    }

    public void setChanelId(String channelId) {
        channelView.setText("渠道号：" + channelId);
    }

    public void setOnConfigurationChangedListener(OnConfigurationChangedListener listener) {
        this.listener = listener;
    }

    public interface OnConfigurationChangedListener {
        void onTestServerChosen();

        void onProductionServerChosen();
    }
}
