package com.tencent.od.app.fragment.truthgame;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.jungle.love.proto.nano.TruthActUser;

/**
 * One stage of the truth game (auction 2, asking 3, answering 4) shown for the playing user of a
 * room.
 */
public abstract class StageView extends FrameLayout {
    protected long roomId;
    protected long selfUid;
    protected TruthActUser playUser;

    public StageView(Context context) {
        super(context);
    }

    public StageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract int getStage();

    public void setPlayUser(TruthActUser playUser) {
        this.playUser = playUser;
    }

    /**
     * Forgets the playing user; subclasses clear their views too.
     */
    public void reset() {
        this.playUser = null;
    }
}
