package com.tencent.od.app.fragment.emotion.animation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The label that the emotion animators move; anchorView is the view it stands for, hidden while
 * the label flies.
 */
public final class EmotionTextView extends TextView {
    public View anchorView;

    public EmotionTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public EmotionTextView withText(CharSequence text) {
        setText(text);
        return this;
    }
}
