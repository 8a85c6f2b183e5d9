/*
 * Inflates the large free-gift item layout into this frame and starts its icon with the default
 * flower image. It sets LinearLayout wrap-content params on itself, so it fits directly into a
 * LinearLayout row.
 */
package com.tencent.hy.common.widget.combo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.huayang.R;

/**
 * 单个免费礼物的视图
 */
public final class FreeGiftView extends FrameLayout {

    private ImageView iconView;

    public FreeGiftView(Context context) {
        this(context, null);
    }

    public FreeGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Attaching to this view makes the frame the parent of the inflated children, so the icon
        // lookup below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_free_gift_big, this, true);

        iconView = (ImageView) findViewById(R.id.iv_free_gift_icon);

        // 默认是鲜花
        iconView.setImageResource(R.drawable.ic_flower_4);

    }

}
