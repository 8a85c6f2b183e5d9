package com.tencent.hy.common.imageloader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.tencent.hy.common.utils.Logger2;

public final class SuffixStrippingMemoryCache extends LRULimitedMemoryCache {

    public SuffixStrippingMemoryCache(int sizeLimit) {
        super(sizeLimit);
    }

    @Override
    public final boolean put(String url, Bitmap bitmap) {
        boolean result = false;
        // A null or empty key is never cached: put returns false and get returns null.
        if (!TextUtils.isEmpty(url)) {
            Logger2.verbose("memorycache", "put url :%s bitmap:%s", url, bitmap);
            result = super.put(url.substring(0, url.lastIndexOf("_")), bitmap);
        }
        return result;
    }

    @Override
    public final Bitmap get(String url) {
        Bitmap result = null;
        if (!TextUtils.isEmpty(url)) {
            result = super.get(url.substring(0, url.lastIndexOf("_")));
            Logger2.verbose("memorycache", "get url :%s bitmap:%s", url, result);
        }
        return result;
    }
}
