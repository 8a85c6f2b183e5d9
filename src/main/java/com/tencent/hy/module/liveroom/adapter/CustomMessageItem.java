package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.intervideo.customui.ChatMsgBaseView;
import com.tencent.intervideo.customui.PushHandler;

/**
 * A row drawn by a pushed custom message: its handler makes the view and its provider fills it.
 * A recycled view is reused only when the same kind of handler made it.
 */
public final class CustomMessageItem extends AdapterItem {

    public PushHandler customInfo;

    public CustomMessageItem() {
        super(2);
    }

    @Override
    public final View createView(Context context, View reView) {
        ChatMsgBaseView view = null;
        if (reView instanceof ChatMsgBaseView) {
            Integer tagType = (Integer) reView.getTag(R.id.tag_item_type);
            if (tagType != null && tagType.intValue() == viewType && reView.getTag() == customInfo.getClass()) {
                view = (ChatMsgBaseView) reView;
            }
        }
        if (view == null) {
            view = customInfo.createView(context);
            view.setTag(R.id.tag_item_type, viewType);
            view.setTag(customInfo.getClass());
        }
        view.setData(customInfo.provider);
        return view;
    }
}
