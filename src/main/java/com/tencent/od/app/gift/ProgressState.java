package com.tencent.od.app.gift;

/**
 * What the seats show in one dating stage: made by the SeatPresenter when the stage begins,
 * started, and destroyed when the stage ends.
 */
public interface ProgressState {
    boolean start();

    boolean destroy();
}
