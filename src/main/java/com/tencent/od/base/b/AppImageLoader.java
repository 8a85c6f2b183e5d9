/*
 * Final subclass of Universal Image Loader's ImageLoader that adds no members.
 */
package com.tencent.od.base.b;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class AppImageLoader extends ImageLoader {
}
