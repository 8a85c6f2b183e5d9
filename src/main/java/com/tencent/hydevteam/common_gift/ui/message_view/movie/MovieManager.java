package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.graphics.Bitmap;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays a {@link MovieConfig} on a {@link MovieSurfaceView}: a {@link FrameTask} on the timer
 * draws one frame per interval until the frames run out.
 */
public final class MovieManager {
    public MovieSurfaceView surfaceView;
    public MovieConfig config;
    public Timer timer;
    public TimerTask task;

    /** Draws the next frame; at the end of the movie it clears the surface and stops. */
    public final class FrameTask extends TimerTask {
        @Override
        public void run() {
            MovieConfig movie = config;
            MovieSurfaceView view = surfaceView;
            if (movie == null || view == null) {
                cancel();
                return;
            }
            Bitmap frame = movie.nextFrame();
            view.drawFrame(frame);
            if (frame == null) {
                cancel();
            }
        }
    }

    /** Stops the frames; the movie can be started again. */
    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /** Stops the frames and ends the timer's thread. */
    public void release() {
        stop();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
