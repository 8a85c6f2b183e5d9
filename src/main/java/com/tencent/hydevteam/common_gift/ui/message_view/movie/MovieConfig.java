package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A gift movie: its frames spread evenly over durationMs. interval is the time per frame (40 ms
 * without frames) and delay how long the movie plays; nextFrame hands the frames out in turn.
 */
public final class MovieConfig {
    static final long DEFAULT_INTERVAL = 40;
    private final Context context;
    private MovieFrameSequence sequence;
    private int index;
    public long durationMs;
    public long interval = DEFAULT_INTERVAL;
    public long delay;

    public MovieConfig(Context context) {
        this.context = context;
    }

    /** Takes the frames; set durationMs first, since the frame interval is derived from it. */
    public void setFrameSequence(MovieFrameSequence sequence) {
        this.sequence = sequence;
        int count = sequence.frames.size();
        interval = count == 0 ? DEFAULT_INTERVAL : Math.max(1, durationMs / count);
        delay = durationMs;
        index = 0;
    }

    /** Starts the movie over from its first frame. */
    public void reset() {
        index = 0;
    }

    /** The next frame's picture, or null when the movie has ended (or has no frames). */
    Bitmap nextFrame() {
        if (sequence == null || index >= sequence.frames.size()) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), sequence.frames.get(index++));
    }
}
