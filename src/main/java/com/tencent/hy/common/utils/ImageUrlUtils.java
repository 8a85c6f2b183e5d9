package com.tencent.hy.common.utils;

import android.text.TextUtils;

/**
 * Builds the address of a picture from the one the server gives. A head, logo or avatar address
 * that ends with "/" takes the wanted size, as 80 or 156; a non-zero timestamp or version is
 * added as a query so that a changed picture is not served from the cache. An empty address
 * stays as it is.
 */
public final class ImageUrlUtils {

    private ImageUrlUtils() {
    }

    public static String getScaledUrl(String url, int size, long timestamp) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return getImageUrl(url.endsWith("/") ? url + size : url, timestamp);
    }

    public static String buildHeadUrl(String url, int size, long timestamp) {
        return getScaledUrl(url, size, timestamp);
    }

    public static String toHeadUrl(String url, int size, long timestamp) {
        return getScaledUrl(url, size, timestamp);
    }

    public static String getLogoUrl(String url, int size, long timestamp) {
        return getScaledUrl(url, size, timestamp);
    }

    public static String getAvatarUrl(String url, int size, long timestamp) {
        return getScaledUrl(url, size, timestamp);
    }

    public static String buildAvatarUrl(String url, int size, long timestamp) {
        return getScaledUrl(url, size, timestamp);
    }

    /** A picture's address with its version, as a gift icon's. */
    public static String getImageUrl(String url, long version) {
        if (TextUtils.isEmpty(url) || version == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? '?' : '&') + "t=" + version;
    }

    public static String getGiftIconUrl(String url, long version) {
        return getImageUrl(url, version);
    }

    public static String buildIconUrl(String url, long version) {
        return getImageUrl(url, version);
    }

    public static String getUrl(String url, long version) {
        return getImageUrl(url, version);
    }
}
