package com.tencent.intervideo.customui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A lucky-draw notice that slides through the notice container, with the notice's picture. */
abstract class NoticeView extends FrameLayout {
    final ImageView imageView;
    LuckDrawNoticeImageProvider imageProvider;

    NoticeView(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    final void setImageProvider(LuckDrawNoticeImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    /** Shows one notice message (a SystemNotice or a GiftNotice). */
    abstract void setNoticeData(Object noticeData);
}
