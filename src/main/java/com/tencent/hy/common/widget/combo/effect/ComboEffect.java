package com.tencent.hy.common.widget.combo.effect;

import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieConfig;

/**
 * How a combo step looks: the frame movie played over it (null for none), its background drawable
 * and the decoration drawable behind it (-1 for none).
 */
public final class ComboEffect {
    public MovieConfig movie;
    public int background;
    public int decoration = -1;
}
