/*
 * Plain holder for one gift banner's background drawable, movie settings and light background
 * resource; a lightBgRes of -1 means no light background.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieConfig;

public final class GiftAnimInfo {
    public int backgroundRes;
    public MovieConfig movieConfig;
    public int lightBgRes;
}
