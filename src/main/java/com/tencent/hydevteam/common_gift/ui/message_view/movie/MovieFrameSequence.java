package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import java.util.ArrayList;
import java.util.List;

/** The frames of a gift movie, as drawable resource ids in playing order (a frame may repeat). */
public final class MovieFrameSequence {
    final List<Integer> frames = new ArrayList<Integer>();

    public void addFrame(int drawableRes) {
        frames.add(drawableRes);
    }
}
