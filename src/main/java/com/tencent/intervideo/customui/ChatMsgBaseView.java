package com.tencent.intervideo.customui;

import android.content.Context;
import android.widget.RelativeLayout;

/** A custom chat message's view: builds its children once, then shows each provider's data. */
public abstract class ChatMsgBaseView extends RelativeLayout {
    public ChatMsgBaseView(Context context) {
        super(context);
        initViews();
    }

    protected abstract void initViews();

    public abstract void setData(BaseChatMsgProvider provider);
}
