/*
 * A list row of view type 0 holding one button, whose click handler is reassigned from
 * clickListener on every bind.
 */
package com.tencent.hy.module.liveroom.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.tencent.huayang.R;

public final class MoreButtonItem extends AdapterItem {
    
    /**
     * Read on each createView call. Null leaves the button with no click handler.
     */
    public View.OnClickListener clickListener;
    
    /** constructor. */
    protected MoreButtonItem() {
        super(0);
    }
    
    @Override
    public final View createView(Context context, View reView) {
        View view = null;
        
        // 判断recycle的View的类型是不是和当前Item的一致，只有一致的情况下才能使用
        if (reView != null) {
            Integer tagType = (Integer) reView.getTag(R.id.tag_item_type);
            if (tagType != null && tagType.intValue() == viewType) {
                view = reView;
            }
        }
        if (view == null) {
            view = View.inflate(context, R.layout.chat_msg_more, null);
            view.setTag(R.id.tag_item_type, viewType);
        }
        
        Button moreBtn = (Button) view.findViewById(R.id.more_btn);
        // Reassigned on every bind, so a recycled view never keeps another item's listener.
        moreBtn.setOnClickListener(clickListener);
        
        return view;

    }
}
