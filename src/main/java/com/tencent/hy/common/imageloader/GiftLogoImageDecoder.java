/*
 * Extends the universal-image-loader base decoder. Each image is decoded normally first, and the
 * bitmap is blurred only when its image key starts with a fixed resource URL prefix. Other keys
 * get the unmodified bitmap.
 */
package com.tencent.hy.common.imageloader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.utils.BlurUtil;
import com.tencent.hy.common.utils.Logger2;

import java.io.IOException;

public final class GiftLogoImageDecoder extends BaseImageDecoder {
    public GiftLogoImageDecoder() {
        super(false);
    }

    @Override
    public final Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException {
        String logoUrlPrefix = "http://static.example/app/resource/";
        Bitmap bitmap = super.decode(imageDecodingInfo);

        // The key is checked with startsWith, so any suffix the loader adds to the key after the
        // URL does not stop the prefix match.
        String url = imageDecodingInfo.getImageKey();
        if (url.startsWith(logoUrlPrefix)) {
            Logger2.info("gift_logo", "url: " + url);
            bitmap = BlurUtil.blur(MainApplication.getInstance(), bitmap);
        }

        return bitmap;
    }
}
